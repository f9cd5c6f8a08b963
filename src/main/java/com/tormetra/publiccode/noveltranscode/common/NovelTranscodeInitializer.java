/*
 * init opens the novel database once, so onCreate builds the bookmarks table early, and a failure
 * to open is swallowed by getDatabase. An instance keeps only the application context.
 */
package com.tormetra.publiccode.noveltranscode.common;

import android.content.Context;

import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

/**
 * Sets up the novel part: init opens the novel database (creating its tables on the first run);
 * an instance, given to NovelTranscodeManager.setCallback, carries the application context.
 */
public class NovelTranscodeInitializer {

    final Context context;

    public NovelTranscodeInitializer(Context context) {
        // Storing the application context instead of the passed activity keeps
        // NovelTranscodeManager's static field from holding a screen alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        NovelDatabaseHelper.getInstance(context).getDatabase();
    }
}
