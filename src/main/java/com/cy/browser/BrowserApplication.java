/*
 * Sets up process-wide state at app start and keeps it in static fields that other code reads.
 * onCreate reads the launch bundle to pick the download save folder, opens the WebView cookie and
 * icon stores, and registers two local broadcast receivers and the activity lifecycle callbacks.
 * It fully starts analytics, ad-block and the ad SDKs only when the start-count check passes. The
 * lifecycle callbacks count started activities to detect leaving for and returning from the
 * background, and they apply the orientation setting. messageHandler seeds or updates stored
 * entries from pendingBookmarks.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.entity.TransferItem;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.AppFlags;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.LaunchBundleReader;
import com.app.browser.utils.SystemUtils;
import com.tormetra.publiccode.UserAgreementActivity;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppEnvironment;
import com.tormetra.publiccode.common.ArchiveUtils;
import com.tormetra.publiccode.common.ContextHelper;
import com.tormetra.publiccode.common.PermissionConstants;
import com.tormetra.publiccode.common.SdkInitializer;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.adblockplus.libadblockplus.HttpClient;
import com.cy.browser.R;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

public class BrowserApplication extends Application {
    public static boolean lowMemory;
    public static boolean findBarShown;
    public static int threadCount = 2;
    public static boolean feedbackReplied;
    public static boolean crashReporting;
    /**
     * Filled by other code and read by messageHandler case 100, which writes each entry to the
     * history table.
     */
    public static List<ContentItem> pendingBookmarks = new ArrayList<>();
    public static boolean nightMode = false;
    public static boolean adsEnabled;

    /**
     * Six hex colour strings; the fixed entry that messageHandler inserts uses the same value as
     * the third one.
     */
    public static String[] tagColors = {"#f64747", "#f6ba47", "#4bb466", "#36b7aa", "#46a3dc", "#7b59a3"};

    public static Context appContext;
    public static AdblockEngineProvider adblockProvider;
    public static boolean topCopyBarRequested = false;
    public static int gridTop = 0;
    public static int gridBottom = 0;
    public static boolean trailingItemRemoved = false;
    public static boolean gridReordered = false;
    public static boolean homeShown = true;
    public static boolean skipHiddenChange = false;
    public static boolean restartPending = false;
    // 1 after the app went to the background, 2 once it came back to the foreground
    public static int appState = 0;
    public static boolean browserForeground = false;
    /**
     * Assigned in onCreate after the two class preloads; getInstance returns null before that.
     */
    private static BrowserApplication instance;
    public BrowserActivity browserActivity;
    public static boolean fullScreenChosen;
    // The browser activity while it exists, for callers that need an activity context.
    public static Context hostContext;
    // Root of the external storage folder the downloads are kept under, with a trailing separator.
    public static String storageDir;
    // Enters full screen by itself when a page is opened (BrowserController.applyAutoFullScreen).
    public static boolean autoFullScreen;
    /**
     * Read from the launch bundle's "count"; 0 means none was stored and selects the default
     * download folder.
     */
    public static float launchCount;
    /**
     * Root taken from the launch bundle's "result"; onCreate turns a null or empty value into an
     * empty string.
     */
    public static String sdCardRoot = "";
    private SharedPreferences prefs;
    private final int requestCode = 5002;
    public static String versionName;
    /**
     * Last resumed activity other than the splash and agreement screens; it is assigned only in
     * onActivityResumed, so it keeps pointing at that activity after it stops.
     */
    private Activity currentActivity = null;
    /**
     * Turns each newly created engine on, because setupAdblock builds the helper with
     * setDisabledByDefault.
     */
    public static final AdblockEngineProvider.EngineCreatedListener engineCreatedListener = engine -> engine.setEnabled(true);
    public static final AdblockEngineProvider.EngineDisposedListener engineDisposedListener = new AdblockEngineProvider.EngineDisposedListener() {

        @Override
        public void onAdblockEngineDisposed() {

        }
    };
    /**
     * Started activities, leaving out SplashActivity and UserAgreementActivity; a drop from 1 to 0
     * in onActivityStopped marks the app as in the background.
     */
    int startedActivities = 0;
    @SuppressLint("HandlerLeak")
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            if (db != null) {
                HistoryDao historyDao = new HistoryDao(db, BrowserApplication.getInstance());
                switch (message.what) {
                    case 100:
                        ArrayList<TransferItem> resultTransferItems = historyDao.getAll();
                        String record = resultTransferItems.size() + "_" + BrowserApplication.pendingBookmarks.size();

                        // Empty table: every pending bookmark is inserted, then one fixed
                        // wallpaper entry with state 1002. getSiteId must hold a decimal integer.
                        // Otherwise parseInt throws, and the remaining inserts and the broadcast
                        // are skipped.
                        if (resultTransferItems.size() == 0) {
                            for (int i = 0; i < BrowserApplication.pendingBookmarks.size(); i++) {
                                TransferItem item = new TransferItem();
                                item.setTarget(BrowserApplication.pendingBookmarks.get(i).getLink());
                                item.setSource(BrowserApplication.pendingBookmarks.get(i).getTitle());
                                item.setName(BrowserApplication.pendingBookmarks.get(i).getIcon());
                                item.setPath(BrowserApplication.pendingBookmarks.get(i).getCategory());
                                item.setKey(BrowserApplication.pendingBookmarks.get(i).getTagColor());
                                item.setState(Integer.parseInt(BrowserApplication.pendingBookmarks.get(i).getSiteId()));
                                historyDao.insert(item);
                            }
                            TransferItem item = new TransferItem();
                            item.setTarget("https://gotobz/");
                            item.setSource("壁纸中心");
                            item.setName("wallpapercenter");
                            item.setKey("#4bb466");
                            item.setState(1002);
                            historyDao.insert(item);
                        } else {
                            // Holds at most one path, because the loop stops at the first row
                            // whose path is not null; the update below runs only when some stored
                            // row has a path.
                            List<String> sourceList = new ArrayList<>();
                            for (int i = 0; i < resultTransferItems.size(); i++) {
                                if (resultTransferItems.get(i).getPath() != null) {
                                    sourceList.add(resultTransferItems.get(i).getPath());
                                    break;
                                }
                            }

                            if (sourceList.size() > 0) {
                                for (int i = 0; i < BrowserApplication.pendingBookmarks.size(); i++) {
                                    String link = BrowserApplication.pendingBookmarks.get(i).getLink();
                                    // Each pending bookmark passes its title, link, icon, category
                                    // and parsed site id to update; unlike the insert branch, its
                                    // tag colour is not passed.
                                    historyDao.update(BrowserApplication.pendingBookmarks.get(i).getTitle(),
                                            link,
                                            BrowserApplication.pendingBookmarks.get(i).getIcon(),
                                            BrowserApplication.pendingBookmarks.get(i).getCategory(), Integer.parseInt(BrowserApplication.pendingBookmarks.get(i).getSiteId()));
                                }
                            }
                        }
                        // Sent whether rows were inserted, updated or left alone, as a system-wide
                        // broadcast through appContext rather than through LocalBroadcastManager.
                        Intent intent = new Intent();
                        intent.setAction("com.tormetra.label.refresh.browserpro");
                        BrowserApplication.appContext.sendBroadcast(intent);
                }
            }
        }
    };

    /**
     * Registered in onCreate with LocalBroadcastManager for the "MY_NEW_LIFEFORM" action; it reads
     * the filename, filepath and filetype extras, and filetype defaults to 0.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String filename = intent.getStringExtra("filename");
            String filepath = intent.getStringExtra("filepath");
            int filetype = intent.getIntExtra("filetype", 0);

            // filetype 5002 asks for the ad-block engine to be set up again
            if (filetype == 5002) {
                // An initialized helper is torn down first, because setupAdblock skips init while
                // isInit is true and would otherwise leave the old engine in place.
                if (AdblockHelper.get().isInit()) {
                    AdblockHelper.deinit();
                }
                initAdblock();
            } else {
                // Other file events are forwarded only while the last resumed activity is the
                // download manager or the browser; in any other case they are dropped.
                if (currentActivity != null && (currentActivity instanceof DownloadManagerActivity || currentActivity instanceof BrowserActivity)) {
                    ActivityUtils.onDownloadEvent(currentActivity, filename, filepath, filetype);
                }
            }
        }
    }

    public class AdBroadCastfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String filePath = intent.getStringExtra("filepath");
            Intent open = new Intent(context, BrowserActivity.class);
            // NEW_TASK lets a start come from the receiver's non-activity context; SINGLE_TOP
            // reuses a BrowserActivity already on top, which then gets the intent through
            // onNewIntent.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open.putExtra("url", "file://" + filePath);
            open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityUtils.startActivity(context, open);
        }
    }

    /**
     * Called from initUmeng only while the ad-free flag is off.
     */
    private void initAds() {
        SdkInitializer.init(this);
        GDTAdSdk.initWithoutStart(this, getString(R.string.gdt_appid));
    }

    /**
     * Does nothing below Lollipop, or unless both the native library in the private "libs" folder
     * and patterns.ini in the private "adblock" folder exist; in those cases adblockProvider keeps
     * its previous value, null if it was never set.
     */
    private static void setupAdblock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File file = appContext.getDir("libs", Context.MODE_PRIVATE);
            File adblockDir = appContext.getDir("adblock", Context.MODE_PRIVATE);
            HttpClient.soUrl = file.getAbsolutePath() + "/libadblockplus-jni.so";
            String myFile = adblockDir.getAbsolutePath() + "/patterns.ini";
            if (new File(HttpClient.soUrl).exists() && new File(myFile).exists()) {

                String pathPrefs = adblockDir.getAbsolutePath();
                File folderPrefs = new File(pathPrefs);
                if (!folderPrefs.exists()) {
                    folderPrefs.mkdirs();
                }
                // Copies the prefs.json asset into the adblock folder on every call, before the
                // helper is initialized with that folder.
                ArchiveUtils.extractAsset(appContext, pathPrefs, "prefs.json");

                // The helper is built once until it is torn down again; the provider starts
                // disabled, and engineCreatedListener enables each engine it creates.
                if (!AdblockHelper.get().isInit()) {
                    HashMap<String, Integer> map = new HashMap<>();
                    adblockProvider = AdblockHelper.get()
                            .init(appContext, pathPrefs, "ADBLOCK")
                            .preloadSubscriptions("ADBLOCK_PRELOAD", map)
                            .addEngineCreatedListener(engineCreatedListener)
                            .addEngineDisposedListener(engineDisposedListener)
                            .setDisabledByDefault()
                            .getProvider();
                    adblockProvider.retain(true);
                }
            }
        }
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Splash and agreement screens are exempt. For any other activity, if the stored
                // flag says permission was granted but storage permission is now missing, the
                // process exits.
                if (activity instanceof SplashActivity) {
                } else if (activity instanceof UserAgreementActivity) {
                } else {
                    if (ConfigPrefs.isHavePermission(activity)) {
                        if (!SystemUtils.hasPermission(activity, PermissionConstants.STORAGE_PERMISSION)) {
                            System.exit(0);
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof SplashActivity) {
                    return;
                } else if (activity instanceof UserAgreementActivity) {
                    return;
                }
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof SplashActivity) {
                } else if (activity instanceof UserAgreementActivity) {
                } else {
                    currentActivity = activity;
                    // A return from the background (state 1) is recorded as state 2 when any
                    // counted activity resumes.
                    if (appState == 1) {
                        appState = 2;
                    }
                    // The screen-rotation setting (OriActivity): 1 follows the device, 2 and 3 lock it.
                    int ori = ConfigPrefs.getOriStatus(activity);
                    AppFlags.orientationLocked = ori != 1;
                    // Example: a stored 2 locks landscape and sets orientationLocked; a stored 1
                    // gives SCREEN_ORIENTATION_USER and clears the flag.
                    activity.setRequestedOrientation(ori == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ori == 3 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_USER);
                }

                // This runs for every activity, splash and agreement included, so resuming any
                // activity other than the browser clears browserForeground.
                if (activity instanceof BrowserActivity) {
                    browserForeground = true;
                } else {
                    browserForeground = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof SplashActivity) {
                    return;
                } else if (activity instanceof UserAgreementActivity) {
                    return;
                }
                startedActivities--;
                // The last counted activity stopped, so the app is in the background: the pause
                // time is saved, appState becomes 1 and the clipboard text is dropped.
                if (startedActivities == 0) {
                    ContextHelper.getDefault(BrowserApplication.getInstance()).clearPackage(activity.getPackageName());
                    ConfigPrefs.setPauseTime(activity);
                    appState = 1;

                    AppEnvironment.clipText = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns the "CONFIG" preferences, which onCreate assigns as its last step; the result is
     * usable only after onCreate has finished.
     */
    public static SharedPreferences getPrefs() {
        return getInstance().prefs;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // From API 28 each process gets its own WebView data directory suffix, because WebView
        // does not allow one data directory to be shared by several processes; the suffix must be
        // set before the process uses any WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(Application.getProcessName());
        }
        // Loads the secondary dex files, so classes in them can be used from this point on.
        MultiDex.install(this);
    }


    /**
     * Package-level entry to setupAdblock; LocalReceiver uses it to rebuild the engine.
     */
    static void initAdblock() {
        setupAdblock();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        try {
            // Forces AsyncTask and HistoryView to load here on the main thread; any failure is
            // ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
        }
        try {
            Class.forName("com.cy.browser.view.HistoryView");
        } catch (Throwable ignored) {
        }
        instance = this;
        String os = Build.VERSION.RELEASE;
        int sdk = SystemUtils.getSdkVersion();
        // && binds tighter than ||, so the version flag is turned off when total memory is under
        // 850000 kB, on 4.4.2, on 4.4.4 only with a brand containing MI, or on API 15 and lower.
        // Example: 900000 kB on 4.4.4 with another brand leaves it alone.
        if (getTotalMemoryKb() < 850000L || os.equals("4.4.2") || os.equals("4.4.4") && isMiui() || sdk <= 15) {
            ConfigPrefs.setVersionInt(appContext, false);
        }
        LaunchBundleReader launchBundleReader = new LaunchBundleReader(this);
        Bundle read = launchBundleReader.read();
        launchCount = read.getFloat("count");
        sdCardRoot = read.getString("result");
        if (TextUtils.isEmpty(sdCardRoot)) {
            sdCardRoot = "";
        }

        // getFloat returns 0 when "count" is absent, which forces download position 2 and the
        // default save dir. Position 3 uses sdCardRoot plus the suffix; an empty result leaves
        // just the suffix.
        if (launchCount == 0) {
            ConfigPrefs.setDownloadPosition(appContext, 2);
            AppConfig.saveDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
        } else {
            if (ConfigPrefs.getDownloadPosition(appContext) == 3) {
                AppConfig.saveDir = sdCardRoot + AppConfig.suffix;
            } else {
                AppConfig.saveDir = AppConfig.rootDir + AppConfig.subDir + File.separator;
            }
        }
        // Creates the cookie sync singleton, then opens the WebView icon store in the private
        // "icons" folder.
        CookieSyncManager.createInstance(getApplicationContext());
        WebIconDatabase db = WebIconDatabase.getInstance();
        db.open(getDir("icons", MODE_PRIVATE).getPath());
        fullScreenChosen = ConfigPrefs.isFullscreen(this);
        nightMode = AppEnvironment.isNightMode(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MY_NEW_LIFEFORM");

        final IntentFilter adIntentFilter = new IntentFilter();
        adIntentFilter.addAction("open_Html_Js");
        // Both receivers are local, so only broadcasts sent through LocalBroadcastManager in this
        // process reach them.
        LocalBroadcastManager.getInstance(this).registerReceiver(new AdBroadCastfileReceiver(), adIntentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(new LocalReceiver(), intentFilter);
        AppConfig.screenWidth = SystemUtils.getScreenWidth(appContext);
        AppConfig.screenHeight = SystemUtils.getScreenHeight(appContext);
        try {
            // versionName stays null if the package lookup fails.
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerLifecycleCallbacks();
        // Analytics is only pre-initialized here. The full init, with ad-block and ads, waits for
        // the start-count check, and because initUmeng is public another caller can run it later.
        UMConfigure.preInit(this, getString(R.string.umeng_appkey), ActivityUtils.getChannel(BrowserApplication.this));
        if (com.tormetra.publiccode.common.ConfigPrefs.isPrivateStartCounts(this)) {
            initUmeng();
        }

        // Glide keeps its request on each view under this id, which leaves the view's plain tag
        // free for app code.
        ViewTarget.setTagId(R.id.glide_tag);
        prefs = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
    }

    /**
     * Reads the first line of /proc/meminfo, the total-memory line, and returns its second
     * whitespace-separated field, the value in kB. An I/O failure returns 1000000, which is above
     * the 850000 limit checked in onCreate.
     */
    public long getTotalMemoryKb() {
        try (FileReader fr = new FileReader("/proc/meminfo");
             BufferedReader br = new BufferedReader(fr, 8192)) {
            return Integer.valueOf(br.readLine().split("\\s+")[1]);
        } catch (IOException e) {
            return 1000000L;
        }
    }

    private boolean isMiui() {
        // True when the brand string contains uppercase MI; the match is case-sensitive.
        String deviceInfo = SystemUtils.getBrand();
        return deviceInfo.contains("MI");
    }

    /**
     * Sets up ad-block first, then the ad SDKs unless the ad-free flag is set, then fully
     * initializes analytics with the app key and channel.
     */
    public void initUmeng() {
        setupAdblock();
        if (!com.tormetra.publiccode.common.ConfigPrefs.isAdFree(appContext)) {
            initAds();
        }
        UMConfigure.init(this,
                getString(R.string.umeng_appkey),
                ActivityUtils.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
    }

    public static BrowserApplication getInstance() {
        return instance;
    }

    /**
     * Reports the static nightMode read in onCreate, not a fresh query.
     */
    public boolean isNightMode() {
        return nightMode;
    }
}
