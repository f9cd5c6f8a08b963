/*
 * Keeps one SQLiteOpenHelper for the app in a static field, created lazily by getInstance or
 * replaced by open, and builds the four tables in onCreate the first time the database file is
 * opened. The context follows a fixed order: open's argument, else the DataInitializer registered
 * with setCallback, else BrowserApplication.appContext. setCallback only matters if it runs before
 * the first getInstance, because getInstance keeps an existing instance. Every static method locks
 * on the class, so concurrent first calls still build a single instance.
 */
package com.cy.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.BrowserApplication;

/**
 * The app database: home sites, history and bookmarks, the pending sync log and user scripts.
 * One instance for the app. It is opened with the context DataInitializer.init gave, else with
 * the callback's context, else with the application context.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "browser.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and onCreate runs only
     * when the file is new.
     */
    private static final int VERSION = 1;

    /** Home-site tiles (TransferItem). Rows are read back in id order, which is the tile order. */
    static final String CREATE_SITES = "CREATE TABLE sites (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " state INTEGER, key TEXT, source TEXT, target TEXT, name TEXT, path TEXT,"
            + " size INTEGER, position INTEGER)";
    /** History (type 1) and bookmarks (type 2) (UrlEntity). */
    static final String CREATE_URLS = "CREATE TABLE urls (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " title TEXT, url TEXT, timestamp INTEGER, type INTEGER, orderby INTEGER,"
            + " filetype INTEGER, parentfileid INTEGER, weight INTEGER)";
    /** Bookmarks changed (deleted 0) or deleted (deleted 1) here and not yet sent to the server. */
    static final String CREATE_PENDING = "CREATE TABLE pending (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " timestamp INTEGER, deleted INTEGER)";
    /** User scripts (ScriptEntity). */
    static final String CREATE_SCRIPTS = "CREATE TABLE scripts (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " title TEXT, domain TEXT, jshtml TEXT, switchtype INTEGER)";

    private static DatabaseHelper instance;
    private static DataInitializer callback;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(callback != null ? callback.context : BrowserApplication.appContext);
        }
        return instance;
    }

    /** Opens a new instance on this context; later getInstance() calls return it. */
    static synchronized void open(Context context) {
        // The application context is used so that the static instance does not keep an Activity
        // alive.
        instance = new DatabaseHelper(context.getApplicationContext());
        // Opening the file now makes onCreate build the tables here rather than on the first
        // query.
        instance.getDatabase();
    }

    public static synchronized void setCallback(DataInitializer initializer) {
        callback = initializer;
    }

    /** The writable database, or null when it cannot be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            // Runs onCreate when the file is new; SQLiteOpenHelper keeps the opened database and
            // returns it on later calls.
            return getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SITES);
        db.execSQL(CREATE_URLS);
        db.execSQL(CREATE_PENDING);
        db.execSQL(CREATE_SCRIPTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
