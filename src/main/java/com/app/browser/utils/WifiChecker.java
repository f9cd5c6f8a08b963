/*
 * Wraps a Context to report whether the device's currently active network connection is Wi-Fi.
 */
package com.app.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiChecker {

    private Context context;

    public WifiChecker(Context context) {
        this.context = context;
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnected() {
        ConnectivityManager connManager = getConnectivityManager();

        // No active network gives null and therefore false; Wi-Fi that is connected but is not the
        // active network also yields false.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);

    }

}
