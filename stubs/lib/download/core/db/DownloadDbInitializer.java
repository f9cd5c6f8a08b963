// Stand-in for the download engine's DB initializer (lib.download.core.db.DownloadDbInitializer),
// which no registry serves: it makes the tables of the download DB
// (download.data.db.dao.DownloadDbHelper).
package lib.download.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import download.data.db.dao.DownloadDao;
import download.data.db.dao.DownloadDbHelper;

public class DownloadDbInitializer {

    public DownloadDbInitializer(Context context) {
    }

    /** Opens the download DB, making its tables if they are missing. */
    public static void init(Context context) {
        SQLiteDatabase db = DownloadDbHelper.getInstance(context).getDatabase();
        if (db != null) {
            new DownloadDbInitializer(context).createTables(db);
        }
    }

    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadDao.TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url TEXT NOT NULL UNIQUE, "
                + "file_name TEXT, "
                + "file_path TEXT, "
                + "connect_type INTEGER NOT NULL DEFAULT 0, "
                + "download_type INTEGER NOT NULL DEFAULT 0, "
                + "state INTEGER NOT NULL DEFAULT 3, "
                + "if_pause INTEGER NOT NULL DEFAULT 0, "
                + "running INTEGER NOT NULL DEFAULT 0, "
                + "current_size INTEGER NOT NULL DEFAULT 0, "
                + "total_size INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadDao.VIDEO_TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url TEXT NOT NULL UNIQUE, "
                + "file_path TEXT, "
                + "task_state INTEGER NOT NULL DEFAULT 0, "
                + "if_pause INTEGER NOT NULL DEFAULT 0, "
                + "download_size INTEGER NOT NULL DEFAULT 0, "
                + "total_size INTEGER NOT NULL DEFAULT -1)");
    }
}
