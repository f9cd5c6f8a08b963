/*
 * Builds the report URL for an action on the domain from ConfigPrefs.getValidDomain, adding
 * package name, user id, channel and version name as query parameters; getResString returns that
 * same URL for a name.
 */
package com.tormetra.publiccode.common;

import android.content.Context;
import android.net.Uri;

/**
 * Report URLs on the app's server, one per action name ("click", "return",
 * "inifiledownloaderror", ...). Callers append further parameters with "&".
 */
public class StringResources {

    public static String getReportUrl(Context context, String action) {
        // Every value but the package name goes through Uri.encode, so an action "a b" becomes
        // "a%20b"; the URL ends with the version parameter, so more "&key=value" pairs can be
        // appended.
        return ConfigPrefs.getValidDomain(context) + "/AppSettings.ashx?type=report"
                + "&action=" + Uri.encode(action)
                + "&packagename=" + context.getPackageName()
                + "&userid=" + Uri.encode(ConfigPrefs.getUserId(context))
                + "&channel=" + Uri.encode(ActivityUtils.getChannel(context))
                + "&version=" + Uri.encode(ActivityUtils.getVersionName(context));
    }

    public static String getResString(Context context, String name) {
        return getReportUrl(context, name);
    }
}
