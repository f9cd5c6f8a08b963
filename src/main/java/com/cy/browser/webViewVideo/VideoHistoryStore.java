/*
 * Wraps an open SQLiteDatabase holding the videos table; the three lookups share one private query
 * keyed by page URL, and add writes the rows they return.
 */
package com.cy.browser.webViewVideo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records and looks up the media found on pages in VideoDatabase. A page with several media answers
 * with the latest one.
 */
public class VideoHistoryStore {

    private final SQLiteDatabase db;

    public VideoHistoryStore(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    /** Id of the media found on this page, or -1 when none is recorded. */
    public int findId(String pageUrl) {
        String id = find("id", pageUrl);
        // The id is read as text and parsed, so a row with id 12 yields "12" and then 12.
        return id == null ? -1 : Integer.parseInt(id);
    }

    /** Media type (e.g. "video/mp4", "audio/mp3") of the media found on this page, or null. */
    public String getType(String pageUrl) {
        return find("type", pageUrl);
    }

    /** URL of the media found on this page, or null. */
    public String findVideoUrl(String pageUrl) {
        return find("videourl", pageUrl);
    }

    /** Records media found on a page, once per page and media URL. */
    public void add(String title, String videoUrl, String pageUrl, String type) {
        // The insert and the duplicate check run as one statement; the last two bound values
        // repeat pageUrl and videoUrl for the NOT EXISTS test, so adding the same pair again
        // changes nothing.
        db.execSQL("INSERT INTO videos (title, videourl, pageurl, type) SELECT ?, ?, ?, ?"
                + " WHERE NOT EXISTS (SELECT 1 FROM videos WHERE pageurl=? AND videourl=?)",
                new Object[]{title, videoUrl, pageUrl, type, pageUrl, videoUrl});
    }

    private String find(String column, String pageUrl) {
        // Newest row first by id, limited to one: if a page has rows 3 and 7, the values of row 7
        // are returned.
        Cursor cursor = db.query("videos", new String[]{column}, "pageurl=?", new String[]{pageUrl},
                null, null, "id DESC", "1");
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
