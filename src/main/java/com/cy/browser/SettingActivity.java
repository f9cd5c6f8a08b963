/*
 * Shows the settings list. onCreate stores itself in instance, keeps the "recentlyurl" extra for
 * the feedback row, sets the default result, and fills the download-position and font-size values
 * from ConfigPrefs. Most rows just open their screen. The clear-data and download-position rows
 * are started for a result: onActivityResult turns the first into result 99999 and refreshes the
 * position label from the second. The font-size row is handled here with a dialog that writes the
 * chosen percentage straight to ConfigPrefs.
 */
package com.cy.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.browser.utils.ConfigPrefs;

import com.cy.browser.R;

/**
 * Settings list, opened from the more menu with request 88 and the extra "recentlyurl" (the page
 * shown in the current tab). Each row opens one settings screen. The result is 89, or 99999 with
 * the boolean "cache" once the clear-data screen has been visited: "cache" is its website-cache
 * row, and the browser then clears the cache of every tab.
 */
public class SettingActivity extends RootActivity implements View.OnClickListener {

    /**
     * The open settings screen, or null. CropActivity finishes it after a custom wallpaper is set.
     */
    public static SettingActivity instance;

    /**
     * These request codes are local to this screen's onActivityResult and separate from the 88
     * this screen is opened with.
     */
    private static final int REQUEST_CLEAR_CACHE = 1;
    private static final int REQUEST_DOWNLOAD_POSITION = 2;
    // Text sizes of the pages (ConfigPrefs.getFontSize, 100% by default).
    private static final String[] FONT_SIZES = {"75%", "100%", "125%", "150%"};

    private String recentlyUrl;
    private TextView downloadPositionText;
    private TextView fontSizeText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        recentlyUrl = getIntent().getStringExtra("recentlyurl");
        // The plain result; a visit to the clear-data screen replaces it with 99999.
        setResult(89);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_search_engine).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_download_position).setOnClickListener(this);
        findViewById(R.id.setting_ori).setOnClickListener(this);
        findViewById(R.id.setting_default_browser).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        downloadPositionText = findViewById(R.id.setting_download_position_value);
        showDownloadPosition(ConfigPrefs.getDownloadPosition(this));
        findViewById(R.id.setting_font_size).setOnClickListener(this);
        fontSizeText = findViewById(R.id.setting_font_size_value);
        // Shown as the stored number plus %, so 125 becomes 125%; a stored value not in FONT_SIZES
        // still shows as it is.
        fontSizeText.setText(ConfigPrefs.getFontSize(this) + "%");
    }

    // 2 = phone storage, 3 = SD card, as DownloadPositionActivity stores them.
    private void showDownloadPosition(int type) {
        // Any value other than 3 shows phone storage, including an unknown stored value.
        downloadPositionText.setText(type == 3 ? "SD卡" : "手机存储");
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is made on each click and each case sets its own target; the back and
        // font-size cases leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_search_engine:
                intent.setClass(this, ChangeSearchEngineActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_clear_cache:
                intent.setClass(this, ClearCacheActivity.class);
                startActivityForResult(intent, REQUEST_CLEAR_CACHE);
                break;
            case R.id.setting_download_position:
                // The SD card root is BrowserApplication.sdCardRoot; empty means no card.
                intent.setClass(this, DownloadPositionActivity.class);
                // haveSdcard is true only for a non-empty root, so both null and "" mean no card.
                intent.putExtra("haveSdcard", !TextUtils.isEmpty(BrowserApplication.sdCardRoot));
                intent.putExtra("type", ConfigPrefs.getDownloadPosition(this));
                startActivityForResult(intent, REQUEST_DOWNLOAD_POSITION);
                break;
            case R.id.setting_ori:
                intent.setClass(this, OriActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_font_size:
                // The browser sets the stored size on every tab when this screen returns.
                new AlertDialog.Builder(this).setTitle("字体大小").setItems(FONT_SIZES, (dialog, which) -> {
                    // For example, picking "125%" strips the sign and stores 125, while the label
                    // shows the picked text as it is.
                    ConfigPrefs.setFontSize(this, Integer.parseInt(FONT_SIZES[which].replace("%", "")));
                    fontSizeText.setText(FONT_SIZES[which]);
                }).show();
                break;
            case R.id.setting_default_browser:
                intent.setClass(this, SetDefaultActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_feedback:
                intent.setClass(this, FeedBackActivity.class);
                intent.putExtra("recentlyurl", recentlyUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whatever the result code, so merely leaving the clear-data screen replaces 89
        // with 99999, and each later visit sets it again.
        if (requestCode == REQUEST_CLEAR_CACHE) {
            // ClearCacheActivity saves its rows on leaving as "1,0,1,0", the website cache first.
            Intent result = new Intent();
            // Only the first field counts: "1,0,1,0" gives true and "0,1,1,1" gives false.
            result.putExtra("cache", ConfigPrefs.getClearCacheType(this).startsWith("1"));
            setResult(99999, result);
        } else if (requestCode == REQUEST_DOWNLOAD_POSITION && resultCode == RESULT_OK && data != null) {
            // The returned type falls back to the stored position when the extra is absent; a
            // cancel or missing data leaves the label as it was.
            showDownloadPosition(data.getIntExtra("type", ConfigPrefs.getDownloadPosition(this)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check keeps an older screen that finishes late from clearing a newer
        // SettingActivity that already replaced instance.
        if (instance == this) {
            instance = null;
        }
    }
}
