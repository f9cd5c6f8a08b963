/*
 * Makes start-up wait for the user agreement. When ConfigPrefs.isPrivateStartCounts reports true
 * it starts at once; otherwise it waits for UserAgreementActivity's result and finishes on
 * anything but RESULT_OK. start runs setUp, then forwards the launch intent's data and extras to
 * BrowserActivity and finishes, so a link that launched the app still reaches the browser. setUp
 * settles the storage paths in AppConfig, PathConfig and AppEnvironment before it prepares folders
 * and initialises the databases, settings and services.
 */
package com.cy.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.app.browser.utils.AppConfig;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.SystemUtils;
import com.app.browser.utils.WebsiteConfigLoader;
import com.cy.browser.db.DataInitializer;
import com.cy.browser.db.DatabaseHelper;
import com.tormetra.publiccode.UserAgreementActivity;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppEnvironment;
import com.tormetra.publiccode.common.PermissionConstants;
import com.tormetra.publiccode.common.ServiceLauncher;
import com.tormetra.publiccode.noveltranscode.common.NovelTranscodeInitializer;
import com.tormetra.publiccode.noveltranscode.common.NovelTranscodeManager;
import com.tormetra.publiccode.settings.AppSettingsManager;
import com.tormetra.publiccode.settings.SettingsFactory;

import java.io.File;

import download.data.db.dao.DownloadDbHelper;
import lib.download.core.config.PathConfig;
import lib.download.core.db.DownloadDbInitializer;

/**
 * The start. Until the user agreement has been accepted it shows UserAgreementActivity; declining
 * ends here. Then it sets up the folders, the databases, the settings and the services, and opens
 * the browser.
 */
public class SplashActivity extends Activity {
    private static final int REQUEST_AGREEMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fully qualified because a different ConfigPrefs class is imported; the two are separate
        // classes.
        if (com.tormetra.publiccode.common.ConfigPrefs.isPrivateStartCounts(this)) {
            start();
        } else {
            startActivityForResult(new Intent(this, UserAgreementActivity.class), REQUEST_AGREEMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AGREEMENT) {
            if (resultCode == RESULT_OK) {
                start();
            } else {
                // A declined agreement, including backing out of it (RESULT_CANCELED), ends the
                // app without any set-up.
                finish();
            }
        }
    }

    private void start() {
        setUp();
        // A link that was meant for the browser goes on to it.
        Intent browser = new Intent(this, BrowserActivity.class);
        // Copied as they are; with no data or extras the browser simply opens normally.
        browser.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            browser.putExtras(getIntent().getExtras());
        }
        startActivity(browser);
        finish();
    }

    /**
     * The same set-up BookmarkHistoryActivity runs once the storage permission is granted; the
     * parts that record a granted permission run only when it is.
     */
    private void setUp() {
        // Read once at the start, and used both to store the manual permission flag and to decide
        // the final startup record.
        boolean storageGranted = SystemUtils.hasPermission(this, PermissionConstants.STORAGE_PERMISSION);
        SystemUtils.ensureDirs(this);
        if (storageGranted) {
            ConfigPrefs.setManualStoragePermission(this, true);
        }
        // With storage permission the files go under the public Downloads folder, otherwise under
        // the external storage root.
        if (ActivityUtils.hasStoragePermission(this)) {
            // rootDir is chosen by ActivityUtils.hasStoragePermission, which is a separate check
            // from storageGranted above.
            AppConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        } else {
            AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
        }
        // Downloads go to the folder of the stored download position (DownloadPositionActivity):
        // the card's, which BrowserApplication set, or the phone's under the new rootDir.
        if (ConfigPrefs.getDownloadPosition(this) != 3) {
            AppConfig.saveDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
        }
        // This runs after saveDir is settled, so the download library's base path follows the same
        // phone-or-card choice.
        PathConfig.basePath = AppConfig.saveDir;
        BrowserApplication.storageDir = AppConfig.rootDir;
        AppConfig.packageName = getPackageName();
        // dataDir, cacheDir and appCacheDir all get the same folder as the phone download
        // location, rootDir plus subDir.
        AppConfig.dataDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
        AppConfig.cacheDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
        AppEnvironment.appCacheDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
        SystemUtils.prepareDirs(this);
        // Each data layer is initialised and then given a callback of the same initialiser type,
        // in this order: app database, novel transcoding, then downloads.
        DataInitializer.init(this);
        DatabaseHelper.setCallback(new DataInitializer(this));
        NovelTranscodeInitializer.init(this);
        NovelTranscodeManager.setCallback(new NovelTranscodeInitializer(this));
        DownloadDbInitializer.init(this);
        DownloadDbHelper.setCallback(new DownloadDbInitializer(this));
        AppSettingsManager.setSettings(SettingsFactory.create(this, true));
        ServiceLauncher.start(this);
        WebsiteConfigLoader.fetchAppSettings(this);
        // Records that the set-up ran with the storage permission; without it nothing is recorded.
        if (storageGranted) {
            SystemUtils.onStartupComplete(this);
        }
        AppConfig.agreedToTerms = true;
    }
}
