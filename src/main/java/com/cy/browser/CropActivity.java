/*
 * Lets the user frame the image named by the "uri" extra and set it as the day wallpaper, the
 * night wallpaper or both, together with a light/dark flag. Tab taps store the target in index,
 * and the icon-mode row flips isLight; both are read only when confirm is pressed. Confirm
 * snapshots photo_box to a bitmap, inserts it into the MediaStore, reads it back and writes it
 * under the app's files directory. It then records the path in ConfigPrefs and posts it on
 * EventBus. Finally it closes the wallpaper and settings screens and returns the bottom bar to the
 * homepage.
 */
package com.cy.browser;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.cy.browser.event.MessageEvent;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.UiUtils;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.photowall.TPhotoView;
import com.cy.browser.R;
import com.tormetra.publiccode.common.ImageLoader;
import com.tormetra.publiccode.common.ClickThrottle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    private CardView preview_card;
    private RelativeLayout dialog_photo;
    private LinearLayout photo_box;
    private TextView dayTabText, nightTabText, bothTabText, iconModeText;
    private TextView tv_label;
    private View dayTabLine, nightTabLine, bothTabLine;
    private RelativeLayout iconModeLayout, dayTabLayout, nightTabLayout, bothTabLayout;
    private TextView cancelBtn;
    private ImageView confirmBtn, previewImage;
    private TPhotoView photo;
    private String uri;
    /**
     * Wallpaper target chosen by the tabs: 0 day, 1 night, 2 both. saveToFilesDir uses it to pick
     * the ConfigPrefs keys.
     */
    private int index = 0;
    private RelativeLayout light_icon_box, dark_icon_box, photo_nav, photo_box_child;
    /**
     * Starts true, is flipped by the icon-mode row, and is written as the first field of the saved
     * wallpaper string.
     */
    private boolean isLight = true;

    /**
     * 切换tab选中效果
     */
    private void switchTabRule(int index) {
        // The index is stored before redrawing, so a value outside 0–2 is kept but leaves the tabs
        // unchanged. Each branch whitens its own text and underline, then greys the other two
        // texts and hides their underlines.
        this.index = index;
        if (index == 0) {
            dayTabText.setTextColor(getResources().getColor(R.color.white));
            dayTabLine.setBackgroundColor(getResources().getColor(R.color.white));
            dayTabLine.setVisibility(View.VISIBLE);
            nightTabText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            nightTabLine.setVisibility(View.GONE);
            bothTabText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            bothTabLine.setVisibility(View.GONE);
        } else if (index == 1) {
            nightTabText.setTextColor(getResources().getColor(R.color.white));
            nightTabLine.setBackgroundColor(getResources().getColor(R.color.white));
            nightTabLine.setVisibility(View.VISIBLE);
            dayTabText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            dayTabLine.setVisibility(View.GONE);
            bothTabText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            bothTabLine.setVisibility(View.GONE);
        } else if (index == 2) {
            bothTabText.setTextColor(getResources().getColor(R.color.white));
            bothTabLine.setBackgroundColor(getResources().getColor(R.color.white));
            bothTabLine.setVisibility(View.VISIBLE);
            dayTabText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            dayTabLine.setVisibility(View.GONE);
            nightTabText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            nightTabLine.setVisibility(View.GONE);
        }

    }

    /**
     * 关闭页面
     */
    private void onBackClick(View v) {
        finish();
    }


    /**
     * Assigned in the confirm branch right before saveToFilesDir reads it.
     */
    private String wallpagerDir;

    /**
     * 保存图片和选中的索引
     */
    private void saveToFilesDir(String path, Bitmap bitmap) {
        // Creates the folder tree if it is absent. Confirm passes this same directory as path, so
        // the file lands inside it.
        File wallPagerDir = new File(wallpagerDir);
        if (!wallPagerDir.exists()) {
            new File(wallpagerDir).mkdirs();
        }
        // The name is the current time to the second in yyyy_MM_dd_HH_mm_ss form plus ".jpg", so
        // two saves within one second produce the same name.
        File file = new File(path, createFileName() + ".jpg");
        // Each stored value joins isLight, the file path and the literal "null" with the ",viax"
        // separator, for example "true,viax" + path + ",viaxnull". Tab 2 writes the same value to
        // both keys.
        if (index == 0) {
            ConfigPrefs.setDaytimeWallpaperUrl(this, isLight + ",viax" + file.getPath() + ",viaxnull");
        } else if (index == 1) {
            ConfigPrefs.setNightWallpaperUrl(this, isLight + ",viax" + file.getPath() + ",viaxnull");
        } else if (index == 2) {
            ConfigPrefs.setDaytimeWallpaperUrl(this, isLight + ",viax" + file.getPath() + ",viaxnull");
            ConfigPrefs.setNightWallpaperUrl(this, isLight + ",viax" + file.getPath() + ",viaxnull");
        }
        // The prefs and this event are written before the image file itself, and the event carries
        // the same string as the prefs.
        EventBus.getDefault().post(MessageEvent.create("onSetUpWallPagerCode", isLight + ",viax" + file.getPath() + ",viaxnull"));
        // Write errors are printed and not rethrown, so confirm's success path carries on.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String createFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tab1:
                switchTabRule(0);
                break;
            case R.id.rl_tab2:
                switchTabRule(1);
                break;
            case R.id.rl_tab3:
                switchTabRule(2);
                break;
            // 点击选择图标
            case R.id.rl_dajiao:
                // Light mode shows dark_icon_box and hides light_icon_box; initData applies the
                // same mapping.
                isLight = !isLight;
                iconModeText.setText(isLight ? "浅色图标" : "深色图标");
                light_icon_box.setVisibility(isLight ? View.GONE : View.VISIBLE);
                dark_icon_box.setVisibility(isLight ? View.VISIBLE : View.GONE);
                break;
            case R.id.cancel_btn:
                try {
                    dialog_photo.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.confirm_btn:
                // Returns without doing anything when ClickThrottle refuses the tap within 3000
                // ms. Otherwise the button stays unclickable until the block finishes or fails.
                if (!ClickThrottle.isClickAllowedWithin(3000)) {
                    return;
                }
                confirmBtn.setClickable(false);
                try{
                    photo_box.setDrawingCacheEnabled(true);
                    photo_box.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(photo_box.getDrawingCache());
                    photo.setImageBitmap(bitmap);
                    photo_box.setDrawingCacheEnabled(false);
                    // The bitmap saved to files is the one read back from the URI that AppConfig
                    // returns, not the in-memory snapshot.
                    Uri uri = AppConfig.insertBitmapToMediaStore(this, bitmap);
                    Bitmap storedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    try {
                        // Both branches choose the same folder under getFilesDir(), so the
                        // permission result does not change the path.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            wallpagerDir = getFilesDir() + "/wallpager" + File.separator;
                        } else {
                            wallpagerDir = getFilesDir() + "/wallpager" + File.separator;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveToFilesDir(wallpagerDir, storedBitmap);
                    Toast.makeText(CropActivity.this, "设置成功", Toast.LENGTH_LONG).show();

                    // Any exception from here on reaches the catch below after the wallpaper has
                    // already been saved and announced. The catch re-enables confirm and shows the
                    // failure toast.
                    WallpagerCenterActivity.instance.finish();

                    if (null != SettingActivity.instance) {
                        SettingActivity.instance.finish();
                    }

                    BottomBar.bottomBarInstance.showHomepage();

                    finish();
                    confirmBtn.setClickable(true);
                }catch (Exception e){
                    confirmBtn.setClickable(true);
                    Toast.makeText(CropActivity.this, "设置失败", Toast.LENGTH_LONG).show();
                    e.fillInStackTrace();
                }


                break;
        }
    }

    @Override
    protected void initViews() {
        // Only looks up views; content and most listeners are set in initData.
        findViewById(R.id.backLay).setOnClickListener((this::onBackClick));
        photo = findViewById(R.id.photo);
        dayTabLayout = findViewById(R.id.rl_tab1);
        bothTabLayout = findViewById(R.id.rl_tab3);
        nightTabLayout = findViewById(R.id.rl_tab2);
        iconModeLayout = findViewById(R.id.rl_dajiao);
        iconModeText = findViewById(R.id.tv_dajiao);
        dark_icon_box = findViewById(R.id.dark_icon_box);
        light_icon_box = findViewById(R.id.light_icon_box);
        confirmBtn = findViewById(R.id.confirm_btn);
        photo_box = findViewById(R.id.photo_box);
        photo_nav = findViewById(R.id.photo_nav);
        tv_label = findViewById(R.id.crop_label);
        previewImage = findViewById(R.id.cjt_photo);
        cancelBtn = findViewById(R.id.cancel_btn);
        dialog_photo = findViewById(R.id.dialog_photo);
        preview_card = findViewById(R.id.preview_card);
        photo_box_child = findViewById(R.id.photo_box_child);
        dayTabText = findViewById(R.id.tv1);
        dayTabLine = findViewById(R.id.view1);
        nightTabText = findViewById(R.id.tv2);
        nightTabLine = findViewById(R.id.view2);
        bothTabText = findViewById(R.id.tv3);
        bothTabLine = findViewById(R.id.view3);
    }

    @Override
    protected void initData() {
        dialog_photo.setVisibility(View.GONE);
        UiUtils.setupStatusBar(this);
        // Starts on the night tab when BrowserApplication.nightMode is set, the same flag that
        // picks the dark nav colour below.
        switchTabRule(BrowserApplication.nightMode ? 1 : 0);

        // The "uri" extra is loaded into both photo and previewImage through ImageLoader.
        uri = getIntent().getStringExtra("uri");

        ImageLoader.load(this, uri,photo);

        ImageLoader.load(this, uri,previewImage);
        iconModeText.setText(isLight ? "浅色图标" : "深色图标");
        light_icon_box.setVisibility(isLight ? View.GONE : View.VISIBLE);
        dark_icon_box.setVisibility(isLight ? View.VISIBLE : View.GONE);
        photo_nav.setBackgroundColor(Color.parseColor(BrowserApplication.nightMode?"#181818":"#80000000"));
        dayTabLayout.setOnClickListener(this);
        bothTabLayout.setOnClickListener(this);
        nightTabLayout.setOnClickListener(this);
        iconModeLayout.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // dialog_photo has no case in onClick, so its taps are taken and ignored instead of
        // reaching views beneath it.
        dialog_photo.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

}
