/*
 * Maps the rows of the sites, urls, pending and scripts tables to TransferItem and UrlEntity
 * objects and back, through one SQLiteDatabase handed in by the caller. Home sites are appended in
 * id order and removed by link, by position or all at once; history and bookmarks share urls and
 * are told apart by type. Saving an unsynced bookmark or deleting any bookmark adds a row to
 * pending, which getDeletedIds and getDeletedTimestamps read back for upload and clearDeleted
 * empties afterwards. No method here opens or closes the database.
 */
package com.cy.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.TransferItem;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Reads and writes the tables of DatabaseHelper: home sites, history and bookmarks, the pending
 * sync log and user scripts.
 */
public class HistoryDao {

    private final SQLiteDatabase db;

    public HistoryDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    // ---- home sites ----

    /** Every home site, in tile order. */
    public ArrayList<TransferItem> getAll() {
        ArrayList<TransferItem> items = new ArrayList<>();
        // Ordering by the autoincrement id returns sites in insertion order, because ids only
        // grow.
        Cursor cursor = db.rawQuery("SELECT * FROM sites ORDER BY id", null);
        while (cursor.moveToNext()) {
            TransferItem item = new TransferItem();
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            item.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
            item.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
            item.setSource(cursor.getString(cursor.getColumnIndexOrThrow("source")));
            item.setTarget(cursor.getString(cursor.getColumnIndexOrThrow("target")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            item.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
            item.setSize(cursor.getInt(cursor.getColumnIndexOrThrow("size")));
            // The position column is read into type, the counterpart of insert writing type into
            // position.
            item.setType(cursor.getInt(cursor.getColumnIndexOrThrow("position")));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /** Appends a site after the existing ones; its type is the position it was stored under (0: none). */
    public void insert(TransferItem item) {
        ContentValues values = new ContentValues();
        values.put("state", item.getState());
        values.put("key", item.getKey());
        values.put("source", item.getSource());
        values.put("target", item.getTarget());
        values.put("name", item.getName());
        values.put("path", item.getPath());
        values.put("size", item.getSize());
        values.put("position", item.getType());
        // The id is left out so that SQLite assigns the next one, which places the site last.
        db.insert("sites", null, values);
    }

    /**
     * Appends the server's sites for one position: label title[i], link url[i], icon img[i], site
     * id siteid[i], with the tile colours in turn.
     */
    public void insertSites(JSONArray title, JSONArray url, JSONArray img, int position, JSONArray siteid) {
        // Loops over title's length; where url, img or siteid is shorter, the missing indexes give
        // optString "" or optInt 0.
        for (int i = 0; i < title.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("source", title.optString(i));
            values.put("target", url.optString(i));
            values.put("name", img.optString(i));
            // The site id goes into the state column, which update matches on.
            values.put("state", siteid.optInt(i));
            // Colours cycle every six sites, so i = 7 takes tagColors[1].
            values.put("key", BrowserApplication.tagColors[i % 6]);
            values.put("position", position);
            db.insert("sites", null, values);
        }
    }

    /** Rewrites the label, link, icon and category of the site with this site id. */
    public void update(String title, String url, String img, String key, int siteId) {
        ContentValues values = new ContentValues();
        values.put("source", title);
        values.put("target", url);
        values.put("name", img);
        values.put("path", key);
        // Every row whose state equals siteId is changed, so a site id stored under several
        // positions changes in each of them; when no row matches, nothing changes.
        db.update("sites", values, "state=?", new String[]{String.valueOf(siteId)});
    }

    public void deleteAll() {
        // Removes every home site; new ids keep counting from the highest one used, because
        // AUTOINCREMENT never reuses them.
        db.delete("sites", null, null);
    }

    public void deleteByLink(String link) {
        db.delete("sites", "target=?", new String[]{link});
    }

    public void deleteByPosition(int position) {
        db.delete("sites", "position=?", new String[]{String.valueOf(position)});
    }

    // ---- history and bookmarks ----

    /**
     * Stores the row, replacing the one of the same type and timestamp. A bookmark not yet on the
     * server (synced false) is logged for upload.
     */
    public void save(UrlEntity entity, boolean synced) {
        ContentValues values = new ContentValues();
        values.put("title", entity.getTitle());
        values.put("url", entity.getUrl());
        values.put("timestamp", entity.getTimestamp());
        values.put("type", entity.getType());
        values.put("orderby", entity.getOrderby());
        values.put("filetype", entity.getFiletype());
        values.put("parentfileid", entity.getParentfileid());
        values.put("weight", entity.getWeight());
        String[] args = {String.valueOf(entity.getTimestamp()), String.valueOf(entity.getType())};
        // Updates first and inserts only when no row matched, so type plus timestamp acts as the
        // key: a history entry and a bookmark with the same timestamp stay separate rows.
        if (db.update("urls", values, "timestamp=? AND type=?", args) == 0) {
            db.insert("urls", null, values);
        }
        // History saves are never logged; each unsynced bookmark save adds another pending row, so
        // one bookmark saved twice before clearDeleted appears twice in getDeletedIds.
        if (!synced && entity.getType() == 2) {
            logPending(entity.getTimestamp(), 0);
        }
    }

    /** History, newest first. */
    public ArrayList<UrlEntity> queryHistory() {
        return query("type=1", null, "timestamp DESC");
    }

    public void deleteHistory(UrlEntity entity) {
        // Removes every history row with that timestamp and leaves bookmarks untouched.
        db.delete("urls", "type=1 AND timestamp=?", new String[]{String.valueOf(entity.getTimestamp())});
    }

    /** Deletes every row of this type (1 = all history). */
    public void delete(int type) {
        db.delete("urls", "type=?", new String[]{String.valueOf(type)});
    }

    /** Bookmarks and folders inside the folder parentId (0 = root). */
    public ArrayList<UrlEntity> queryBookmarks(long parentId) {
        // Returns only rows whose parentfileid equals parentId, so rows deeper down need one call
        // per folder level.
        return query("type=2 AND parentfileid=?", new String[]{String.valueOf(parentId)}, "orderby");
    }

    /** Every bookmark and folder. */
    public ArrayList<UrlEntity> queryBookmarks() {
        return query("type=2", null, "orderby");
    }

    /** Deletes the bookmark and logs the deletion for the server. */
    public void deleteBookmark(UrlEntity entity) {
        db.delete("urls", "type=2 AND timestamp=?", new String[]{String.valueOf(entity.getTimestamp())});
        // The deletion is logged even when no row matched the timestamp.
        logPending(entity.getTimestamp(), 1);
    }

    private ArrayList<UrlEntity> query(String selection, String[] args, String orderBy) {
        ArrayList<UrlEntity> entities = new ArrayList<>();
        // A null column list selects every column, which the getColumnIndexOrThrow calls below
        // rely on; a missing column throws IllegalArgumentException.
        Cursor cursor = db.query("urls", null, selection, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            UrlEntity entity = new UrlEntity();
            entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            entity.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            entity.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
            entity.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            entity.setOrderby(cursor.getLong(cursor.getColumnIndexOrThrow("orderby")));
            entity.setFiletype(cursor.getInt(cursor.getColumnIndexOrThrow("filetype")));
            entity.setParentfileid(cursor.getLong(cursor.getColumnIndexOrThrow("parentfileid")));
            entity.setWeight(cursor.getInt(cursor.getColumnIndexOrThrow("weight")));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    // ---- pending sync log ----

    private void logPending(long timestamp, int deleted) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("deleted", deleted);
        db.insert("pending", null, values);
    }

    /** Timestamps of bookmarks changed here and not yet uploaded. */
    public long[] getDeletedIds() {
        Cursor cursor = db.rawQuery("SELECT timestamp FROM pending WHERE deleted=0", null);
        // The array is sized from the row count and then filled in cursor order, so an empty log
        // gives an empty array, never null.
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            // Column 0 is timestamp, the only column selected.
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        return ids;
    }

    /** Timestamps of bookmarks deleted here, comma separated ("" when none). */
    public String getDeletedTimestamps() {
        ArrayList<String> timestamps = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT timestamp FROM pending WHERE deleted=1", null);
        while (cursor.moveToNext()) {
            timestamps.add(String.valueOf(cursor.getLong(0)));
        }
        cursor.close();
        // Joins with commas and no spaces, so timestamps 12 and 34 give "12,34".
        return TextUtils.join(",", timestamps);
    }

    /** Empties the log once the server has taken it. */
    public void clearDeleted() {
        // Removes both kinds of entry, deleted 0 and deleted 1, in one statement.
        db.delete("pending", null, null);
    }

    // ---- user scripts ----

    /** Sets the script's switch: 1 on, 2 off. */
    public void updateSwitch(int state, int id) {
        ContentValues values = new ContentValues();
        values.put("switchtype", state);
        // Matches on the scripts table's own id, so an unknown id changes nothing.
        db.update("scripts", values, "id=?", new String[]{String.valueOf(id)});
    }
}
