package com.cy.browser.webViewVideo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Looks up the media recorded for a page in VideoDatabase. A page with several media answers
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

    private String find(String column, String pageUrl) {
        Cursor cursor = db.query("videos", new String[]{column}, "pageurl=?", new String[]{pageUrl},
                null, null, "id DESC", "1");
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
