/*
 * Shows the bookmark and history screen inside this activity and hands a picked result string back
 * to the caller. onCreate builds the screen from the "position" and "type" extras, or sends the
 * user to SplashActivity when the terms are not yet accepted. onActivityResult handles request
 * 5000, which comes back from a storage-permission request. When that permission is now held, it
 * sets the storage paths, runs the database, novel-transcode and download initializers, starts the
 * services and refreshes the screen.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cy.browser.db.DataInitializer;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.view.BookmarkHistoryScreen;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.SystemUtils;
import com.cy.browser.R;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppEnvironment;
import com.tormetra.publiccode.common.PermissionConstants;
import com.tormetra.publiccode.common.ServiceLauncher;
import com.tormetra.publiccode.noveltranscode.common.NovelTranscodeInitializer;
import com.tormetra.publiccode.noveltranscode.common.NovelTranscodeManager;
import com.tormetra.publiccode.settings.AppSettingsManager;
import com.tormetra.publiccode.settings.SettingsFactory;

import java.io.File;

import lib.download.core.config.PathConfig;
import download.data.db.dao.DownloadDbHelper;
import lib.download.core.db.DownloadDbInitializer;

public class BookmarkHistoryActivity extends RootActivity {
    /**
     * Created only when onCreate takes the accepted-terms path; on the splash path it stays null.
     */
    private BookmarkHistoryScreen screen;
    private FrameLayout container;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request 5000 is handled here and its resultCode is ignored, since the permission is
        // checked again directly; any other request goes to the parent.
        if (requestCode == 5000) {
            if (SystemUtils.hasPermission(this, PermissionConstants.STORAGE_PERMISSION)) {
                SystemUtils.ensureDirs(this);
                ConfigPrefs.setManualStoragePermission(this, true);
                // Picks the storage root: the public Downloads folder with a trailing separator
                // when this check passes, otherwise the external storage root.
                if (ActivityUtils.hasStoragePermission(this)) {
                    PathConfig.basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                    AppConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                } else {
                    PathConfig.basePath = Environment.getExternalStorageDirectory() + File.separator;
                    AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
                }
                AppConfig.packageName = getPackageName();
                // The data, cache and app cache folders all become the same path: rootDir, then
                // subDir, then a separator.
                AppConfig.dataDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
                AppConfig.cacheDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
                AppEnvironment.appCacheDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
                // The paths are assigned before directory preparation and the initializers run,
                // and each initializer is also installed as the callback of its database helper.
                SystemUtils.prepareDirs(this);
                DataInitializer.init(this);
                DatabaseHelper.setCallback(new DataInitializer(this));
                NovelTranscodeInitializer.init(this);
                NovelTranscodeManager.setCallback(new NovelTranscodeInitializer(this));
                DownloadDbInitializer.init(this);
                DownloadDbHelper.setCallback(new DownloadDbInitializer(this));
                AppSettingsManager.setSettings(SettingsFactory.create(this, true));
                ServiceLauncher.start(this);
                SystemUtils.onStartupComplete(this);
                // Marks the application for a restart, then redraws the list now that storage is
                // available.
                BrowserApplication.restartPending = true;
                screen.refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users who have not accepted the terms go to SplashActivity, and this activity closes
        // without building any view.
        if (!AppConfig.agreedToTerms) {
            ActivityUtils.startActivity(this, new Intent(this, SplashActivity.class));
            finish();
        } else {
            Intent intent = getIntent();
            // "position" defaults to 0 and "type" to false when the caller omits them; both are
            // passed on to the screen.
            int position = intent.getIntExtra("position", 0);
            boolean type = intent.getBooleanExtra("type", false);
            screen = new BookmarkHistoryScreen(this, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    intent.putExtras(bundle);
                    // A string picked in the screen goes back under the key "result" with result
                    // code 90, and the activity then closes.
                    setResult(90, intent);
                    finish();
                }
            }, position, type);
            container = findViewById(R.id.container);
            container.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout backLay = findViewById(R.id.backLay);
            backLay.setVisibility(View.VISIBLE);
            backLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            TextView textView = findViewById(R.id.title_title_tv);
            textView.setVisibility(View.VISIBLE);
            // type true shows the history title; false shows the bookmark-history title.
            if (type) {
                textView.setText(getString(R.string.history_title));
            } else {
                textView.setText(getString(R.string.bookmark_history_title));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookmark_history;
    }

    /**
     * Given to BookmarkHistoryScreen, which calls onResult with the chosen string; the
     * implementation in onCreate turns it into this activity's result.
     */
    public interface ResultCallback {
        void onResult(String result);
    }
}
