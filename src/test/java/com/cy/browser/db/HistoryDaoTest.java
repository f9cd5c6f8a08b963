/*
 * Exercises HistoryDao against a new browser.db: the home sites table, bookmarks grouped by parent
 * folder, history ordered by time, and the record of bookmark deletions awaiting sync. Before each
 * test the database file is deleted, DataInitializer seeds it and becomes the helper's callback,
 * and the DAO is opened on the helper's database. The site and url helpers fill only the fields
 * these queries read; url also uses the link as the title.
 */
package com.cy.browser.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cy.browser.entity.TransferItem;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    private HistoryDao dao;

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting the file first means the tables are built again for this test instead of
        // holding rows from an earlier one.
        context.deleteDatabase("browser.db");
        DataInitializer.init(context);
        DatabaseHelper.setCallback(new DataInitializer(context));
        dao = new HistoryDao(DatabaseHelper.getInstance().getDatabase(), context);
    }

    private static TransferItem site(String link, String label) {
        TransferItem item = new TransferItem();
        item.setTarget(link);
        item.setSource(label);
        return item;
    }

    private static UrlEntity url(int type, long timestamp, long parent, String link) {
        UrlEntity entity = new UrlEntity();
        entity.setType(type);
        entity.setTimestamp(timestamp);
        entity.setParentfileid(parent);
        entity.setUrl(link);
        entity.setTitle(link);
        return entity;
    }

    @Test
    public void sitesAreReorderedAndReadBackInOrder() {
        dao.insert(site("https://a.example/", "A"));
        assertTrue(new DataInitializer(RuntimeEnvironment.getApplication()).hasData());
        // the grid saves a new order by clearing the table and inserting in list order
        dao.deleteAll();
        dao.insert(site("https://b.example/", "B"));
        dao.insert(site("https://a.example/", "A"));
        ArrayList<TransferItem> sites = dao.getAll();
        assertEquals(2, sites.size());
        assertEquals("https://b.example/", sites.get(0).getTarget());
        assertEquals("A", sites.get(1).getSource());
    }

    @Test
    public void bookmarkInFolderIsListedByParent() {
        // Both bookmarks are saved with true. The second's parent, 100, is the first bookmark's
        // timestamp, and querying by 100 returns only the second.
        dao.save(url(2, 100L, 0L, "https://root.example/"), true);
        dao.save(url(2, 200L, 100L, "https://inner.example/"), true);
        ArrayList<UrlEntity> inFolder = dao.queryBookmarks(100L);
        assertEquals(1, inFolder.size());
        assertEquals("https://inner.example/", inFolder.get(0).getUrl());
        // The root, parent 0, holds only the first bookmark.
        assertEquals(1, dao.queryBookmarks(0L).size());
    }

    @Test
    public void historyIsNewestFirstAndDeletedByTimestamp() {
        dao.save(url(1, 1000L, 0L, "https://old.example/"), false);
        dao.save(url(1, 2000L, 0L, "https://new.example/"), false);
        ArrayList<UrlEntity> history = dao.queryHistory();
        assertEquals("https://new.example/", history.get(0).getUrl());
        // Deleting the newest entry removes only the row with timestamp 2000 and leaves the 1000
        // entry.
        dao.deleteHistory(history.get(0));
        history = dao.queryHistory();
        assertEquals(1, history.size());
        assertEquals(1000L, history.get(0).getTimestamp());
    }

    @Test
    public void pendingSyncIdsAreRecordedAndCleared() {
        UrlEntity kept = url(2, 300L, 0L, "https://kept.example/");
        UrlEntity gone = url(2, 400L, 0L, "https://gone.example/");
        dao.save(kept, false);
        dao.save(gone, true);
        // After gone (timestamp 400, saved with true) is deleted, getDeletedIds returns 300, the
        // timestamp of kept (saved with false), and getDeletedTimestamps returns the string 400.
        // clearDeleted then empties both.
        dao.deleteBookmark(gone);
        assertArrayEquals(new long[]{300L}, dao.getDeletedIds());
        assertEquals("400", dao.getDeletedTimestamps());
        dao.clearDeleted();
        assertEquals(0, dao.getDeletedIds().length);
        assertEquals("", dao.getDeletedTimestamps());
    }
}
