/*
 * Chooses and uses the settings server's domain. updateDomains probes validDomains in array order
 * on a worker thread and saves the first that answers under "validdomain". request prefixes each
 * path with that saved value through AppPrefs.getValidDomain. getCommonParams builds the query
 * tail that callers append to their paths.
 */
package com.app.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.cy.browser.BrowserApplication;
import com.cy.browser.prefs.AppPrefs;
import com.tormetra.publiccode.net.http.request.HttpRequester;

/**
 * The settings server's domains. Requests go to the saved working domain (AppPrefs
 * "validdomain"), by default the first of validDomains.
 */
public class DomainConfig {

    public static String[] validDomains = {"https://as.mobile.example", "http://as.settings.example"};

    /**
     * Query parameters sent with every settings request, each starting with "&".
     */
    public static String getCommonParams(Context context) {
        // Each value goes through Uri.encode, so spaces or "&" in a device model cannot break the
        // query.
        return "&userid=" + Uri.encode(com.tormetra.publiccode.common.ConfigPrefs.getUserId(context))
                + "&osversion=" + Uri.encode(Build.VERSION.RELEASE)
                + "&sdk=" + Build.VERSION.SDK_INT
                + "&model=" + Uri.encode(Build.MODEL);
    }

    /**
     * GETs path (e.g. "/websites/AppSettings.ashx?...") from the working domain; the reply body
     * goes to callback on the main thread. A failed request calls nothing.
     */
    public static void request(String path, final ObjectCallback callback) {
        String url = AppPrefs.getInstance().getValidDomain() + path;
        // The path is appended verbatim, so it must start with "/" and carry its own query.
        HttpRequester.fetch(BrowserApplication.appContext, url, body -> callback.onResult(body));
    }

    /**
     * Saves the first domain of validDomains that answers as the working domain. Blocking: runs
     * on a worker thread. When none answers the saved domain stays.
     */
    public static void updateDomains(Context context) {
        for (String domain : validDomains) {
            try {
                // Any reply counts, whatever its status, because httpGet throws only when no reply
                // arrives. The exception is caught, so the loop goes on to the next domain.
                FileUtils.httpGet(domain + "/");
                AppPrefs.getInstance().putString("validdomain", domain);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
