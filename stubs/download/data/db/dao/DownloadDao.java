// Stand-in for the download engine's DAO (download.data.db.dao.DownloadDao), which no registry
// serves. The entries of the download DB: file downloads (com.tc.lib.entity.DownloadEntity, keyed
// by URL) and video cache tasks (com.media.cache.model.VideoTaskItem, keyed by URL).
package download.data.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    public static final String TABLE = "download";
    public static final String VIDEO_TABLE = "video_task";

    private final SQLiteDatabase db;

    public DownloadDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    /**
     * Adds the entry. For a URL already listed it writes the name, network, type, state and pause
     * flag and keeps the progress.
     */
    public void insert(DownloadEntity entity) {
        db.execSQL("INSERT OR IGNORE INTO " + TABLE + " (url) VALUES (?)", new Object[]{entity.Url});
        db.execSQL("UPDATE " + TABLE + " SET file_name = ?, connect_type = ?, download_type = ?, state = ?, if_pause = ? WHERE url = ?",
                new Object[]{entity.FileName, entity.connectType, entity.downloadType, entity.state, entity.ifPause, entity.Url});
    }

    /** Entries in the given state (DownloadEntity.STATE_*), oldest first. */
    public ArrayList<DownloadEntity> getByState(int state) {
        return query("SELECT * FROM " + TABLE + " WHERE state = ? ORDER BY _id", new String[]{String.valueOf(state)});
    }

    /** Every entry, newest first. */
    public ArrayList<DownloadEntity> getAll() {
        return query("SELECT * FROM " + TABLE + " ORDER BY _id DESC", null);
    }

    /** The entry for the URL, or null. */
    public DownloadEntity getByUrl(String url) {
        ArrayList<DownloadEntity> list = query("SELECT * FROM " + TABLE + " WHERE url = ?", new String[]{url});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Sets the pause flag (DownloadEntity.ifPause); stopped true also records that no fetch runs. */
    public void updateStateByUrl(int ifPause, String url, Boolean stopped) {
        if (Boolean.TRUE.equals(stopped)) {
            db.execSQL("UPDATE " + TABLE + " SET if_pause = ?, running = 0 WHERE url = ?", new Object[]{ifPause, url});
        } else {
            db.execSQL("UPDATE " + TABLE + " SET if_pause = ? WHERE url = ?", new Object[]{ifPause, url});
        }
    }

    /** Writes what the engine changes: state, running, progress and file path. */
    public void updateTask(DownloadEntity entity) {
        db.execSQL("UPDATE " + TABLE + " SET state = ?, running = ?, current_size = ?, total_size = ?, file_path = ? WHERE url = ?",
                new Object[]{entity.state, entity.running ? 1 : 0, entity.currentSize, entity.totalSize, entity.filePath, entity.Url});
    }

    public void deleteByUrl(String url) {
        db.execSQL("DELETE FROM " + TABLE + " WHERE url = ?", new Object[]{url});
    }

    /** Video tasks not yet complete, oldest first. */
    public List<VideoTaskItem> getVideoTasks() {
        List<VideoTaskItem> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + VIDEO_TABLE + " WHERE task_state != ? ORDER BY _id",
                new String[]{String.valueOf(VideoTaskItem.STATE_SUCCESS)});
        try {
            while (cursor.moveToNext()) {
                VideoTaskItem item = new VideoTaskItem(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                item.setTaskState(cursor.getInt(cursor.getColumnIndexOrThrow("task_state")));
                item.setIfPause(cursor.getInt(cursor.getColumnIndexOrThrow("if_pause")));
                item.setDownloadSize(cursor.getLong(cursor.getColumnIndexOrThrow("download_size")));
                item.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("total_size")));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Sets the pause flag of a video task; stopped true also marks an incomplete task paused. */
    public void updateVideoStateByUrl(int ifPause, String url, Boolean stopped) {
        db.execSQL("UPDATE " + VIDEO_TABLE + " SET if_pause = ? WHERE url = ?", new Object[]{ifPause, url});
        if (Boolean.TRUE.equals(stopped)) {
            db.execSQL("UPDATE " + VIDEO_TABLE + " SET task_state = ? WHERE url = ? AND task_state != ?",
                    new Object[]{VideoTaskItem.STATE_PAUSE, url, VideoTaskItem.STATE_SUCCESS});
        }
    }

    /** Saves the video task, adding it when its URL is not listed yet. */
    public void updateVideoTask(VideoTaskItem item) {
        db.execSQL("INSERT OR IGNORE INTO " + VIDEO_TABLE + " (url) VALUES (?)", new Object[]{item.getUrl()});
        db.execSQL("UPDATE " + VIDEO_TABLE + " SET file_path = ?, task_state = ?, if_pause = ?, download_size = ?, total_size = ? WHERE url = ?",
                new Object[]{item.getFilePath(), item.getTaskState(), item.getIfPause(), item.getDownloadSize(), item.getTotalSize(), item.getUrl()});
    }

    private ArrayList<DownloadEntity> query(String sql, String[] args) {
        ArrayList<DownloadEntity> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                DownloadEntity entity = new DownloadEntity(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                entity.FileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                entity.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                entity.connectType = cursor.getInt(cursor.getColumnIndexOrThrow("connect_type"));
                entity.downloadType = cursor.getInt(cursor.getColumnIndexOrThrow("download_type"));
                entity.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                entity.ifPause = cursor.getInt(cursor.getColumnIndexOrThrow("if_pause"));
                entity.running = cursor.getInt(cursor.getColumnIndexOrThrow("running")) != 0;
                entity.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow("current_size"));
                entity.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
