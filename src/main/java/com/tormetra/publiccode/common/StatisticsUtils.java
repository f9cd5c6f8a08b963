/*
 * Writes analytics events to the debug log only. reportEvent forwards to onEvent, which logs one
 * line under the StatisticsUtils tag.
 */
package com.tormetra.publiccode.common;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events (event id and label). They are written to the log.
 */
public class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";

    public static void onEvent(Context context, String eventId, String label) {
        // Example: onEvent(context, "share", "menu") logs "share: menu".
        Log.d(TAG, eventId + ": " + label);
    }

    public static void reportEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
