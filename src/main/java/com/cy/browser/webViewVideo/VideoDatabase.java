/*
 * Lazily created singleton SQLiteOpenHelper over "video.db" at version 1, opened with the
 * application context so it outlives any activity; VideoHistoryStore reads and writes its videos
 * table.
 */
package com.cy.browser.webViewVideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.BrowserApplication;

/**
 * The database of media found on pages: one row per media URL with the page it was found on.
 */
public class VideoDatabase extends SQLiteOpenHelper {

    private static VideoDatabase instance;

    private VideoDatabase(Context context) {
        super(context, "video.db", null, 1);
    }

    /**
     * synchronized so two threads asking at once still share one helper.
     */
    public static synchronized VideoDatabase getInstance() {
        if (instance == null) {
            instance = new VideoDatabase(BrowserApplication.appContext);
        }
        return instance;
    }

    /** The writable database, or null when it cannot be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (Exception e) {
            // Callers get null rather than an exception and must check for it.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id grows with each insert, which VideoHistoryStore uses to find the newest row for a
        // page.
        db.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, videourl TEXT, pageurl TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
