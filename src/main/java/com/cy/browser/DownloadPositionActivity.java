/*
 * Lets the user choose phone storage or the SD card as the download location. updateState maps
 * codes to the screen: 2 selects phone and 3 selects the SD card. Code 4 hides the SD row and 5
 * shows it, and both also select phone. Row taps save the choice to ConfigPrefs and repoint
 * AppConfig.saveDir and PathConfig.basePath. A media receiver registered in onCreate and removed
 * in onDestroy follows card mount and removal, and the shown choice is returned as the "type"
 * result when the screen closes.
 */
package com.cy.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.browser.utils.AppConfig;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.UiUtils;

import java.io.File;

import com.cy.browser.R;
import lib.download.core.config.PathConfig;

public class DownloadPositionActivity extends RootActivity implements View.OnClickListener {

    /**
     * The current choice, 2 for phone or 3 for SD. It stays 0 only until updateState reaches case
     * 2 or 3, and it is what the screen returns as "type".
     */
    private int selectTye = 0;

    private ImageView iv_phone;
    private ImageView iv_sdcard;
    private TextView tv_phone;
    private TextView tv_sdcard;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_sdcard;
    private BroadcastReceiver mMediaReceiver;

    private void setupWithIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an SD card the intent's type is ignored. With one, 5 first shows the row and
            // selects phone, then type overrides it: type 3 ends on SD, while the default 0
            // matches no case and leaves phone selected. Nothing here is saved to ConfigPrefs.
            boolean haveSdcard = intent.getBooleanExtra("haveSdcard", true);
            int type = intent.getIntExtra("type", 0);
            if (!haveSdcard){
                updateState(4);
            }else{
                updateState(5);
                updateState(type);
            }
        }
    }

    private void initHead() {
        TextView tv_title = (TextView) findViewById(R.id.title_title_tv);
        tv_title.setText(getResources().getString(R.string.download_location));
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.backLay);
        rl.setVisibility(View.VISIBLE);
        rl.setOnClickListener(this);
    }

    private void registereMediaReceiver() {

        //注册监听卡通知
        mMediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Mount and scan events only show the SD row and keep the current choice. Removal
                // events reset the display to phone storage, save it (2) and repoint
                // AppConfig.saveDir.
                if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                    // selectTye is read before updateState(5), because case 5 resets it to 2
                    // through updateState(2).
                    int type = selectTye;
                    updateState(5);
                    updateState(type);
                } else if (Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                    updateState(4);
                    ConfigPrefs.setDownloadPosition(DownloadPositionActivity.this, 2);
                    AppConfig.saveDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
                    PathConfig.basePath = AppConfig.saveDir;
                }
            }
        };


        IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI for the mount point, and a filter with no data scheme
        // would not match them.
        iFilter.addDataScheme("file");
        registerReceiver(mMediaReceiver, iFilter);
    }

    private void updateState(int type) {
        switch (type) {
            case 2:
                // 选择的是手机存储
                iv_phone.setVisibility(View.VISIBLE);
                iv_sdcard.setVisibility(View.GONE);
                tv_phone.setTextColor(getResources().getColor(R.color.black_333));

                if (BrowserApplication.nightMode) {
                    tv_sdcard.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    tv_sdcard.setTextColor(getResources().getColor(R.color.gray_colos));
                }

                selectTye = 2;
                break;
            case 3:
                // SDCARD存储
                iv_phone.setVisibility(View.GONE);
                iv_sdcard.setVisibility(View.VISIBLE);
                tv_sdcard.setTextColor(getResources().getColor(R.color.black_333));

                if (BrowserApplication.nightMode) {
                    tv_phone.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    tv_phone.setTextColor(getResources().getColor(R.color.gray_colos));
                }

                selectTye = 3;
                break;
            case 4:
                // Hiding the row always falls back to the phone display. This case does not save
                // the choice; only the receiver's removal branch does that.
                updateState(2);
                //没有SDCARD
                rl_sdcard.setVisibility(View.GONE);
                break;
            case 5:
                updateState(2);
                // 有SDCARD
                rl_sdcard.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        initHead();
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_sdcard = (RelativeLayout) findViewById(R.id.rl_sdcard);
        rl_phone.setOnClickListener(this);
        rl_sdcard.setOnClickListener(this);

        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_sdcard = (ImageView) findViewById(R.id.iv_sdcard);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sdcard = (TextView) findViewById(R.id.tv_sdcard);
    }


    @Override
    public void onBackPressed() {
        // Returns the displayed choice with RESULT_OK, as the back row does. The choice was
        // already saved when its row was tapped.
        Intent intent = new Intent();
        intent.putExtra("type", selectTye);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone:
                updateState(2);
                ConfigPrefs.setDownloadPosition(this, 2);
                UiUtils.showToast(DownloadPositionActivity.this, "设置成功！", 4000L);
                // The phone path is AppConfig.rootDir plus subDir plus a separator.
                // PathConfig.basePath is set equal to AppConfig.saveDir so both agree.
                AppConfig.saveDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
                PathConfig.basePath = AppConfig.saveDir;
                break;
            case R.id.rl_sdcard:
                // The SD choice points downloads at BrowserApplication.sdCardRoot plus
                // AppConfig.suffix.
                updateState(3);
                UiUtils.showToast(DownloadPositionActivity.this, "设置成功！", 4000L);
                ConfigPrefs.setDownloadPosition(this, 3);
                AppConfig.saveDir = BrowserApplication.sdCardRoot + AppConfig.suffix;
                PathConfig.basePath = AppConfig.saveDir;
                break;
            case R.id.backLay:
                Intent intent = new Intent();
                intent.putExtra("type", selectTye);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must run after initView, since updateState touches the rows and icons that initView
        // finds.
        setupWithIntent();
        registereMediaReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver stops getting media
        // events once the screen is gone.
        unregisterReceiver(mMediaReceiver);
    }
}
