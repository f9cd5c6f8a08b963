/*
 * Holds the app's folder paths and the settings the server sent, as static fields other screens
 * read and reassign. The path fields are computed once, in declaration order, when the class is
 * first loaded: baseDir picks a base folder ending in a separator, and the app-name folders are
 * appended to it. loadConfig must run before isExtraEnabled, isGameUrl and getNovelUrl give server
 * values; until then they give false, no match and "". Stored flags are read through ConfigPrefs,
 * and the badge key of BadgeUtils is written here.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.cy.browser.BrowserApplication;
import com.cy.browser.prefs.AppPrefs;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppEnvironment;

import java.io.File;

/**
 * The app's folders and a few settings the server sends. The folders start in the app's own
 * external files folder (internal files folder when there is no external one) and in the
 * external storage root while the application context is not yet there; the screens repoint
 * them (public Downloads, the SD card) once the storage permission is known.
 */
public class AppConfig {

    /**
     * Declared first on purpose: static initializers run in text order, so rootDir and storageRoot
     * below would read null if this came after them.
     */
    private static final String BASE_DIR = baseDir();

    public static int SDK_INT = AppEnvironment.sdkVersion;

    // 应用名（下载目录名、UA标识）
    public static String appName = AppEnvironment.appName;
    // 相册：公共图片目录下的应用相册，保存下载的壁纸
    public static String ALBUM_NAME = AppEnvironment.appName;
    public static String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + File.separator + ALBUM_NAME + File.separator;

    /**
     * Evaluated once at class load. When the application context is not set yet, packageName stays
     * "" and channel keeps its fixed fallback, even after the context appears.
     */
    public static String packageName = BrowserApplication.appContext == null ? "" : BrowserApplication.appContext.getPackageName();
    public static String channel = BrowserApplication.appContext == null ? "360" : ActivityUtils.getChannel(BrowserApplication.appContext);

    // 存储根目录与应用目录
    public static String rootDir = BASE_DIR;
    public static String subDir = AppEnvironment.appName;
    /**
     * These three share one value. Like suffix, storagePath and downloadDir, they are not
     * recomputed when rootDir or subDir are reassigned, so code that repoints the folders must set
     * each of them. With base "/b/" and app name "Foo" they hold "/b/Foo/".
     */
    public static String dataDir = rootDir + subDir + File.separator;
    public static String cacheDir = rootDir + subDir + File.separator;
    public static String saveDir = rootDir + subDir + File.separator;
    // 接在存储卡路径（不带结尾分隔符）之后
    public static String suffix = File.separator + subDir + File.separator;

    // 下载文件：storageRoot + appFolder + "/" + appName + "/" + 文件名
    public static String storageRoot = BASE_DIR;
    public static String appFolder = AppEnvironment.appName;
    public static String storagePath = storageRoot + appFolder + File.separator;
    /**
     * Relative, with no root: for app name "Foo" this is "Foo/Foo/", which is appended to
     * storageRoot.
     */
    public static String downloadDir = appFolder + File.separator + appName + File.separator;

    /**
     * Held only in memory, so it starts false in each process.
     */
    public static boolean agreedToTerms = false;

    /**
     * These stay zero until a screen stores the measured sizes.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int imageWidth;
    public static int imageHeight;
    public static long lastNetChangeTime = 0L;

    // 服务器配置（loadConfig 读入）
    private static boolean extraEnabled = false;
    private static String gameDomain = "";
    private static String novelUrl = "";

    /**
     * Always returns a path ending in a separator. getExternalFilesDir gives null when shared
     * storage is unavailable, hence the fallback to the internal files folder.
     */
    private static String baseDir() {
        Context context = BrowserApplication.appContext;
        if (context == null) {
            return Environment.getExternalStorageDirectory().getPath() + File.separator;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath() + File.separator;
    }

    /**
     * Reads the settings the server sent (saved by WebsiteConfigLoader): the reviewed state, the
     * game domain and the novel link.
     */
    public static void loadConfig(Context context) {
        extraEnabled = ConfigPrefs.isReviewed(context);
        gameDomain = ConfigPrefs.getStringOrEmpty(context, "gamedomain");
        novelUrl = ConfigPrefs.getStringOrEmpty(context, "spbookurl");
        if (TextUtils.isEmpty(novelUrl)) {
            String bookDomain = ConfigPrefs.getStringOrEmpty(context, "bookdomain");
            // 没有配置时用默认搜索引擎搜索“小说”
            novelUrl = TextUtils.isEmpty(bookDomain)
                    ? AppPrefs.getInstance().getDefaultSearchUrl(context) + "小说"
                    : "http://" + bookDomain;
        }
    }

    public static boolean isExtraEnabled() {
        return extraEnabled;
    }

    public static boolean isGameUrl(String url) {
        // A plain substring test: any URL that contains gameDomain anywhere, query included,
        // counts. An empty domain matches nothing.
        return url != null && !TextUtils.isEmpty(gameDomain) && url.contains(gameDomain);
    }

    public static String getNovelUrl() {
        return novelUrl;
    }

    /**
     * This build is not the paid edition.
     */
    public static boolean isProVersion() {
        return false;
    }

    /**
     * An http or https address.
     */
    public static boolean isValidUrl(String url) {
        // Null or empty text gives false.
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Lite mode: on while the stored ConfigPrefs.isVersionChecked flag is off (it is on by default).
     */
    public static boolean isLiteMode() {
        return !ConfigPrefs.isVersionChecked(BrowserApplication.appContext);
    }

    /**
     * The user opened the more menu, so its "new" badge goes away (see BadgeUtils).
     */
    public static void markMoreMenuSeen(Context context) {
        // Writes the same "config" file and key that BadgeUtils.hasNewBadge reads. apply writes to
        // disk in the background, but the in-memory value changes at once, so a badge check right
        // after already sees true.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean(BadgeUtils.KEY_MORE_MENU_SEEN, true).apply();
    }

    /**
     * Saves the bitmap into the device's picture gallery and returns its content URI (null when
     * it could not be saved).
     */
    public static Uri insertBitmapToMediaStore(Activity activity, Bitmap bitmap) {
        // The title carries the current time in milliseconds, so repeated saves get distinct
        // titles. No description is given.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "wallpaper_" + System.currentTimeMillis(), null);
        return uri == null ? null : Uri.parse(uri);
    }
}
