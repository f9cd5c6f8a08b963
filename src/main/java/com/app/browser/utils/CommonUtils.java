/*
 * Static helpers the browser controllers call; most forward to ScreenUtils, UiUtils, AppUtils or
 * AppPrefs. Search-page handling rests on one rule, which toSearchUrl and isBlockedUrl both test:
 * a URL is a result page of the default search engine when it starts with the default search URL.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cy.browser.BrowserApplication;
import com.cy.browser.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Helpers of the browser controllers: units, network state, search addresses and toasts.
 */
public class CommonUtils {

    /**
     * dp and dp2px both call ScreenUtils.dp and return the same value.
     */
    public static int dp(int dp) {
        return ScreenUtils.dp(dp);
    }

    public static int dp2px(int dp) {
        return ScreenUtils.dp(dp);
    }

    /**
     * The address prefix of the default search engine; a page whose URL contains it is a search
     * result page.
     */
    public static String getSearchKeyword() {
        // Returns the default search URL prefix itself, not a typed keyword.
        return AppPrefs.getInstance().getDefaultSearchUrl(BrowserApplication.appContext);
    }

    /**
     * For a result page of the default search engine, the searched words (what the user typed);
     * any other text is returned as it is.
     */
    public static String toSearchUrl(Context context, String url) {
        String prefix = AppPrefs.getInstance().getDefaultSearchUrl(context);
        if (url == null || TextUtils.isEmpty(prefix) || !url.startsWith(prefix)) {
            return url;
        }
        // Example: with a prefix ending in "q=", a URL made of the prefix plus "a%20b&x=1" gives
        // "a%20b" after the cut at '&', which decodes to "a b". A '+' also decodes to a space.
        String words = url.substring(prefix.length());
        int end = words.indexOf('&');
        if (end >= 0) {
            words = words.substring(0, end);
        }
        try {
            return URLDecoder.decode(words, "UTF-8");
        } catch (Exception e) {
            // A bad escape such as "%zz" makes the decoder throw, and the undecoded words are
            // returned instead.
            return words;
        }
    }

    public static void showToast(Activity activity, String text, long durationMs) {
        UiUtils.showToast(activity, text, durationMs);
    }

    /**
     * null without a connection, true on Wi-Fi, false on any other network.
     */
    public static Boolean isWifi(Context context) {
        // Returns a Boolean object, so callers must test for null before unboxing. NetworkUtils
        // relies on null meaning no connection.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return new WifiChecker(context).isWifiConnected();
    }

    /**
     * Puts the district the user picked into the weather reply as "currentArea", which the
     * weather view shows instead of the city. An empty area or a reply that is not JSON is
     * returned unchanged.
     */
    public static String applyArea(String json, String area) {
        if (TextUtils.isEmpty(area) || json == null) {
            return json;
        }
        try {
            JSONObject object = new JSONObject(json);
            // put replaces any currentArea already in the reply. A reply that is a JSON array also
            // fails parsing and comes back unchanged.
            object.put("currentArea", area);
            return object.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return AppUtils.hasPermission(context, permissions);
    }

    /**
     * The camera permission asked for the QR scanner was granted: open the scanner.
     */
    public static void onPermissionGranted(Activity activity) {
        UiUtils.openCamera(activity);
    }

    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        // Uri.parse does not throw on any text. An address with no host part, such as
        // "about:blank", gives null.
        return Uri.parse(url).getHost();
    }

    /**
     * Result pages of the default search engine are kept out of the weighted history.
     */
    public static boolean isBlockedUrl(String url) {
        String prefix = getSearchKeyword();
        // Reads the prefix through the application context on each call, so a change of the
        // default engine applies at once.
        return url != null && !TextUtils.isEmpty(prefix) && url.startsWith(prefix);
    }

    /**
     * Starts the app afresh in a new task and closes the current screen.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK only works together with NEW_TASK. Together they remove the existing
            // task's screens before the launcher screen starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // Runs even when no launch intent was found, so the screen closes either way.
        activity.finish();
    }
}
