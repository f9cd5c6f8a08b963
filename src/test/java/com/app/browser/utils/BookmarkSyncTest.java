/*
 * Runs a signed-in bookmark sync under Robolectric against the StandInServer from Launch. The
 * server holds a root link, a folder and a link inside it for user u1, and the local database
 * holds one more link; after BookmarkSync.requestSync both sides must hold all four. The test then
 * deletes the first list row through the long-click confirm dialog and checks that the deletion
 * reaches the server. waitFor polls because the sync replies arrive on network threads.
 */
package com.app.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.Launch;
import com.cy.browser.R;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.fragment.BookmarkFragment;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
        // The property redirects HttpRequester to the local server; clearing it keeps later tests
        // from being redirected.
        System.clearProperty("browser.server");
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, calling Launch.idle after each sleep; the final
        // assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Map<Long, StandInServer.Bookmark> held() {
        // The map is copied under the server's lock, so each check reads one consistent snapshot.
        synchronized (server) {
            return new HashMap<>(server.bookmarks.get("u1"));
        }
    }

    @Test
    public void signedInSyncSendsLocalBookmarksAndSavesTheServers() throws Exception {
        Launch.start();
        server = Launch.server();
        Map<Long, StandInServer.Bookmark> held = new HashMap<>();
        // A percent sign, commas and non-ASCII text in titles and URLs test that escaping survives
        // the round trip both ways.
        held.put(1000L, new StandInServer.Bookmark(1000L, "资讯 50% off", "https://a.example/", 0, 0L, 1L));
        // Folder 2000 has filetype 1 and an empty url, and 2001 names it as its parent.
        held.put(2000L, new StandInServer.Bookmark(2000L, "文件夹", "", 1, 0L, 2L));
        held.put(2001L, new StandInServer.Bookmark(2001L, "子书签", "https://b.example/", 0, 2000L, 1L));
        server.bookmarks.put("u1", held);
        Context context = Launch.context();
        HistoryDao dao = new HistoryDao(DatabaseHelper.getInstance().getDatabase(), context);
        UrlEntity local = new UrlEntity();
        local.setType(2);
        local.setTimestamp(3000L);
        local.setTitle("本地, 书签");
        local.setUrl("https://c.example/?a=1,2");
        local.setOrderby(3L);
        // Saved before sign-in, so 3000 exists only locally until the sync sends it.
        dao.save(local, false);

        // Sign-in is set through both ConfigPrefs classes: the login type in
        // com.app.browser.utils, and in com.tormetra.publiccode.common the user id u1, which
        // matches the server's map key.
        ConfigPrefs.setUserLoginType(context, 1);
        com.tormetra.publiccode.common.ConfigPrefs.setUserId(context, "u1");
        BookmarkSync.getInstance().requestSync(0, context, null, 0);
        // Done when the server has 3000, no local deletion is pending, and the local list holds
        // the three server rows plus the local one.
        waitFor(() -> held().containsKey(3000L) && dao.getDeletedIds().length == 0
                && dao.queryBookmarks().size() == 4);

        StandInServer.Bookmark sent = held().get(3000L);
        assertEquals("本地, 书签", sent.title);
        assertEquals("https://c.example/?a=1,2", sent.url);
        assertEquals(3L, sent.orderby);
        // The folder 2000 lookup must return 2001 first, with its title and URL intact.
        UrlEntity child = dao.queryBookmarks(2000L).get(0);
        assertEquals("子书签", child.getTitle());
        assertEquals("https://b.example/", child.getUrl());
        // The asserts expect root rows in orderby order: 1000 (orderby 1), folder 2000 (2), then
        // 3000 (3).
        assertEquals(1, dao.queryBookmarks(0L).get(1).getFiletype());
        assertEquals("资讯 50% off", dao.queryBookmarks(0L).get(0).getTitle());

        // a bookmark deleted from the list while signed in is deleted on the server too
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        Launch.idle();
        ListView list = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookmarkFragment) {
                list = fragment.requireView().findViewById(R.id.base_list);
            }
        }
        // The root list shows three rows, the two root links and the folder; 2001 sits inside the
        // folder.
        assertEquals(3, list.getAdapter().getCount());
        // Long-clicking position 0, link 1000, opens the confirm dialog, whose OK button is
        // clicked next.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // Passes once 1000 is gone from the server and no local deletion is waiting to be sent;
        // four rows minus one leaves three.
        waitFor(() -> !held().containsKey(1000L) && dao.getDeletedTimestamps().isEmpty());
        assertEquals(3, dao.queryBookmarks().size());
    }
}
