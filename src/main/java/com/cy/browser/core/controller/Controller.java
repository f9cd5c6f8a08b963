/*
 * Coordinates the browser at the activity level: it takes the UI, tab, lifecycle and permission
 * callbacks and passes most of them on to the MainUi given through setBrowserFragment, while tab
 * state lives in a TabManager created in the constructor. Downloads go from onDownloadStart
 * through a confirmation dialog to the bound DownloadService binder and are recorded in
 * DownloadDao; the network and media receivers then pause or resume them. Weather, location and
 * adblock resources are fetched on callbacks and worker threads, which report back to the main
 * thread through the handler's message codes. setBrowserFragment must be called before most
 * methods run, because they use browserFragment without a null check, and the startup runnable
 * posted by the constructor needs it as well.
 */
package com.cy.browser.core.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.SetDefaultActivity;
import com.cy.browser.ad.FullScreenAdManager;
import com.cy.browser.callback.ChoiceListener;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.entity.PageSecurityInfo;
import com.cy.browser.entity.TransferItem;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.prefs.AppPrefs;
import com.cy.browser.reading.ReadingItem;
import com.cy.browser.share.Downloader;
import com.cy.browser.share.ShareTarget;
import com.cy.browser.share.ToolbarPresenter;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.AppManager;
import com.app.browser.utils.CommonUtils;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.DownloadHelper;
import com.app.browser.utils.FileChooserUtils;
import com.app.browser.utils.FileDeleter;
import com.app.browser.utils.FileUtils;
import com.app.browser.utils.ServiceUtils;
import com.app.browser.utils.SignUtils;
import com.cy.browser.view.BottomMoreMenuBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.yuedu.page.PageView;
import com.cy.browser.yuedu.service.ReadAloudService;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppEnvironment;
import com.tormetra.publiccode.common.AppModeUtils;
import com.tormetra.publiccode.common.ArchiveUtils;
import com.tormetra.publiccode.common.PermissionConstants;
import com.tormetra.publiccode.common.StringResources;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.interfaces.FindCallback;
import com.tormetra.publiccode.net.http.request.HttpRequester;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelFlags;
import com.tormetra.publiccode.noveltranscode.NovelManager;
import com.tormetra.publiccode.view.StyledDialog;
import com.media.cache.VideoCacheManager;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import download.data.db.dao.DownloadDao;
import download.data.db.dao.DownloadDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nativelib.install.file.copy.FileInstaller;

