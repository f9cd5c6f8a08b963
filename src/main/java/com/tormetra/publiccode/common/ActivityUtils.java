package com.tormetra.publiccode.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tormetra.publiccode.util.UserUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Small static helpers around activities, the device and the app's own settings.
 */
public class ActivityUtils {

    /**
     * 页面翻译脚本：把当前页地址交给翻译服务的脚本，由 evaluateJs 注入页面。
     */
    public static final String TRANSLATE_SCRIPT = "(function(){var s=document.createElement('script');"
            + "s.src='https://translate.browser.example/translate.js?to=zh-CN&url='+encodeURIComponent(location.href);"
            + "(document.body||document.documentElement).appendChild(s);})();";

    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * Brand and model, URL-encoded so the value can be appended to a query string as is.
     */
    public static String getDeviceInfo(Context context) {
        try {
            return URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The WebView's default (mobile) user agent, or the system http agent when WebView has none.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    public static String getMobileUserAgent(Context context) {
        return getUserAgent(context);
    }

    public static String getDesktopUserAgent(Context context) {
        return DESKTOP_USER_AGENT;
    }

    /**
     * Stores the server settings that the app reads back through ConfigPrefs: "scc" (the splash
     * ad config), "splash2interval" (minutes in the background before the return splash) and
     * "recorduseraction" ("1" turns click/return reports on). Keys that are absent leave the
     * stored values as they are.
     */
    public static void saveConfig(Context context, JSONObject json) {
        if (json.has("scc")) {
            ConfigPrefs.setScc(context, json.optString("scc"));
        }
        if (json.has("splash2interval")) {
            ConfigPrefs.setSplash2Interval(context, json.optInt("splash2interval", 5));
        }
        if (json.has("recorduseraction")) {
            ConfigPrefs.setRecordUserAction(context, json.optString("recorduseraction"));
        }
    }

    /**
     * The stored splash config is Base64 (UTF-8) text as the settings server sends it.
     */
    public static String decodeSccConfig(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Lower-case host of a URL or bare domain, for example "https://WWW.A.com/x" gives "www.a.com".
     */
    public static String normalizeDomain(String domain) {
        if (domain == null) {
            return "";
        }
        String d = domain.trim();
        if (d.contains("://")) {
            String host = Uri.parse(d).getHost();
            if (host != null) {
                d = host;
            }
        } else if (d.contains("/")) {
            d = d.substring(0, d.indexOf('/'));
        }
        return d.toLowerCase();
    }

    public static boolean hasStoragePermission(Activity activity) {
        for (String permission : PermissionConstants.STORAGE_PERMISSION) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载完成通知：在当前页面提示文件名。
     */
    public static void onDownloadEvent(Activity activity, String fileName, String filePath, int fileType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? new File(filePath == null ? "" : filePath).getName() : fileName;
        Toast.makeText(activity, name + " 下载完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, "360" when it has none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                if (channel != null) {
                    return channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "360";
    }

    /**
     * A device on the server's black list gets no ads.
     */
    public static boolean isAdBlocked(Context context) {
        return ConfigPrefs.isWyIsBlack(context);
    }

    /**
     * Entry 0 of the ad config is how many shows use the configured loader (entry 7); later shows
     * take the default full-screen path. A missing or non-numeric entry never matches.
     */
    public static boolean matchesAdConfig(Context context, String[] config) {
        try {
            return ConfigPrefs.getSplashCount(context) < Integer.parseInt(config[0].trim());
        } catch (Exception e) {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The signed-in account's login type, or null when nobody is signed in (login type 0).
     */
    public static Object getLoginInfo(Activity activity) {
        int type = com.app.browser.utils.ConfigPrefs.getUserLoginType(activity);
        return type != 0 ? Integer.valueOf(type) : null;
    }

    public static String getUid(Activity activity) {
        return UserUtils.getUserId(activity);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String guessFileName(String url, String contentDisposition) {
        return URLUtil.guessFileName(url, contentDisposition, null);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Lower-case hex MD5 of the file's bytes, "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The home page is refreshed only while a network is connected.
     */
    public static boolean shouldRefreshHome(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
