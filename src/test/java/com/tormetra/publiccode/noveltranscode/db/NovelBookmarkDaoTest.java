/*
 * Checks against a Robolectric SQLite database that a bookmark read back through NovelBookmarkDao
 * can be deleted through it: one row goes straight into the bookmarks table, queryFictionBookmarks
 * returns it as a UrlEntity, delete gets that same object, and a second query must then come back
 * empty.
 */
package com.tormetra.publiccode.noveltranscode.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovelBookmarkDaoTest {

    @Test
    public void novelBookmarkIsDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = NovelDatabaseHelper.getInstance(context).getDatabase();
        // nothing in the app adds novel bookmarks yet, so the row is written directly
        ContentValues values = new ContentValues();
        values.put("title", "Chapter 1");
        values.put("url", "https://novel.example/1");
        values.put("timestamp", 500L);
        db.insert("bookmarks", null, values);
        NovelBookmarkDao dao = new NovelBookmarkDao(db, context);
        UrlEntity bookmark = dao.queryFictionBookmarks().get(0);
        dao.delete(bookmark);
        // Passing needs the table to hold only the inserted row before the delete, since the
        // second query must return exactly 0 rows.
        assertEquals(0, dao.queryFictionBookmarks().size());
    }
}