import com.cy.browser.R;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class Controller implements BrowserUi, TabController, ActivityLifecycleListener, ChoiceListener,
        EasyPermissions.PermissionCallbacks, FindCallback {

    /**
     * Set to the current tab's WebView in onPause, onResume and onDestroy, so it only holds the
     * view seen by the last of those calls.
     */
    private BrowserWebView webView;
    /**
     * Holds the latest connectivity intent. Every broadcast overwrites it, and runPendingIntent
     * reads it when the queued check runs, so only the newest one is handled.
     */
    private Intent pendingIntent;
    /**
     * Set by the "collection_pro" broadcast and used once: the next onResume refreshes the user
     * state and clears it.
     */
    private boolean collectionPro = false;
    /**
     * Set by the down_app broadcast. It lets a dialog download go ahead even when duplicateFile is
     * true, but it does not override the two file-exists checks. It is reset to false whenever the
     * "task exists" prompt is shown instead.
     */
    private boolean forceDownload = false;
    /**
     * The only download dialog. While it is showing, isDownloadDialogShowing returns true, and
     * further onDownloadStart calls return without opening another dialog.
     */
    private StyledDialog downloadDialog;
    /**
     * Created by showInstallDialog. Each of its two buttons dismisses it and sets the field back
     * to null.
     */
    private StyledDialog installDialog;
    private Activity activity;
    private TabManager tabManager;
    private MainUi browserFragment;
    private PageView pageView;
    private WeatherInfo weatherInfo;
    private ShareTarget toolbarPresenter;
    /**
     * Null until onServiceConnected runs. startDownload, startDownloadTask, pauseDownload and
     * onFinish call getManager on it directly, so they depend on the service having connected.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private String pendingUrl = "";
    /**
     * Static copy of the current WebView's user agent, refreshed at the end of each onResume after
     * any override has been applied.
     */
    public static String userAgent = "";
    private HistoryDao historyDb;
    private List<ContentItem> sites;
    /**
     * Guards downloadApk so that a call arriving while another is still working returns at once.
     */
    private boolean updateChecking = false;
    private DownloadDao downloadDao;
    private MediaReceiver mediaReceiver;
    private boolean paused = false;
    /**
     * Recomputed each time the download dialog is built. The dialog's button listeners read it to
     * decide between starting the task and showing the "task exists" prompt.
     */
    private boolean duplicateFile;
    /**
     * Built-in shortcut list made of parallel arrays (siteid, url, title, img) that are read
     * together by index. refreshSites uses it only when the history table is empty and the stored
     * run number is still 0.
     */
    private String defaultSitesJson = "{\"siteid\": [\"260\",\n" +
            "\"604\",\n" +
            "\"504\",\n" +
            "\"463\",\n" +
            "\"636\",\n" +
            "\"574\",\n" +
            "\"606\",\n" +
            "\"588\"\n" +
            "],\n" +
            "\"url\": [\n" +
            "\"https://m.baidu.com/s?from=YOUR_PARTNER_ID\",\n" +
            "\"https://click.ads.example/zb2ad/show2?id=YOUR_AD_ID&imgtid=9\",\n" +
            "\"https://ai.m.taobao.com/index.html?pid=YOUR_AFFILIATE_PID\",\n" +
            "\"http://m.jd.com/\",\n" +
            "\"http://sites.portal.example/newwebsites.aspx\",\n" +
            "\"https://news.sina.cn\",\n" +
            "\"http://i.ifeng.com/\",\n" +
            "\"https://click.ads.example/zb2ad/show2?id=YOUR_AD_ID&imgtid=9\"\n" +
            "],\n" +
            "\"title\": [\n" +
            "\"百度\",\n" +
            "\"头条新闻\",\n" +
            "\"爱淘宝\",\n" +
            "\"京东\",\n" +
            "\"网址大全\",\n" +
            "\"新浪新闻\",\n" +
            "\"凤凰新闻\",\n" +
            "\"搜狐\"\n" +
            "],\n" +
            "\"img\": [\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20180919200659_4228.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20181107124214_6247.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20181107123716_19690.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20180919202505_1980.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20180919202130_1999.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20180919201704_11086.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20180919202042_7247.png\",\n" +
            "\"http://cdn.assets.example/System/res/gamemain/141/20180919200840_3841.png\"\n" +
            "],\n" +
            "\"version\": [\n" +
            "\"20200107110114\"\n" +
            "]\n" +
            "}";

    // Uses the cached weather while it is fresh, otherwise requests it for the saved city.
    private void loadWeather() {
        String city = ConfigPrefs.getCurrentCity(activity);
        // The stored weather time is an expiry, not a fetch time: handleWeatherResponse saves now
        // plus 600000 ms. Cached JSON is therefore reused for ten minutes after a successful
        // fetch.
        if (System.currentTimeMillis() < ConfigPrefs.getWeatherTime(activity)) {
            parseWeather(ConfigPrefs.getStringOrEmpty(activity, "weather_json"));
        } else {
            if (!city.isEmpty()) {
                String baseUrl = AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=19";
                String weatherUrl;
                // A saved city of the form "A,B" is split into area A and city B. For example,
                // "East,North" requests &city=North&area=East, and "East" is then passed on as the
                // area shown.
                if (city.contains(",")) {
                    String[] parts = city.split(",");
                    weatherUrl = baseUrl + "&city=" + parts[1] + "&area=" + parts[0];
                    city = parts[0];
                } else {
                    weatherUrl = baseUrl + "&city=" + city;
                }
                // saveLocation is false here because the city is already known. requestCityByIp
                // then refreshes the stored location JSON separately.
                fetchWeather(weatherUrl, city, false);
                requestCityByIp();
            } else {
                // With no saved city, the request carries no city parameter, and the response is
                // stored as the location JSON whether or not it reports success.
                fetchWeather(AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=19", "", true);
            }
        }
    }
    /**
     * Handles all main-thread work sent by message code. 1001 pushes weatherInfo into the current
     * tab's home fragment, found by the tag "home" plus the tab's hashCode. 1002 sets the feedback
     * badge. 5003 and 5005, sent after a library or rules install, post a local broadcast whose
     * filetype is 5002. 5004 tells the current tab its update is ready.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // A missing fragment, for example when the current tab is not on its home
                    // page, means the update is skipped. weatherInfo is still kept for
                    // getWeatherInfo.
                    HomeFragment homeFragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                    if (homeFragment != null) {
                        homeFragment.updateWeather(weatherInfo);
                    }
                    break;
                case 1002:
                    browserFragment.setBadge(1);
                    break;
                case 5003:
                case 5005:
                    Intent intent = new Intent("MY_NEW_LIFEFORM");
                    intent.putExtra("filename", "");
                    intent.putExtra("filepath", "");
                    intent.putExtra("filetype", 5002);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    break;
                case 5004:
                    tabManager.getCurrentTab().onUpdateReady();
                    break;
            }
        }
    };
    /**
     * These constants hold the same numbers as the literals matched in onActivityResult,
     * onRequestPermissionsResult and the handler.
     */
    private final int homeRequestCode = 5002;
    private final int refreshRequestCode = 5003;
    private final int tabCountRequestCode = 5004;
    private final int permissionRequestCode = 5005;
    /**
     * Once the binder arrives, resumeDownloads restarts queued work. That call also sets
     * AppConfig.lastNetChangeTime, which networkReceiver waits for before acting.
     */
    protected ServiceConnection downloadConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
            resumeDownloads();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Order matters here. The DAOs are opened first so that DownloadHelper.init gets them (or null
     * if a database is unavailable). TabManager is built before ToolbarPresenter, which takes it
     * as an argument. The service binding completes asynchronously, so downloadBinder stays null
     * for a while after the constructor returns.
     */
    public Controller(Activity activity) {
        this.activity = activity;

        SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        SQLiteDatabase downloadDatabase = DownloadDbHelper.getInstance(this.activity).getDatabase();
        if (database != null) {
            historyDb = new HistoryDao(database, BrowserApplication.getInstance());
        }

        if (downloadDatabase != null) {
            downloadDao = new DownloadDao(downloadDatabase, BrowserApplication.getInstance());
        }

        DownloadHelper.init(downloadDao);

        tabManager = new TabManager(this);
        toolbarPresenter = new ToolbarPresenter(activity, this, tabManager);

        Downloader.init(this, this.activity);
        this.activity.bindService(new Intent(BrowserApplication.getInstance(), DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);

        registerReceivers(this.activity);

        // The decor view's post runs after the window is attached. Going through handler.post from
        // there delays applyTheme one more main-loop turn, so browserFragment must have been set
        // by that point.
        final View decor = this.activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                handler.post(startupRunnable);
            }
        });

        AppManager.getInstance().register(this);
        // When the cache is fresh, loadWeather parses it right away and queues message 1001. The
        // home fragment is updated later, on the main loop.
        loadWeather();

        updateImageSizes();

        NovelManager.init(this.activity);
    }

    private Runnable startupRunnable = new Runnable() {
        @Override
        public void run() {
            browserFragment.applyTheme();
        }
    };

    /**
     * The action is normalised by removing "<package>." from it. The prefixed actions registered
     * for quitFull and HideTitlBar then match the plain case labels, while the unprefixed actions
     * pass through unchanged.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction().replace(context.getPackageName() + ".", "")) {
                // Mode 1 in startDownload also inserts the entity into the DAO and sends refresh
                // broadcast type 3.
                case "download_file_redownload_fast":
                    DownloadEntity downloadEntity = (DownloadEntity) intent.getSerializableExtra("downloadEntity");
                    startDownload(downloadEntity, Boolean.TRUE, 1);
                    break;
                // The "url" extra is treated as a download link. forceDownload is set first so
                // that the dialog opened through onDownloadStart accepts a file name already
                // listed; with no length given, the size is shown as unknown.
                case "com.popapkPlugin.down_app":
                    String packageName = intent.getStringExtra("url");
                    if (packageName != null && !"".equals(packageName)) {
                        forceDownload = true;
                        downloadUrl(packageName);
                    }
                    break;
                case "HideTitlBar":
                    browserFragment.reloadPage();
                    break;
                // The update is only queued in the DAO, not started, and the badge and download
                // notice are turned on. The file name is whatever follows the last slash, so
                // ".../dir/app.apk" becomes "app.apk". connectType becomes 1 whenever isWifi
                // returns a value.
                case "com.popapk.update":
                    String url = intent.getStringExtra("url");
                    DownloadEntity updateEntity = new DownloadEntity(url);
                    String info = "下载任务已创建，将在接入WIFI后下载";
                    CommonUtils.showToast(activity, info, 3000L);
                    Boolean isWifi = CommonUtils.isWifi(activity);
                    updateEntity.FileName = url.substring(url.lastIndexOf("/") + 1);
                    if (isWifi != null) {
                        updateEntity.connectType = 1;
                    }
                    downloadDao.insert(updateEntity);
                    ConfigPrefs.setShowDownloadNotice(activity, true);
                    browserFragment.setBadge(1);
                    break;
                case "collection_pro":
                    collectionPro = true;
                    break;
                // Undoes fullscreen playback: it hides the page progress, clears the bottom
                // offset, hides the system bars, reloads the page, turns the global ads flag back
                // on and removes the custom view.
                case "quitFull":
                    browserFragment.hidePageProgress();
                    browserFragment.clearBottomOffset(true);
                    FullScreenUtils.hideBars(activity);
                    browserFragment.reloadCurrent();
                    BrowserApplication.adsEnabled = true;
                    browserFragment.addCustomView(null);
                    break;
                // Refreshes every tab's home fragment through showFavorites, then also updates the
                // labels and shortcuts of the current tab's home fragment if it exists.
                case "com.tormetra.label.refresh.browserpro":
                    showFavorites();
                    HomeFragment homeFragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                    if (homeFragment != null) {
                        homeFragment.updateGameNewsLabel();
                        homeFragment.refreshShortcuts();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pauses or restarts downloads as connectivity changes. The pasued flag belongs to the
     * receiver and lives across broadcasts, but it is reset after every toast decision.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private boolean pasued = false;

        private void handleNetworkChange(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null)
                return;

            // wifiNotConnected is true only when the broadcast concerns WiFi and WiFi is now down;
            // moblieNotConnected works the same way for mobile data.
            boolean wifiNotConnected = false;
            boolean moblieNotConnected = false;

            if (info.getType() == ConnectivityManager.TYPE_WIFI && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                wifiNotConnected = true;
            }

            if (info.getType() == ConnectivityManager.TYPE_MOBILE && (mobNetInfo == null || !mobNetInfo.isConnected())) {
                moblieNotConnected = true;
            }

            // WiFi is up, so state-3 downloads with ifPause 0, meaning they were not paused by the
            // user, are restarted, and so are video tasks with ifPause 0. File downloads are
            // skipped while downloadBinder is still null.
            if (NetworkInfo.State.CONNECTED == info.getState() && wifiNetInfo != null && wifiNetInfo.isConnected()) {
                for (DownloadEntity downloadEntity : downloadDao.getByState(3)) {
                    if (downloadEntity.ifPause == 0 && downloadBinder != null) {
                        startDownload(downloadEntity, Boolean.TRUE, 0);
                    }
                }
                for (VideoTaskItem taskItem : downloadDao.getVideoTasks()) {
                    if (taskItem.getIfPause() == 0) {
                        startVideoDownload(taskItem, Boolean.TRUE);
                    }
                }
            } else if (wifiNotConnected || moblieNotConnected) {
                // Every state-3 download is paused, but pasued is set only by ones whose ifPause
                // was 0 before pausing. Tasks the user had already paused therefore do not trigger
                // the toast.
                for (DownloadEntity downloadEntity : downloadDao.getByState(3)) {
                    int ifPause = downloadEntity.ifPause;
                    if (downloadBinder != null) {
                        pauseDownload(downloadEntity);
                        if (ifPause == 0) {
                            pasued = true;
                        }
                    }
                }

                for (VideoTaskItem taskItem : downloadDao.getVideoTasks()) {
                    pauseDownload(taskItem);
                    if (taskItem.getIfPause() == 0) {
                        pasued = true;
                    }
                }

                // The message says WiFi was turned off when that was the cause. If isWifi reports
                // WiFi as on again by now, the toast is dropped and the flag is cleared.
                if (pasued) {
                    String message = "无网络，已暂停下载";
                    if (wifiNotConnected) {
                        message = "WIFI关闭，已暂停下载";
                    }
                    Boolean isWifi = CommonUtils.isWifi(activity);
                    if (isWifi != null && isWifi) {
                        pasued = false;
                        return;
                    }

                    CommonUtils.showToast(activity, message, 4000L);
                    pasued = false;
                }
            }
        }

        // Broadcasts are ignored while lastNetChangeTime is 0, that is, before resumeDownloads has
        // run, and for three seconds afterwards. For example, if the time is set at t, a broadcast
        // at t+2 s is dropped and one at t+4 s is handled.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (AppConfig.lastNetChangeTime == 0L || System.currentTimeMillis() - AppConfig.lastNetChangeTime < 3000L) {
                    return;
                }
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    if (downloadDao == null)
                        return;

                    postNetworkIntent(intent, received -> handleNetworkChange(context, received));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * True while a network check is queued on the handler. During that time, new broadcasts only
     * replace pendingIntent, so a burst of changes is handled once.
     */
    private boolean pendingNetworkCheck = false;

    interface IntentCallback {
        void onIntentReceived(Intent intent);
    }

    // Keeps only the latest connectivity intent and handles it once on the main thread.
    private void postNetworkIntent(Intent intent, IntentCallback callback) {
        try {
            pendingIntent = intent;
            if (pendingNetworkCheck)
                return;
            // If the handler is ever null, the intent is handled directly on the caller's thread
            // and nothing is queued.
            Handler mainHandler = handler;
            if (mainHandler == null) {
                callback.onIntentReceived(intent);
                return;
            }

            pendingNetworkCheck = true;
            // A delay of 0 still queues the check behind the work already on the main loop. If
            // scheduling throws, the latest pendingIntent is handled right away instead.
            mainHandler.postDelayed(() -> runPendingIntent(callback), 0L);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onIntentReceived(pendingIntent);
        }
    }

    /**
     * The flag is cleared only after the callback returns, so the next broadcast starts a new
     * queued check.
     */
    private void runPendingIntent(IntentCallback callback) {
        callback.onIntentReceived(pendingIntent);
        pendingNetworkCheck = false;
    }

    /**
     * Registers three receivers: actionReceiver for the app's actions, networkReceiver for
     * connectivity and mediaReceiver for storage events. onDestroy unregisters all three.
     */
    private void registerReceivers(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.popapkPlugin.down_app");
            filter.addAction("com.popapk.update");
            filter.addCategory("android.intent.category.DEFAULT");
            filter.addAction("collection_pro");
            filter.addAction("download_file_redownload_fast");
            filter.addAction("com.tormetra.label.refresh.browserpro");
            // These two actions carry the package prefix; actionReceiver strips it again before
            // matching.
            filter.addAction(packageName + ".quitFull");
            filter.addAction(packageName + ".HideTitlBar");
            // The app's own actions: only the app itself may send them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(actionReceiver, filter, packageName + ".permission.APP_BROADCAST", null);
            }
            exportReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
            mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
            mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry a file: data URI. A filter without that scheme would not
            // match them.
            mediaFilter.addDataScheme("file");
            mediaReceiver = new MediaReceiver();
            exportReceiver(mediaReceiver, mediaFilter);
        } catch (Exception e) {
        }
    }

    // From API 33 a receiver registered at run time must say whether other apps may reach it
    // (targets from API 34 are refused otherwise); before, it was always exported.
    private void exportReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * The width is the screen width less 30 dp, and the height is 9/16 of it in integer
     * arithmetic. For example, 1080 px minus 90 px gives 990 × 556. If the screen width is not yet
     * known, the height comes out at 0 or less and the previous sizes are kept.
     */
    private void updateImageSizes() {
        int width = AppConfig.screenWidth - CommonUtils.dp2px(30);
        int height = width * 9 / 16;
        if (height > 0) {
            AppConfig.imageHeight = height;
            AppConfig.imageWidth = width;
        }
    }

    /**
     * Rebuilds sites from the history table. The DAO is reopened if needed, and if the database is
     * still unavailable the list is left empty. A final "add website" tile is always appended.
     */
    private void refreshSites() {
        sites = new ArrayList<>();
        if (historyDb == null) {
            SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
            if (database != null) {
                historyDb = new HistoryDao(database, BrowserApplication.getInstance());
            }
        }
        if (historyDb == null)
            return;
        ArrayList<TransferItem> mainSitesDatas = historyDb.getAll();
        // Only on a first run with an empty table: the built-in JSON is used and
        // "position11version" is cleared.
        if (mainSitesDatas.size() == 0 && AppPrefs.getInstance().getRunNumber() == 0L) {
            ConfigPrefs.putString(BrowserApplication.appContext, "position11version", "");
            mainSitesDatas.addAll(parseSiteList(defaultSitesJson));
        }
        StringBuilder codes = new StringBuilder();
        // TransferItem fields are mapped back as parseSiteList stored them: key gives the tag
        // colour, name the icon, path the category, state the site id, source the title and target
        // the link.
        for (int i = 0; i < mainSitesDatas.size(); i++) {
            if (mainSitesDatas.get(i).getTarget().equals("https://gotobbs/")) {
                continue;
            }
            ContentItem site = new ContentItem();
            site.setTagColor(mainSitesDatas.get(i).getKey());
            if (mainSitesDatas.get(i).getName() != null) {
                site.setIcon(mainSitesDatas.get(i).getName());
            }
            if (mainSitesDatas.get(i).getPath() != null) {
                site.setCategory(mainSitesDatas.get(i).getPath());
            }
            // Nonzero states are gathered with a trailing comma. States 12 and 34 give "12,34,",
            // which becomes the siteid parameter of the add-website link.
            if (mainSitesDatas.get(i).getState() != 0) {
                site.setSiteId(String.valueOf(mainSitesDatas.get(i).getState()));
                codes.append(mainSitesDatas.get(i).getState() + ",");
            }
            site.setTitle(mainSitesDatas.get(i).getSource());
            site.setLink(mainSitesDatas.get(i).getTarget());
            sites.add(site);
        }
        ContentItem site = new ContentItem();
        String addSiteUrl = AppPrefs.getInstance().getValidDomain() + "/site.aspx?siteid=" + codes.toString();
        site.setTitle("");
        site.setIcon("addwebsite");
        site.setTagColor("#4bb466");
        site.setLink(addSiteUrl);
        sites.add(site);
    }

    @Override
    public List<ContentItem> getBookmarks() {
        refreshSites();
        return sites;
    }

    @Override
    public List<ContentItem> getHistoryList() {
        if (sites == null) {
            refreshSites();
        }
        return sites;
    }

    @Override
    public void clearWebHistory() {
        browserFragment.clearWebHistory();
    }

    @Override
    public void hideBrowser() {
        if (!isDownloadDialogShowing()) {
            browserFragment.hideToolbar();
        }
    }

    @Override
    public boolean isDownloadDialogShowing() {
        // True only when the dialog exists and is showing.
        return !(downloadDialog == null || !downloadDialog.isShowing());
    }

    @Override
    public void onHideCustomView() {
        browserFragment.onHideCustomView();
        browserFragment.clearBottomOffset(true);
        FullScreenUtils.showBars(activity);
        browserFragment.hidePageProgress();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getStringExtra("defaulturl") != null) {
            Intent setDefault = new Intent(activity, SetDefaultActivity.class);
            setDefault.putExtra("from", "1");
            ActivityUtils.startActivity(activity, setDefault);
        } else if (intent != null && intent.getStringExtra("url") != null) {
            String url = intent.getStringExtra("url");
            handlePushNews(url);
            // Type 1 closes the open panels before the URL loads.
            int from = intent.getIntExtra("type", 0);
            if (from == 1) {
                browserFragment.closePanels();
            }
            loadInTab(getCurrentTab(), url);
        } else if (intent.getStringExtra("zxing_result") == null || "".equals(intent.getStringExtra("zxing_result"))) {
            if (intent.getData() != null) {
                String dataUrl = intent.getDataString();
                loadInTab(getCurrentTab(), dataUrl);
            } else {
                Intent restart = new Intent();
                // A language change finishes this activity through exitBrowser, then starts the
                // browser activity again.
                if (intent.getBooleanExtra("changeLanguage", false)) {
                    exitBrowser();
                    restart.setClass(BrowserApplication.getInstance(), BrowserActivity.class);
                    ActivityUtils.startActivity(activity, restart);
                } else if (intent.getBooleanExtra("godownload", false)) {
                    Intent downloads = new Intent();
                    downloads.setClass(activity, DownloadManagerActivity.class);
                    ActivityUtils.startActivity(activity, downloads);
                }
            }
        } else {
            // The scanned text is appended unchanged to the default search URL prefix.
            String keyword = intent.getStringExtra("zxing_result");
            String searchUrl = AppPrefs.getInstance().getDefaultSearchUrl(activity) + keyword;
            loadInTab(getCurrentTab(), searchUrl);
        }
    }

    /**
     * Everything after "&hwzpushnewsid=" (15 characters long) is taken as the id. For example,
     * "...&hwzpushnewsid=42" reports "42" with type=7. A failed report is only logged.
     */
    private void handlePushNews(String url) {
        if (url.contains("&hwzpushnewsid=")) {
            String newstaskid = url.substring(url.indexOf("&hwzpushnewsid=") + 15);
            String pushurl = AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=7&PushQueueID=" + newstaskid;
            try {
                HttpRequester.request(activity, pushurl);
            } catch (Exception throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void openNewTab(String url) {
        tabManager.addTab(url);
    }

    @Override
    public void showMessage(boolean success, String message) {
        browserFragment.setTitleBar(success, message);
    }

    /**
     * Mount and scanner events set launchCount to 100. Removal, unmount and bad removal set it to
     * 0 and the download position to 2. When the storage path is the default app folder, running
     * (state 3) downloads are paused and stored as state 2.
     */
    class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || "android.intent.action.MEDIA_SCANNER_STARTED".equals(action) || "android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)) {
                BrowserApplication.launchCount = 100.0F;
            } else {
                if (Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                    BrowserApplication.launchCount = 0.0F;
                    ConfigPrefs.setDownloadPosition(activity, 2);
                    if (AppConfig.storagePath.equals(AppConfig.storageRoot + AppConfig.appFolder + File.separator)) {
                        if (downloadDao == null) {
                            SQLiteDatabase database = DownloadDbHelper.getInstance(activity).getDatabase();
                            if (database != null) {
                                downloadDao = new DownloadDao(database, activity);
                            }
                        }
                        if (downloadDao == null)
                            return;
                        for (DownloadEntity downloadEntity : downloadDao.getByState(3)) {
                            if (downloadBinder != null) {
                                downloadBinder.getManager().pauseTask(downloadEntity, activity);
                                downloadDao.updateStateByUrl(2, downloadEntity.Url, Boolean.TRUE);
                            }
                        }
                        AppConfig.storagePath = AppConfig.storageRoot + AppConfig.appFolder + File.separator;
                    }
                }
            }
        }
    }

    /**
     * Reads the arrays in parallel by index, taking the item count from "title". The tag colour
     * cycles through six entries, so item 7 gets tagColors[1]. Each site id is stored in both size
     * and state.
     */
    private List<TransferItem> parseSiteList(String json) {
        List<TransferItem> lists = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray names = jsonObject.optJSONArray("title");
            JSONArray urls = jsonObject.optJSONArray("url");
            JSONArray imgs = jsonObject.optJSONArray("img");
            jsonObject.optJSONArray("key");
            JSONArray siteids = jsonObject.optJSONArray("siteid");
            for (int i = 0; i < names.length(); i++) {
                TransferItem siteItem = new TransferItem();
                siteItem.setTarget(urls.optString(i));
                siteItem.setSource(names.optString(i));
                siteItem.setName(imgs.optString(i));
                siteItem.setKey(BrowserApplication.tagColors[i % 6]);
                String index = siteids.optString(i);
                if (index != null) {
                    siteItem.setSize(Integer.parseInt(index));
                    siteItem.setState(Integer.parseInt(index));
                }
                lists.add(siteItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * mode 0 sends refresh type 1; mode 1 inserts the entity and sends type 3; any other mode
     * sends nothing. In every case the entity's ifPause is then written back by URL. Any failure
     * ends in a retry toast.
     */
    private void startDownload(DownloadEntity entity, Boolean refresh, int mode) {
        try {
            if (activity == null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the service is not running, the task is started on the binder's manager and the
            // service is started, in the foreground on Android 8 and later. If it is running and
            // already has this task, the task is resumed; otherwise it is started.
            if (!ServiceUtils.isServiceRunning(activity, DownloadService.class.getName())) {
                downloadBinder.getManager().startTask(entity, activity);
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            } else if (downloadBinder.getManager().hasTasks() && downloadBinder.getManager().containsTask(entity)) {
                downloadBinder.getManager().resumeTask(entity, activity);
            } else {
                downloadBinder.getManager().startTask(entity, activity);
            }
            if (mode == 0) {
                sendRefreshBroadcast(entity, 1);
            } else if (mode == 1) {
                downloadDao.insert(entity);
                sendRefreshBroadcast(entity, 3);
            }
            // Type 2 downloads do not set the badge.
            if (entity.downloadType != 2) {
                browserFragment.setBadge(1);
            }
            downloadDao.updateStateByUrl(entity.ifPause, entity.Url, refresh);
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void restoreSession(Intent intent) {
        // Runs only before any tab exists, when the current index is -1.
        if (tabManager.getCurrentIndex() == -1) {
            if (ConfigPrefs.getTestNum(activity) == 0 && ConfigPrefs.isRestoreWebview(activity)) {
                // The saved URL string starts with "^" because saveTabUrls prefixes each URL with
                // it. "^a^b" is trimmed to "a^b" and split into [a, b].
                String webUrls = ConfigPrefs.getWebUrls(activity).substring(1);
                String[] webUels = webUrls.split("\\^");
                // Saved tabs are restored only when restoring is allowed and the number of URLs
                // equals the saved tab count; otherwise one default tab is created.
                if (ConfigPrefs.canRestore(activity) && webUels.length == ConfigPrefs.getTabCount(activity)) {
                    for (int i = 0; i < webUels.length; i++) {
                        String url = webUels[i];
                        // The tab at the saved position is created through addDefaultTab and
                        // restored unless its URL is a file: page. The others open through
                        // openNewTab, and empty or "null" entries are skipped.
                        if (ConfigPrefs.getCurrentPosition(activity) == i) {
                            ConfigPrefs.setCurrentPosition(activity, i);
                            Tab tab = addDefaultTab();
                            if (url != null && !url.equals("null") && !url.equals("") && !url.startsWith("file://")) {
                                tab.restoreUrl(url);
                            }
                        } else {
                            if (url != null && !url.equals("null") && !url.equals("")) {
                                openNewTab(url);
                            }
                        }
                    }
                    ConfigPrefs.setTabCount(activity, webUels.length);
                } else {
                    addDefaultTab();
                    ConfigPrefs.setCurrentPosition(activity, 0);
                    ConfigPrefs.setTabCount(activity, 1);
                }
            } else {
                addDefaultTab();
                ConfigPrefs.setCurrentPosition(activity, 0);
                ConfigPrefs.setTabCount(activity, 1);
            }
            SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
            if (database != null) {
                historyDb = new HistoryDao(database, BrowserApplication.getInstance());
            }
            // A URL or data URI in the launch intent is then loaded into the current tab,
            // replacing any restored page.
            if (intent != null) {
                String url = intent.getStringExtra("url");
                if (url != null) {
                    handlePushNews(url);
                    tabManager.getCurrentTab().load(url, null);
                } else {
                    String dataUrl = intent.getDataString();
                    if (dataUrl != null) {
                        tabManager.getCurrentTab().load(dataUrl, null);
                    }
                }
            }
        }
        // Restoring is allowed once per save: saveTabUrls sets the flag again.
        ConfigPrefs.setCanRestore(activity, false);
        // This session is open until the menu's exit writes 1; a start after any other end restores.
        ConfigPrefs.setTestNum(activity, 0);
    }

    /**
     * Reads results[0] and its weather_data[0]. The top-level currentArea is shown when present,
     * otherwise the city. The date field is stored in wendu. Message 1001 then hands the result to
     * the home fragment on the main thread.
     */
    private void parseWeather(String json) {
        try {
            weatherInfo = new WeatherInfo();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject result = jsonObject.optJSONArray("results").optJSONObject(0);
            String city = result.optString("currentCity");
            String area = jsonObject.optString("currentArea");
            String displayName = area == null || area.isEmpty() ? city : area;
            int pm25 = result.optInt("pm25");
            JSONObject today = result.optJSONArray("weather_data").optJSONObject(0);
            String date = today.optString("date");
            String weather = today.optString("weather");
            String dayPictureUrl = today.optString("dayPictureUrl");
            String nightPictureUrl = today.optString("nightPictureUrl");
            WeatherInfo info = weatherInfo;
            info.area = displayName;
            info.city = city;
            info.pm = pm25;
            info.wendu = date;
            info.weather = weather;
            info.picDay = dayPictureUrl;
            info.picNight = nightPictureUrl;
            handler.sendEmptyMessage(1001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A DownloadEntity is paused through the binder; anything else is cast to VideoTaskItem,
     * paused in the video cache and given state 7. Either kind is saved by URL and announced with
     * refresh type 2.
     */
    private void pauseDownload(Object task) {
        if (task instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) task;
            downloadBinder.getManager().pauseTask(entity, activity);
            downloadDao.updateStateByUrl(entity.ifPause, entity.Url, Boolean.TRUE);
        } else {
            VideoTaskItem item = (VideoTaskItem) task;
            VideoCacheManager.getInstance().pauseTask(item);
            item.setTaskState(7);
            downloadDao.updateVideoStateByUrl(item.getIfPause(), item.getUrl(), Boolean.TRUE);
        }
        sendRefreshBroadcast(task, 2);
    }

    /**
     * Type codes as used by the callers are 1 for restarted, 2 for paused and 3 for new. The task
     * must be Serializable to be put into the intent.
     */
    private void sendRefreshBroadcast(Object task, int type) {
        Intent intent = new Intent("cy.browser.core.controller.sendbroadrefreshui");
        intent.putExtra("type", type);
        intent.putExtra("entity", (Serializable) task);
        activity.sendBroadcast(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The bottom bar is raised again unless the find bar is showing.
        browserFragment.onConfigurationChanged(configuration);
        ((FragmentActivity) activity).getSupportFragmentManager();
        if (BrowserApplication.findBarShown) {
            return;
        }
        browserFragment.raiseBottomBar();
    }

    class DownloadStartApkListener implements View.OnClickListener {

        private File file;

        public DownloadStartApkListener(File file) {
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            // The file is handed to FileDeleter.shareFile, then the dialog is closed and the field
            // cleared.
            FileDeleter.shareFile(activity, file);
            installDialog.dismiss();
            installDialog = null;
        }
    }

    class DialogDismisListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            installDialog.dismiss();
            installDialog = null;
        }
    }

    /**
     * Shows a bottom dialog across the whole display width, with the file's thumbnail and title
     * when they can be read. In night mode, a full-size translucent dark layer (alpha B3, about 70
     * percent) is added over the dialog's decor view.
     */
    private void showInstallDialog(File file) {
        installDialog = new StyledDialog(activity, R.style.MyDialogStyle);
        installDialog.setCancelable(false);
        installDialog.show();
        Window window = installDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();

        p.width = (int) (d.getWidth() * 1.0);
        window.setAttributes(p);

        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_install_package);

        Drawable drawable = FileDeleter.loadThumbnail(activity, file.getPath());
        String title = FileDeleter.getFileTitle(activity, file.getPath());
        TextView fileName = (TextView) window.findViewById(R.id.file_name);
        ImageView iconImg = (ImageView) window.findViewById(R.id.file_img);
        if (drawable != null) {
            iconImg.setImageDrawable(drawable);
        }

        if (title != null) {
            fileName.setText(title);
        }

        window.findViewById(R.id.file_close).setOnClickListener(new DialogDismisListener());
        window.findViewById(R.id.file_forward).setOnClickListener(new DownloadStartApkListener(file));

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setBackgroundColor(Color.parseColor("#B3141416"));
        final RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        final ViewGroup content = (ViewGroup) window.getDecorView();

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BrowserApplication.appContext);
        String model = mSharedPreferences.getString("browser_model", "day");
        if (model.equals("night")) {
            content.addView(layout, mLayoutParams);
        }

    }

    /**
     * Returns null when the tab limit is reached, showing a toast unless silentWhenFull is set.
     * The first argument goes to createNewTab unchanged, so newTab's incognito flag arrives there.
     */
    private Tab openTab(boolean currentTab, boolean select, boolean silentWhenFull) {
        Tab tab = null;
        if (tabManager.canAddTab()) {
            tab = tabManager.createNewTab(currentTab);
            if (select) {
                setCurrentTab(tab);
            }
        } else {
            if (!silentWhenFull) {
                browserFragment.showTabLimitToast();
            }

        }
        return tab;
    }

    private void downloadUrl(String url) {
        // Goes through the same dialog as WebView downloads, with no user agent, disposition, MIME
        // type or length.
        onDownloadStart(url, null, null, null, 0L);
    }

    /**
     * Runs only for a logged-in user. The check runs on a new thread, and a reply containing the
     * showfeedbackrot marker sets the static flag and sends message 1002, so the badge is set on
     * the main thread.
     */
    private void checkFeedback() {
        if (ActivityUtils.getLoginInfo(activity) != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String serviceurl = "https://support.app.example/feedback/hasmessage?userid=" + ActivityUtils.getUid(activity) + "&packagename=" + activity.getPackageName() + "&browseruserid=" + com.tormetra.publiccode.common.ConfigPrefs.getUserId(activity)
                                + "&currentversion=" + ActivityUtils.getVersionName(activity);
                        String content = FileUtils.httpGet(serviceurl);
                        if (content.contains("\"showfeedbackrot\":1")) {
                            BrowserApplication.feedbackReplied = true;
                            handler.sendEmptyMessage(1002);
                        }
                    } catch (Exception ep) {
                        ep.printStackTrace();
                    }

                }
            };
            thread.start();
        }
    }

    @Override
    public void onCreate() {
        if (ConfigPrefs.isFeedback(activity)) {
            checkFeedback();
        }

    }

    @Override
    public void onDestroy() {
        // WebView timers are global to the process, so they are resumed here after onPause stopped
        // them, before the receivers and service are released.
        try {
            BrowserWebView view = tabManager.getCurrentTab().webView;
            webView = view;
            if (view != null) {
                view.onResume();
                webView.resumeTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.unbindService(downloadConnection);
        activity.unregisterReceiver(actionReceiver);
        activity.unregisterReceiver(mediaReceiver);
        activity.unregisterReceiver(networkReceiver);
        FullScreenUtils.showBars(activity);
        FullScreenAdManager.getInstance().release();
        // The run is counted when it ends: the first run reads 0 all through (built-in sites,
        // default-browser prompt).
        AppPrefs.getInstance().incrementRunNumber();
    }

    @Override
    public void onDownloadStart(String url, String userAgentString, String contentDisposition, String mimeType, long contentLength) {
        showDownloadDialog(url, userAgentString, contentDisposition, mimeType, contentLength);
    }

    /**
     * Returns early when storage is unavailable, a dialog is already showing or there is no
     * activity. The dialog is shown only when isWifi returns a value and the DAO exists; otherwise
     * it is created but never shown.
     */
    private void showDownloadDialog(String url, String userAgentString, String contentDisposition, String mimeType, long contentLength) {
        if (!FileDeleter.isStorageAvailable()) {
            Toast.makeText(activity, activity.getString(R.string.unavailable_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isDownloadDialogShowing()) {
            return;
        }
        dismissMenu();
        if (activity == null) {
            return;
        }
        Boolean isWifi = CommonUtils.isWifi(getActivity());
        downloadDialog = new StyledDialog(activity, R.style.MyDialogStyle);
        downloadDialog.setCancelable(false);
        if (isWifi != null && downloadDao != null) {
            if (activity != null && !activity.isFinishing()) {
                downloadDialog.show();
                com.tormetra.publiccode.common.ConfigPrefs.onDownloadDialogShown(activity);
                Window window = downloadDialog.getWindow();
                Display display = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = (int) (display.getWidth() * 1.0);
                // The non-WiFi layout is taller (278 dp against 213 dp) because it also shows the
                // mobile-data tip.
                attributes.height = isWifi ? CommonUtils.dp2px(213) : CommonUtils.dp2px(278);
                window.setAttributes(attributes);
                window.setGravity(Gravity.BOTTOM);
                window.setContentView(R.layout.dialog_download);
                window.setWindowAnimations(R.style.mystyle);
                TextView nameView = (TextView) window.findViewById(R.id.download_name);
                TextView sizeView = (TextView) window.findViewById(R.id.download_size);
                TextView tipView = (TextView) window.findViewById(R.id.download_tip);
                RelativeLayout tipLayout = (RelativeLayout) window.findViewById(R.id.download_tip_layout);
                Button waitButton = (Button) window.findViewById(R.id.download_wait);
                Button downloadButton = (Button) window.findViewById(R.id.download_start);
                TextView cancelView = (TextView) window.findViewById(R.id.download_cancel);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadDialog.cancel();
                        getCurrentTab().onDownloadHandled();
                    }
                });
                String sizeText;
                // An unknown length (0 or less) shows the "unknown" text, and the tip then leaves
                // out the data-usage clause.
                if (contentLength <= 0L) {
                    sizeText = "未知";
                } else {
                    sizeText = FileDeleter.formatSize(contentLength);
                }
                if (sizeText != null) {
                    sizeView.setText(sizeText);
                    tipView.setText("当前为非WIFI网络，"
                            + (sizeText.equals("未知") ? "" : "下载会耗费" + sizeText + "流量，")
                            + "确认下载吗？");
                }
                Uri uri = Uri.parse(url);
                final DownloadEntity downloadEntity = new DownloadEntity(uri.toString());
                downloadEntity.downloadType = 0;
                String fileName = ActivityUtils.guessFileName(url, contentDisposition);
                nameView.setText(fileName);
                downloadEntity.FileName = fileName;
                // Only entries in state 0 are compared, and the match is by exact file name.
                ArrayList<DownloadEntity> list = downloadDao.getByState(0);
                duplicateFile = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).FileName.equals(downloadEntity.FileName)) {
                        duplicateFile = true;
                        break;
                    }
                }
                // On WiFi, the tip and cancel views are hidden and the wait button only closes the
                // dialog.
                if (isWifi) {
                    tipLayout.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                    waitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadDialog.cancel();
                            getCurrentTab().onDownloadHandled();
                        }
                    });
                } else {
                    tipLayout.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    waitButton.setText("等待WIFI时下载");
                    // Off WiFi, the wait button queues the entity in the DAO instead of starting
                    // it, with connectType 1 if WiFi is still off when it is pressed. The same
                    // duplicate checks as the download button apply.
                    waitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadDialog.cancel();
                            Boolean wifiNow = CommonUtils.isWifi(activity);
                            String separator = File.separator;
                            // A file already in either download folder, or a listed duplicate
                            // without forceDownload, leads to the "task exists" prompt instead.
                            if (!FileDeleter.fileExists(AppConfig.storageRoot + AppConfig.appFolder + separator + AppConfig.appName + separator + downloadEntity.FileName)
                                    && !FileDeleter.fileExists(BrowserApplication.storageDir + AppConfig.downloadDir + downloadEntity.FileName)
                                    && (!duplicateFile || forceDownload)) {
                                CommonUtils.showToast(activity, "下载任务已创建，将在接入WIFI后下载", 4000L);
                                if (wifiNow != null) {
                                    downloadEntity.connectType = !wifiNow ? 1 : 0;
                                }
                                downloadDao.insert(downloadEntity);
                                ConfigPrefs.setShowDownloadNotice(activity, true);
                                browserFragment.setBadge(1);
                            } else {
                                forceDownload = false;
                                ConfirmDialog2 dialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, R.style.ConfirmDialogStyle);
                                dialog.setMessage(activity.getString(R.string.download_task_exists));
                                dialog.setTitleText("");
                                dialog.setConfirmText("确认");
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                            // Every button path ends by telling the current tab that the download
                            // was handled.
                            getCurrentTab().onDownloadHandled();
                        }
                    });
                }
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadDialog.cancel();
                        String separator = File.separator;
                        if (!FileDeleter.fileExists(AppConfig.storageRoot + AppConfig.appFolder + separator + AppConfig.appName + separator + downloadEntity.FileName)
                                && !FileDeleter.fileExists(BrowserApplication.storageDir + AppConfig.downloadDir + downloadEntity.FileName)
                                && (!duplicateFile || forceDownload)) {
                            startDownloadTask(downloadEntity);
                        } else {
                            forceDownload = false;
                            ConfirmDialog2 dialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, R.style.ConfirmDialogStyle);
                            dialog.setMessage(activity.getString(R.string.download_task_exists));
                            dialog.setTitleText("");
                            dialog.setConfirmText("确认");
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                        getCurrentTab().onDownloadHandled();
                    }
                });
            }
        }
    }

    /**
     * Sets connectType to 0 on WiFi and 1 otherwise, and starts the task on the manager before the
     * service is started. If the service is not running, it is bound and started, in the
     * foreground on Android 8 and later. Any exception, including one from a null binder, only
     * shows the failure toast.
     */
    private void startDownloadTask(DownloadEntity entity) {
        try {
            if (activity == null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                return;
            }
            browserFragment.closeMenus();
            Boolean isWifi = CommonUtils.isWifi(activity);
            if (isWifi != null) {
                entity.connectType = isWifi ? 0 : 1;
            }
            downloadBinder.getManager().startTask(entity, activity);
            if (!ServiceUtils.isServiceRunning(activity.getApplicationContext(), DownloadService.class.getName())) {
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                activity.bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }
            if (entity.downloadType != 2) {
                ConfigPrefs.setShowDownloadNotice(activity, true);
                browserFragment.setBadge(1);
            }
        } catch (Exception e) {
            if (activity != null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called when the service connects. It sets lastNetChangeTime, which opens networkReceiver's
     * three-second window. On WiFi, state-3 downloads and video tasks with ifPause 0 are
     * restarted. Off WiFi, those video tasks are stored as state 7 and file downloads are left
     * alone. If isWifi returns null, nothing changes.
     */
    private void resumeDownloads() {
        if (downloadDao == null) {
            return;
        }
        AppConfig.lastNetChangeTime = System.currentTimeMillis();
        Boolean isWifi = CommonUtils.isWifi(activity);
        for (DownloadEntity entity : downloadDao.getByState(3)) {
            if (entity.ifPause == 0 && isWifi != null && isWifi) {
                startDownload(entity, isWifi, 0);
            }
        }
        for (VideoTaskItem item : downloadDao.getVideoTasks()) {
            if (item.getIfPause() == 0) {
                if (isWifi != null && isWifi) {
                    startVideoDownload(item, isWifi);
                    continue;
                }
                if (isWifi != null) {
                    item.setTaskState(7);
                    downloadDao.updateVideoTask(item);
                }
            }
        }
    }

    private void startVideoDownload(VideoTaskItem item, Boolean refresh) {
        try {
            VideoCacheManager.getInstance().startTask(item);
            browserFragment.setBadge(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchWeather(String url, String area, boolean saveLocation) {
        // The response arrives on HttpRequester's callback and is handled by
        // handleWeatherResponse.
        HttpRequester.fetch(activity, url, response -> handleWeatherResponse(area, saveLocation, response));
    }

    private void handleWeatherResponse(String area, boolean saveLocation, String response) {
        try {
            // Only a response with success status is cached, with its expiry set ten minutes
            // ahead. When saveLocation is set, the JSON is stored as the location whatever its
            // status.
            String json = CommonUtils.applyArea(response, area);
            if (json.contains("\"status\":\"success\"")) {
                parseWeather(json);
                long currentTimeMillis = System.currentTimeMillis();
                ConfigPrefs.putString(activity, "weather_json", json);
                ConfigPrefs.setWeatherTime(activity, currentTimeMillis + 600000L);
            }
            if (saveLocation) {
                ConfigPrefs.saveLocationJson(activity, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three location sources in turn. An empty response or an error from the first two moves
     * on to the next one, and the last source saves its result only if it is non-empty.
     */
    private void requestCityByIp() {
        HttpRequester.fetchWithError(activity, "http://ip.ws.126.net/ipquery", s -> handleIpQueryResult(s), s -> handleIpQueryError(s));
    }

    private void handleIpQueryResult(String s) {
        if (TextUtils.isEmpty(s)) {
            requestCityJson();
        } else {
            ConfigPrefs.saveLocationJson(activity, s);
        }
    }

    private void handleIpQueryError(String s) {
        requestCityJson();
    }

    private void requestCityJson() {
        HttpRequester.fetchWithError(activity, "https://pv.sohu.com/cityjson", s -> handleCityJson(s), s -> handleCityJsonError(s));
    }

    private void handleCityJson(String s) {
        if (TextUtils.isEmpty(s)) {
            requestIpFromServer();
        } else {
            ConfigPrefs.saveLocationJson(activity, s);
        }
    }

    private void handleCityJsonError(String s) {
        requestIpFromServer();
    }

    private void requestIpFromServer() {
        HttpRequester.fetch(activity, AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=1919", s -> handleIpJson(s));
    }

    private void handleIpJson(String s) {
        if (!TextUtils.isEmpty(s)) {
            ConfigPrefs.saveLocationJson(activity, s);
        }
    }

    @Override
    public void pauseVideo() {
        browserFragment.pauseVideo();
    }

    @Override
    public void onLowMemory() {
        browserFragment.setBadge(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Tab currentTab = getCurrentTab();
        // Request 111 is the page's file chooser. Each pending callback is answered, with null on
        // cancel, so the page's chooser request does not stay open.
        if (requestCode == 111) {
            if (resultCode != Activity.RESULT_OK) {
                if (currentTab.getFileCallback() != null) {
                    currentTab.getFileCallback().onReceiveValue(null);
                }

                if (currentTab.getFilePathCallback() != null) {
                    currentTab.getFilePathCallback().onReceiveValue(null);
                }
            } else {
                ValueCallback<Uri[]> filePathCallback = currentTab.getFilePathCallback();
                ValueCallback<Uri> fileCallback = currentTab.getFileCallback();
                Intent tempCameraIntents = currentTab.getCaptureIntent();
                String cameraPath = currentTab.getCameraPath();
                try {
                    // Before Lollipop, the single-Uri callback gets the picked or captured file
                    // only if the file exists. From Lollipop on, a camera path is preferred over
                    // the returned data URI. Any failure answers with an empty array.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (fileCallback == null)
                            return;
                        String filepath = FileChooserUtils.getFilePath(activity, tempCameraIntents, intent);
                        if (TextUtils.isEmpty(filepath))
                            return;
                        File file = new File(filepath);
                        if (file.exists()) {
                            fileCallback.onReceiveValue(Uri.fromFile(new File(filepath)));
                        } else {
                            return;
                        }
                    } else {
                        if (filePathCallback == null)
                            return;
                        if (!TextUtils.isEmpty(cameraPath)) {
                            filePathCallback.onReceiveValue(new Uri[]{ Uri.fromFile(new File(cameraPath))});
                        } else if (intent != null) {
                            String uriPath = intent.getDataString();
                            if (uriPath != null) {
                                filePathCallback.onReceiveValue(new Uri[]{ Uri.parse(uriPath)});
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
            }
        }

        // Result 89 applies the saved font size to every tab; result 99999 does the same and also
        // clears every tab's cache when "cache" is true.
        if (requestCode == 88 && resultCode == 89) {
            int fontSize = ConfigPrefs.getFontSize(activity);
            for (int i = 0; i < tabManager.getTabCount(); i++) {
                tabManager.getTab(i).setFontSize(fontSize);
            }
        }

        if (requestCode == 1070 && resultCode == 1070) {
            browserFragment.refreshUserState();
        }

        if (requestCode == 88 && resultCode == 99999) {
            int fontSize = ConfigPrefs.getFontSize(activity);
            for (int i = 0; i < tabManager.getTabCount(); i++) {
                tabManager.getTab(i).setFontSize(fontSize);
            }
            if (intent != null) {
                boolean choseCache = intent.getBooleanExtra("cache", false);
                if (choseCache) {
                    for (int i = 0; i < tabManager.getTabCount(); i++) {
                        tabManager.getTab(i).clearCache();
                    }
                }
            }
        }

        // A scanned result opens as a novel chapter when novel mode is on, otherwise in the
        // current tab. An empty or missing result shows the invalid-code toast.
        if (requestCode == 0 && resultCode == 90) {
            String result = "";
            if (intent != null) {
                result = intent.getStringExtra("result");
            }
            if (result != null && !"".equals(result)) {
                if (NovelFlags.enabled) {
                    ChapterEntity ce = new ChapterEntity();
                    ce.setLink(result);
                    ce.setTitle("");
                    tabManager.getCurrentTab().getNovelReader().exit();
                    tabManager.getCurrentTab().getNovelReader().loadChapter(ce);
                } else {
                    loadInTab(currentTab, result);
                }
            } else {
                Toast.makeText(activity, "二维码无效", Toast.LENGTH_SHORT).show();
            }
        }

        // The district is used as the area when it is non-empty, otherwise the city. Both are
        // always placed in the URL.
        if (requestCode == 108) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent.getExtras() != null) {
                    String city = intent.getStringExtra("city");
                    String district = intent.getStringExtra("district");
                    String weatherUrl = AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=19&city=" + city + "&area=" + district;
                    if (!district.isEmpty()) {
                        fetchWeather(weatherUrl, district, false);
                    } else {
                        fetchWeather(weatherUrl, city, false);
                    }
                }
            }
        }

        if (requestCode == 5002) {
            if (CommonUtils.hasPermission(activity, PermissionConstants.CAMERA_PERMISSION)) {
                CommonUtils.onPermissionGranted(activity);
            }
        } else if (requestCode == 5003) {
            currentTab.onCaptureDone();
        }

        // The video player leaves fullscreen only if the device is in landscape.
        if (requestCode == 6009) {
            MyJzvdStd player = browserFragment.getVideoPlayer();
            if (player != null && ActivityUtils.isLandscape(activity)) {
                player.exitFullScreen();
            }
        }

    }

    /**
     * Cookie acceptance stays on; session cookies and then all cookies are removed, and the result
     * is synced.
     */
    @Override
    public void onNegative() {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        browserFragment.onShowCustomView(view, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In novel mode, while read-aloud is not running, volume up turns to page 1 and volume
        // down to page 0, and the key is consumed.
        if (NovelFlags.enabled && !ReadAloudService.running) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                turnPage(1);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                turnPage(0);
                return true;
            }
        }
        return browserFragment.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always returns false, so no touch event is consumed here.
        return false;
    }

    /**
     * Pauses the current WebView and, through pauseTimers, the timers of all WebViews, hides the
     * system bars and sets paused. onResume undoes these steps.
     */
    @Override
    public void onPause() {
        try {
            webView = tabManager.getCurrentTab().webView;
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        } catch (Exception ew) {
            ew.printStackTrace();
        }
        browserFragment.onPause();
        FullScreenUtils.hideBars(activity);
        paused = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void saveState(Bundle outState) {
        browserFragment.saveState(outState);
    }

    @Override
    public void exitBrowser() {
        // Pending handler messages are removed so that weather or install notices do not run after
        // finish.
        handler.removeCallbacksAndMessages(null);

        // Writing 1 here is what restoreSession's getTestNum check sees on the next start.
        ConfigPrefs.setTestNum(BrowserApplication.appContext, 1);
        FullScreenUtils.showBars(activity);
        for (int i = 0; i < getTabManager().getTabCount(); i++) {
            browserFragment.onTabLoaded(getTabManager().getTab(i));
        }
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        tabManager.getCurrentTab().clearFocus();
        tabManager.getCurrentTab().dismissPopup();
    }

    @Override
    public void onStop() {
        browserFragment.refreshUserState();
    }

    @Override
    public void navigateUp() {
        browserFragment.navigateUp();
    }

    @Override
    public void openMoreMenu() {
        browserFragment.showMenu();
    }

    // Downloads the native adblock library for the device ABI when it is missing.
    @Override
    public void fetchAdblockLibrary(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // If the library is already installed in the private libs folder, there is nothing to do.
        File file = context.getDir("libs", Context.MODE_PRIVATE);
        if (new File(file.getAbsolutePath() + "/libadblockplus-jni.so").exists()) {
            return;
        }
        String osCPU = Build.CPU_ABI;
        // The expected checksum depends on whether the ABI name contains arm64-v8a. The staging
        // folder and archive are named by a hash of the ABI name.
        String MD5 = osCPU.contains("arm64-v8a") ? "985826d8cc51c9d6a03d3afb6435d8db" : "f9d5d0e633c23bc7646ecf7fb6d8c6ea";

        File homeDirectory = context.getDir("libs", Context.MODE_PRIVATE);
        String hashName = SignUtils.toHashString(osCPU);
        // Staged in the app's private folder, where no other app can replace the library between
        // the checksum and the install.
        String stagingDir = context.getFilesDir() + "/" + AppEnvironment.appName + "/packagename/";
        String libPath = stagingDir + hashName;
        File destFile = new File(libPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        // The download runs on a new thread and reports success through the handler.
        Thread thread = new Thread(() -> downloadLibraryZip(hashName, stagingDir, MD5, libPath, homeDirectory, context));
        thread.start();

    }

    int getMaxTabCount() {
        return 20;
    }

    @Override
    public void showSearchInput() {
        browserFragment.showSearchInput();
    }

    public void updateNavigation() {
        browserFragment.updateNavigation();
    }

    @Override
    public void saveState() {
        browserFragment.reloadPage();
    }

    @Override
    public void onFindAction(int progress) {
        browserFragment.runFindAction(progress);
    }

    @Override
    public void showProgress() {
        browserFragment.getWebFragment().setActive(true);
        browserFragment.showMenu();
    }

    @Override
    public void stopVideo() {
        browserFragment.stopVideo();
    }

    @Override
    public void updateTabState(Tab tab, boolean isHomePage) {
        browserFragment.setTabActive(tab, isHomePage);
        saveHistory();
    }

    @Override
    public void onTabClosed(Tab tab) {
        browserFragment.setActiveTab(tab);
    }

    @Override
    public void showToolbar() {
        browserFragment.getWebFragment().refreshLayout();
    }

    public void turnPage(final int direction) {
        browserFragment.turnPage(direction);
    }

    @Override
    public void saveTabUrls() {
        String url = "";
        for (int i = 0; i < getTabManager().getTabCount(); i++) {
            if (getTabManager().getTab(i).isHome()) {
                url = url + "^" + (getTabManager().getTab(i).getHomeUrl().equals("") ? "file:///android_asset/home/custompage.html" : getTabManager().getTab(i).getHomeUrl());
            } else {
                url = url + "^" + (getTabManager().getTab(i).getCurrentUrl().equals("") ? "file:///android_asset/home/custompage.html" : getTabManager().getTab(i).getCurrentUrl());
            }
        }
        ConfigPrefs.setWebUrls(activity, url);
        ConfigPrefs.setCanRestore(activity, true);
    }

    @Override
    public void clearMemory() {
        getCurrentTab().getNovelReader().clear();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (NovelFlags.enabled) {
            browserFragment.showShareDialog();
            browserFragment.getWebFragment().setFullscreen(fullscreen, false);
        }
    }

    public void setBrowserFragment(MainUi mainUi) {
        this.browserFragment = mainUi;
    }

    @Override
    public void onTabSelected(Tab tab) {
        browserFragment.switchToTab(tab, 0);
    }

    @Override
    public void bindSearchInput(EditText et) {
        browserFragment.bindSearchInput(et);
    }

    /**
     * With a tab given, the URL loads there and that tab's progress is shown. With null, the
     * current tab loads it without the progress call.
     */
    protected void loadUrl(Tab tab, String url, Map<String, String> headers) {
        if (tab != null) {
            tab.load(url, headers);
            browserFragment.showTabProgress(tab);
        } else {
            getCurrentTab().load(url, headers);
        }
    }

    @Override
    public void stopLoading() {
        if (NovelFlags.enabled) {
            setFullscreen(false);
        }
    }

    @Override
    public void showTabProgress(Tab tab) {
        browserFragment.showTabProgress(tab);
    }

    @Override
    public void refreshWeather() {
        loadWeather();
    }

    @Override
    public void setRefreshing(boolean b) {
        browserFragment.clearBottomOffset(b);
    }

    public void hideTip() {
        browserFragment.hideTip();
    }

    @Override
    public void showDownloads() {
        browserFragment.onTabClosedUi(tabManager.getCurrentTab());
    }

    @Override
    public void refreshTheme() {
        if (browserFragment != null) {
            browserFragment.refreshTheme();
        }
    }

    @Override
    public void showBookmarkDialog() {
        browserFragment.showBookmarkDialog();
    }

    @Override
    public void hideStartPage() {
        browserFragment.hideStartPage();
    }

    public void refreshToolbar() {
        browserFragment.refreshToolbar();
    }

    @Override
    public void onTabSwitched(Tab selectTab) {
        browserFragment.showErrorView();
    }

    /**
     * The PageView overlay is added only when the WebView has no child yet. Scrolling to the top
     * first puts it over the visible area, and the no-argument saveState that follows calls
     * browserFragment.reloadPage.
     */
    @Override
    public void addPageView() {
        try {
            WebView webView = tabManager.getCurrentTab().getWebView();
            if (webView.getChildCount() == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                pageView = new PageView(getContext());
                webView.scrollTo(0, 0);
                webView.addView(pageView, layoutParams);
                saveState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openBookmark(ReadingItem selectBookmark) {
        browserFragment.openReadingItem(selectBookmark);
    }

    @Override
    public void onPageThumbnail(Tab tab, WebView view, Bitmap captureBitmap) {
        String url = CommonUtils.getHost(view.getUrl());
        FileDeleter.saveBitmap(activity, url, captureBitmap);
    }

    @Override
    public FictionBean getFictionInfo() {
        return tabManager.getCurrentTab().getFiction();
    }

    /**
     * The file name is the text after the last slash, cut at "?". For example, ".../app.apk?v=2"
     * becomes "app.apk". If that file already exists and parses as a package, the install dialog
     * opens instead of a new download.
     */
    @Override
    public void downloadApk(String s) {
        if (updateChecking) {
            return;
        }
        updateChecking = true;
        String fileName = s.substring(s.lastIndexOf("/") + 1);
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        File downFile = new File(AppConfig.storageRoot + AppConfig.appFolder + File.separator + AppConfig.appName + File.separator + fileName);
        if (downFile.exists()) {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(downFile.getPath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                showInstallDialog(downFile);
                updateChecking = false;
                return;
            }
        }
        String info = "下载中...";
        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
        DownloadEntity downloadEntity = new DownloadEntity(Uri.parse(s).toString());
        downloadEntity.downloadType = 0;
        downloadEntity.FileName = fileName;
        startDownloadTask(downloadEntity);
        updateChecking = false;
    }

    // Refreshes the adblock rules at most every four hours.
    @Override
    public void updateAdblockRules(Context context) {
        // A missing rules file always leads to a download.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        File dir = context.getDir("adblock", Context.MODE_PRIVATE);
        String absolutePath = dir.getAbsolutePath();
        String adblockFilePath = absolutePath + "/patterns.ini";
        File adblockFile = new File(adblockFilePath);
        if (adblockFile.exists()) {
            long currentTimeMillis = System.currentTimeMillis();
            // The window is four hours (14,400,000 ms) from the saved update time. Within it, an
            // existing file is kept.
            long adblockFileTime = AppModeUtils.getAdblockUpdateTime(context) + (long)(4 * 60 * 60 * 1000);
            if (currentTimeMillis < adblockFileTime) {
                return;
            }
        }
        Thread thread = new Thread(() -> downloadAdblockRules(absolutePath, context));
        thread.start();
    }

    @Override
    public void openUrlInTab(Tab tab, String url) {
        loadUrl(tab, url, null);
    }

    @Override
    public Tab newTab(boolean incognito, boolean select, boolean silentWhenFull) {
        return openTab(incognito, select, silentWhenFull);
    }

    public Tab addDefaultTab() {
        // Never incognito, always selected, and a toast is shown when the tab limit is reached.
        return newTab(false, true, false);
    }

    @Override
    public void restoreTabs(Intent intent) {
        restoreSession(intent);
    }

    @Override
    public void bindWebView(WebView webView) {
        browserFragment.bindWebView(webView);
    }

    @Override
    public void onFinish() {
        // Reopens both DAOs and hands the new download DAO to DownloadHelper and the binder's task
        // list. The current tab's data and the UI's inputs and tabs are cleared. The sticky
        // "refreshLable" event also reaches subscribers that register later.
        try {
            SQLiteDatabase downloadDb = DownloadDbHelper.getInstance(activity).getDatabase();
            downloadDao = new DownloadDao(downloadDb, BrowserApplication.getInstance());
            SQLiteDatabase historydb = DatabaseHelper.getInstance().getDatabase();

            if (historydb != null) {
                historyDb = new HistoryDao(historydb, BrowserApplication.getInstance());
            }
            tabManager.getCurrentTab().resetData();
            DownloadHelper.init(downloadDao);
            downloadBinder.getManager().reloadTasks();
            browserFragment.clearInputFocus();
            browserFragment.clearTabs();
            EventBus.getDefault().postSticky("refreshLable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        getCurrentTab().navigate(url);
    }

    @Override
    public void loadUrlInTab(Tab tab, String url) {
        browserFragment.selectTab(tab);
    }

    @Override
    public void onPageStarted(Tab tab, String value, int state) {
        browserFragment.updateState(value, state);
    }

    @Override
    public void onTabDeactivated(Tab tab, int index) {
        browserFragment.setTabActive(tab, false);
    }

    @Override
    public void removePageView() {
        try {
            tabManager.getCurrentTab().getWebView().removeAllViews();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void dismissMenu() {
        browserFragment.dismissMenu();
    }

    @Override
    public void hidePageProgress() {
        browserFragment.hidePageProgress();
    }

    @Override
    public void showFindBar() {
        browserFragment.showFindBar(this);
    }

    @Override
    public void openUrl(String url) {
        browserFragment.setAddress(url);
    }

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    @Override
    public Tab getCurrentTab() {
        return tabManager.getCurrentTab();
    }

    @Override
    public void showErrorCover() {
        browserFragment.showErrorCover();
    }

    @Override
    public void hideHomepage() {
        browserFragment.hideHomepage();
    }

    @Override
    public void removeTab(Tab tabToDelete) {
        browserFragment.hideErrorView();
    }

    @Override
    public void updateToolbar() {
        browserFragment.updateToolbar();
    }

    @Override
    public void setTitle(String title) {
        getCurrentTab().setTitle(title);
    }

    @Override
    public void hideSearchBar() {
        browserFragment.hideSearchBar();
    }

    @Override
    public void showFavorites() {
        // Every tab's home fragment, looked up by its tag "home" plus the tab's hashCode, is asked
        // to refresh; tabs without one are skipped.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        for (int i = 0; i < getTabManager().getTabCount(); i++) {
            HomeFragment webViewFragment = (HomeFragment) fragmentManager.findFragmentByTag("home" + getTabManager().getTab(i).hashCode());
            if (webViewFragment != null) {
                webViewFragment.requestRefresh();
            }
        }
    }

    @Override
    public void setProgress(int value) {
        browserFragment.setScrollPosition(value);
    }

    @Override
    public void onRestart() {
        tabManager.getCurrentTab().restore();
    }

    @Override
    public void clearHistory() {
        if (historyDb != null) {
            // Type 1 is the type saveHistory gives its entries.
            historyDb.delete(1);
        }
    }

    @Override
    public void refreshBookmarks() {
        browserFragment.refreshBookmarks();
    }

    @Override
    public void toggleDesktopMode() {
        browserFragment.reloadCurrent();
    }

    @Override
    public void closeAll() {
        browserFragment.setScrollPosition(4);
    }

    @Override
    public void setDesktopMode(boolean desktop) {
        browserFragment.setLoadingVisible(true);
        browserFragment.setDesktopMode(desktop);
    }

    @Override
    public void findAll(String text) {
        browserFragment.findAll(text);
    }

    @Override
    public void refreshUi() {
        browserFragment.refreshUi();
    }

    public void closeMenus() {
        browserFragment.closeMenus();
    }

    @Override
    public void enterFullscreen() {
        // Does nothing when already in fullscreen.
        if (!FullScreenUtils.isFullScreen()) {
            browserFragment.clearBottomOffset(false);
            FullScreenUtils.enterFullScreen(activity);
            browserFragment.hideNavigation();
        }
    }

    @Override
    public ShareTarget getShareInfo() {
        return toolbarPresenter;
    }

    @Override
    public void setCurrentTab(Tab tab) {
        // A null tab is ignored; otherwise the UI and TabManager both switch to the tab.
        if (tab != null) {
            browserFragment.setCurrentTab(tab);
            tabManager.selectTabItem(tab);
        }
    }

    @Override
    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    /**
     * The first child of the current WebView is cast to PageView. If the WebView has no child, or
     * anything throws, the last PageView created by addPageView is returned.
     */
    @Override
    public PageView getPageView() {
        try {
            WebView web = tabManager.getCurrentTab().getWebView();
            if (web.getChildCount() == 0) {
                return pageView;
            } else {
                return (PageView) web.getChildAt(0);
            }
        } catch (Exception ex) {
            return pageView;
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Nothing is saved while the page is loading. title.title is stored as the URL and title.host
     * as the title; both must be present, and the URL must be valid. Blocked URLs get weight 0.
     */
    public void saveHistory() {
        PageSecurityInfo title = getCurrentTab().getSecurityInfo();
        try {
            if (title.loading) {
                return;
            }
            if (title.host != null && !title.host.equals("") && AppConfig.isValidUrl(title.title)) {
                UrlEntity site = new UrlEntity();
                site.setUrl(title.title);
                site.setTitle(title.host);
                site.setTimestamp(System.currentTimeMillis());
                site.setType(1);
                if (CommonUtils.isBlockedUrl(site.getUrl()))
                    site.setWeight(0);
                else
                    site.setWeight(1);
                site.setOrderby(0L);
                // With no database, a storage-full toast is shown and nothing is saved.
                if (DatabaseHelper.getInstance().getDatabase() == null) {
                    Toast.makeText(activity, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = site.getUrl();
                // Nothing is recorded in no-cache mode or for the app's own site.aspx page.
                if (!BottomMoreMenuBar.noCacheOpen && !url.startsWith(AppPrefs.getInstance().getValidDomain() + "/site.aspx")) {
                    if (historyDb != null) {
                        historyDb.save(site, false);
                    }
                }
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }

    }

    @Override
    public MainUi getMainUi() {
        return browserFragment;
    }

    @Override
    public WebFragment getWebFragment() {
        return browserFragment.getWebFragment();
    }

    @Override
    public BrowserWebView getWebView() {
        return tabManager.getCurrentTab().getWebView();
    }

    private void loadInTab(Tab tab, String url) {
        tab.load(url, null);
    }

    /**
     * Makes up to three attempts, waiting 3 s after each of the first two failures, and replaces
     * any earlier archive. On success, the archive is unzipped and deleted, the update time is
     * saved, and messages 5005 and then 5004 (one second later) are posted. After the third
     * failure, the error is reported once.
     */
    private void downloadAdblockRules(String dir, Context context) {
        if (activity == null) {
            return;
        }
        boolean successFlag = false;
        int index = 0;
        while (!successFlag && index < 3) {
            String currentUrl = "https://" + "rules.cdn.example" + "/abprules.zip";
            String destZipPath = dir + "/abprules.zip";
            File destZipFile = new File(destZipPath);
            if (destZipFile.exists()) {
                destZipFile.delete();
            }
            try (InputStream is = new URL(HttpRequester.rewriteUrl(currentUrl)).openConnection().getInputStream();
                 OutputStream os = new FileOutputStream(destZipPath)) {
                byte[] bs = new byte[1024];
                int len;
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                os.close();
                is.close();

                ArchiveUtils.unzip(destZipFile, dir + "/", null);
                ArchiveUtils.deleteArchive(destZipFile);
                AppModeUtils.saveAdblockUpdateTime(context);
                successFlag = true;
                handler.sendEmptyMessageDelayed(5005, 300L);
                handler.sendEmptyMessageDelayed(5004, 1300L);
            } catch (Exception e) {
                e.printStackTrace();
                index++;
                if (index >= 3) {
                    try {
                        HttpRequester.request(context, StringResources.getResString(context, "inifiledownloaderror") + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                try {
                    Thread.sleep(3000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The first attempt uses the https address and later ones the http address. Only an archive
     * whose checksum matches is unzipped and installed, after which messages 5003 and then 5004
     * are posted.
     */
    private void downloadLibraryZip(String zipName, String destDir, String cpuNameMD5, String libDir, File homeDirectory, Context context) {
        if (activity == null) {
            return;
        }
        boolean successFlag = false;
        int index = 0;
        while (!successFlag && index < 3) {
            String currentUrl = (index == 0 ? "https://rules.cdn.example/so/" : "http://rules.cdn.example/so/") + zipName + ".zip";
            String destZipPath = destDir + zipName + ".zip";
            File destZipFile = new File(destZipPath);
            if (destZipFile.exists()) {
                destZipFile.delete();
            }
            try (InputStream is = new URL(HttpRequester.rewriteUrl(currentUrl)).openConnection().getInputStream();
                 OutputStream os = new FileOutputStream(destZipPath)) {
                byte[] bs = new byte[1024];
                int len;
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                os.close();
                is.close();

                if (ActivityUtils.getFileMd5(destZipFile).equals(cpuNameMD5)) {
                    FileDeleter.unzip(destZipFile, destDir, null);
                    FileInstaller.install(new File(libDir), homeDirectory);
                    successFlag = true;
                    handler.sendEmptyMessageDelayed(5003, 300L);
                    handler.sendEmptyMessageDelayed(5004, 1300L);
                    continue;
                }
            } catch (Exception e) {
                // Exceptions and checksum mismatches both use up one of the three attempts and
                // wait 3 s between them. After the third failed attempt, the error is reported and
                // the loop ends.
                e.printStackTrace();
                index++;
                if (index >= 3) {
                    try {
                        HttpRequester.request(context, StringResources.getResString(context, "sofiledownloaderror") + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                continue;
            }
            // The checksum did not match.
            index++;
            if (index >= 3) {
                try {
                    HttpRequester.request(context, StringResources.getResString(context, "sofiledownloaderror") + "&errormessage=下载失败");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(3000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Clearing the expiry and the city makes refreshWeather fetch without a city and store the
        // response as the location.
        ConfigPrefs.setWeatherTime(activity, 0L);
        ConfigPrefs.setCurrentCity(activity, "");
        refreshWeather();
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {

    }

    @Override
    public void onPositive() {
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            tabManager.getTab(i).clearCache();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 5002 goes to the current tab's home fragment. 5003 and 5004 go to the current tab,
            // and 5004 is also passed to EasyPermissions, which calls back onPermissionsGranted or
            // onPermissionsDenied.
            case 5002:
                HomeFragment homeFragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                if (homeFragment != null) {
                    homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 5003:
            case 5004:
                getCurrentTab().onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (requestCode == 5004) {
                    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        try {
            webView = tabManager.getCurrentTab().webView;
            if (webView != null) {
                // A suspended tab's WebView stays paused, but timers are resumed for all WebViews.
                if (!getCurrentTab().isSuspended()) {
                    webView.onResume();
                }
                webView.resumeTimers();
                int version = 0;
                try {
                    version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Status 2 sets a desktop user agent. Status 1 appends ";appName versionCode" to
                // the saved mobile agent, for example ";Browser 120". Any other status leaves the
                // agent as it is.
                String appendUaStr = ";" + AppConfig.appName + " " + version;
                int status = ConfigPrefs.getNameUaStatus(activity);
                if (status == 2) {
                    String pcUaStr = "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:25.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
                    webView.getSettings().setUserAgentString(pcUaStr);
                } else if (status == 1) {
                    String mobileUaStr = ConfigPrefs.getUserAgent(activity);
                    webView.getSettings().setUserAgentString(mobileUaStr + appendUaStr);
                }
                userAgent = webView.getSettings().getUserAgentString();
            }
            // The label shown is chosen by which host the default search URL contains, with the
            // last label as the fallback.
            if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("baidu.com")) {
                browserFragment.setSearchText("百度");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("wap.sogou.com")) {
                browserFragment.setSearchText("搜狗");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("www.google.com")) {
                browserFragment.setSearchText("谷歌");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("m.sm.cn")) {
                browserFragment.setSearchText("神马");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("m.so.com")) {
                browserFragment.setSearchText("360");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("duckduckgo.com")) {
                browserFragment.setSearchText("Duck");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("www.qwant.com")) {
                browserFragment.setSearchText("Qwant");
            } else if (AppPrefs.getInstance().getDefaultSearchUrl(activity).contains("yandex.com")) {
                browserFragment.setSearchText("Yandex");
            } else {
                browserFragment.setSearchText("Yahoo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = false;
        if (collectionPro) {
            browserFragment.refreshUserState();
            collectionPro = false;
        }

        browserFragment.onResume();
        if (ConfigPrefs.getOriStatus(activity) == 2) {
            browserFragment.raiseBottomBar();
        }

        try {
            // When the app state is 2, a return event is optionally reported. If the pause lasted
            // longer than the interval in minutes (for example 30 minutes, or 1,800,000 ms), the
            // pause time is cleared, the ad is shown, the current tab's state and the other tabs'
            // hash codes are saved, and the app is restarted.
            if (BrowserApplication.appState == 2) {
                if (com.tormetra.publiccode.common.ConfigPrefs.isRecordUserAction(activity)) {
                    final String v = "return";
                    HttpRequester.request(activity, StringResources.getResString(activity, v));
                }

                long savePauseTime = ConfigPrefs.getPauseTime(getActivity());
                long currentTime = System.currentTimeMillis();
                if (savePauseTime > 0L && currentTime - savePauseTime > com.tormetra.publiccode.common.ConfigPrefs.getSplash2Interval(activity) * 60000) {
                    ConfigPrefs.clearPauseTime(getActivity());
                    FullScreenAdManager.getInstance().showAd(activity, 2);
                    try {
                        if (!getCurrentTab().isSuspended()) {
                            getCurrentTab().saveState();

                            List<String> lists = new ArrayList<>();
                            for (int i = 0; i < tabManager.getTabCount(); i++) {
                                int codeUrl = tabManager.getTab(i).hashCode();
                                String s = "" + codeUrl;
                                int currentCode = getCurrentTab().hashCode();
                                String s1 = "" + currentCode;
                                if (!s1.equals(s)) {
                                    lists.add(s);
                                }
                            }
                            ConfigPrefs.saveLocalList(getActivity(), lists);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    CommonUtils.restartApp(activity);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public void loadUrl(Tab tab, String url) {
        loadUrl(tab, url, null);
    }

    @Override
    public void goStartPage() {
        browserFragment.focusSearch();
    }

    @Override
    public void hideNavigation() {
        browserFragment.hideNavigation();
    }

    @Override
    public void updateNewTabState(Tab tab) {
        browserFragment.updateNewTabState(tab);
    }

    @Override
    public void closeKeyboard() {
        browserFragment.hideKeyboard();
    }

    // Closes every tab; each one's WebView and home fragment are destroyed with it.
    @Override
    public void destroy(Context context) {
        // Always removes the first tab until none are left, so that the indices shift as each tab
        // goes.
        while (tabManager.getTabCount() > 0) {
            tabManager.removeTab(tabManager.getTab(0));
        }
    }

    @Override
    public void showShareDialog() {
        browserFragment.showShareDialog();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onPostResume() {
    }

    @Override
    public void onUserLeaveHint() {
        browserFragment.closeMenus();
    }

    @Override
    public void refreshPage() {
        browserFragment.refreshPage();
    }

    // Opens the search screen on its history page, with the address input focused.
    @Override
    public void showHistory() {
        browserFragment.focusSearch();
    }

    @Override
    public void hideKeyboardUi() {
        browserFragment.hideKeyboardUi();
    }

    @Override
    public void showMenu() {
        browserFragment.showMenu();
    }

    @Override
    public void setTabProgress(Tab tab, int loadProgress) {
        browserFragment.updateTabProgress(tab, loadProgress);
    }

    @Override
    public void hideTabs() {
        browserFragment.hideTabs();
    }

    @Override
    public void showTabs() {
        browserFragment.showTabs();
    }

    @Override
    public void reload() {
        browserFragment.reload();
    }

    @Override
    public void clearCache() {
        browserFragment.clearCache();
    }

    @Override
    public void hideProgress() {
        browserFragment.hideProgress();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        browserFragment.setLoadingVisible(visible);
    }

    // setCurrentTab makes the given tab the current one.
    @Override
    public void selectTab(Tab tab) {
        setCurrentTab(tab);
    }

    @Override
    public void showTabLimitToast() {
        browserFragment.showTabLimitToast();
    }
}
