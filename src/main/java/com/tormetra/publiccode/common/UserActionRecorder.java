/*
 * Writes a user action code to the debug log as "action N" under the UserActionRecorder tag;
 * nothing is stored.
 */
package com.tormetra.publiccode.common;

import android.content.Context;
import android.util.Log;

/**
 * Records a user action code (5 = ad click). It is written to the log.
 */
public class UserActionRecorder {
    public static void record(Context context, int action) {
        Log.d("UserActionRecorder", "action " + action);
    }
}
