/*
 * Checks the connection through CommonUtils.isWifi, which returns null only without a connection.
 * Any non-null answer, Wi-Fi or not, counts as available.
 */
package com.app.browser.utils;

import com.cy.browser.BrowserApplication;

/**
 * Connection state of the app, for screens that hold no Context of their own.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return CommonUtils.isWifi(BrowserApplication.appContext) != null;
    }
}
