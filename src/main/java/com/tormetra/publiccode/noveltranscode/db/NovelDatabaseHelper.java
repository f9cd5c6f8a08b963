/*
 * Process-wide singleton SQLiteOpenHelper for novel.db at schema version 1. getInstance creates it
 * once from the application context, getDatabase opens it writable, and onCreate builds the
 * bookmarks table the first time the file is opened.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The novel database: bookmarks of novel pages (UrlEntity rows).
 */
public class NovelDatabaseHelper extends SQLiteOpenHelper {

    private static NovelDatabaseHelper instance;

    private NovelDatabaseHelper(Context context) {
        super(context, "novel.db", null, 1);
    }

    /**
     * synchronized so that two threads calling it first cannot create two helpers; once the
     * instance exists, later contexts are ignored.
     */
    public static synchronized NovelDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NovelDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The writable database, or null when it cannot be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            // Any exception is printed and turned into null, so callers must check the result
            // before using it.
            return getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, url TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
