/*
 * Reads and deletes rows of the bookmarks table through a database handle supplied by the caller,
 * turning each row into a UrlEntity of type 3.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

/**
 * Novel bookmarks in the NovelDatabaseHelper database.
 */
public class NovelBookmarkDao {

    private final SQLiteDatabase db;

    /**
     * db must not be null. NovelDatabaseHelper.getDatabase returns null when opening fails, and
     * every method here would then throw NullPointerException.
     */
    public NovelBookmarkDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    /** Novel bookmarks, newest first. */
    public ArrayList<UrlEntity> queryFictionBookmarks() {
        ArrayList<UrlEntity> entities = new ArrayList<>();
        // Only title, url and timestamp are read, so the other numeric and boolean UrlEntity
        // fields keep their defaults of 0 and false.
        Cursor cursor = db.rawQuery("SELECT title, url, timestamp FROM bookmarks ORDER BY timestamp DESC", null);
        while (cursor.moveToNext()) {
            UrlEntity entity = new UrlEntity();
            entity.setTitle(cursor.getString(0));
            entity.setUrl(cursor.getString(1));
            entity.setTimestamp(cursor.getLong(2));
            entity.setType(3);
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    public void delete(UrlEntity entity) {
        // Matches on timestamp, not the id column, so every row with that timestamp is removed,
        // and no row is removed when none has it.
        db.delete("bookmarks", "timestamp=?", new String[]{String.valueOf(entity.getTimestamp())});
    }
}
