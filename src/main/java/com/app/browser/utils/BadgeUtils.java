/*
 * Reads the "config" preference that AppConfig.markMoreMenuSeen sets. With no stored value, the
 * default false makes the badge show.
 */
package com.app.browser.utils;

import android.content.Context;

/**
 * The "new" badge on the more button: shown until the user has opened the more menu once.
 */
public class BadgeUtils {

    static final String KEY_MORE_MENU_SEEN = "more_menu_seen";

    public static boolean hasNewBadge(Context context) {
        return !context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(KEY_MORE_MENU_SEEN, false);
    }
}
