// Stand-in for the download engine's database helper (download.data.db.dao.DownloadDbHelper), which
// no registry serves. The one download DB of the app; its tables are made by
// lib.download.core.db.DownloadDbInitializer.
package download.data.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import lib.download.core.db.DownloadDbInitializer;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;

    private static DownloadDbHelper instance;
    private static DownloadDbInitializer callback;

    private final Context context;

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Sets the initializer that makes the tables when the DB file is new. */
    public static void setCallback(DownloadDbInitializer initializer) {
        callback = initializer;
    }

    /** The open database, or null when it cannot be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        (callback != null ? callback : new DownloadDbInitializer(context)).createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The DB is opened once per process, before this process has started any task.
        db.execSQL("UPDATE " + DownloadDao.TABLE + " SET running = 0");
    }
}
