/*
 * Forwards to ConfigPrefs.getUserId in com.tormetra.publiccode.common and returns its value
 * unchanged.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

import com.tormetra.publiccode.common.ConfigPrefs;

/**
 * The user's id, as stored in ConfigPrefs ("0" when none).
 */
public class UserUtils {
    public static String getUserId(Context context) {
        return ConfigPrefs.getUserId(context);
    }
}
