/*
 * Drives the bookmark and history screen end to end under Robolectric. Pages are loaded through
 * the tab's own WebViewClient callbacks, or rows are written straight into the history and novel
 * databases. The screen is then opened by clicks and built from the for-result intent that
 * BrowserActivity starts. Helpers swipe its ViewPager to one list fragment and act on that list's
 * rows. The shared `launch` and `request` fields are set per test, so Launch.start must come
 * first, and openBookmarkHistory must run before any result is replayed.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.fragment.BookmarkFragment;
import com.cy.browser.fragment.FictionBookmarkFragment;
import com.cy.browser.fragment.HistoryFragment;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {

    /**
     * Assigned at the start of each test; every helper reads it, so none of them may run before
     * Launch.start.
     */
    private Launch launch;
    /**
     * Kept from openBookmarkHistory so its intent can be reused when the screen's result is handed
     * back to BrowserActivity.
     */
    private ShadowActivity.IntentForResult request;

    /** Loads url in the current tab and reports the load as the web view does. */
    private void openPage(String url) {
        // The shadow WebView does not run page loads, so started and finished are fired by hand on
        // the tab's client; the first test needs both visits to appear in history.
        Tab tab = launch.controller.getCurrentTab();
        launch.controller.loadUrl(url);
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        client.onPageStarted(tab.getWebView(), url, null);
        client.onPageFinished(tab.getWebView(), url);
        // Drains the main looper so work posted by the two callbacks is done before the next step.
        Launch.idle();
    }

    /** More button, then the bookmark item: the screen BrowserActivity starts for request 0. */
    private BookmarkHistoryActivity openBookmarkHistory() {
        launch.frame.bottomBar.findViewById(2131363653).performClick();
        launch.activity.findViewById(2131363866).performClick();
        // Robolectric only records the started activity, so the intent is taken from the shadow
        // and request code 0 is checked before the screen is built from it.
        request = shadowOf(launch.activity).getNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        // setup runs create, start and resume, so the ViewPager and its fragments exist before
        // page() searches them.
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, request.intent)
                .setup().get();
        Launch.idle();
        return screen;
    }

    /** Swipes to the page of the given list and returns its ListView. */
    private static ListView page(BookmarkHistoryActivity screen, int index, Class<? extends Fragment> kind) {
        ((ViewPager) screen.findViewById(2131363809)).setCurrentItem(index);
        // Idling lets the pager attach the fragment for the new page; without it the search below
        // can miss it and throw.
        Launch.idle();
        // Returns the first attached fragment of the wanted class, or fails with the class's
        // simple name if the page was never created.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.base_list);
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /**
     * Linear scan comparing each UrlEntity's url exactly; -1 means absent, which the tests use to
     * show a deleted row has left the adapter.
     */
    private static int rowOf(ListView list, String url) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (url.equals(((UrlEntity) list.getAdapter().getItem(i)).getUrl())) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the row and answers the confirmation. */
    private static void delete(ListView list, int row, boolean confirm) {
        // The listener is called directly with a null view and the row as both position and id;
        // the confirmation it opens is then found as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Cancel should leave storage untouched and confirm should delete, which is why the second
        // test presses both on the same row.
        ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.confirm_ok : R.id.confirm_cancel).performClick();
        Launch.idle();
    }

    @Test
    public void pageOpenedIsFoundInHistoryAndOpensFromThere() {
        launch = Launch.start();
        openPage("https://news.example/page/news");
        openPage("https://video.example/page/video");

        BookmarkHistoryActivity screen = openBookmarkHistory();
        ListView history = page(screen, 2, HistoryFragment.class);
        int row = rowOf(history, "https://news.example/page/news");
        // News was opened before video, so row 1 means the later visit is listed above it.
        assertEquals(1, row);
        View rowView = history.getAdapter().getView(row, null, history);
        assertEquals("news.example", ((TextView) rowView.findViewById(android.R.id.text1)).getText().toString());
        // The click should finish the screen with result code 90 and an intent that carries the
        // url.
        history.performItemClick(rowView, row, row);

        assertTrue(screen.isFinishing());
        assertEquals(90, shadowOf(screen).getResultCode());
        // Results are not routed between activities here, so the screen's result is replayed into
        // BrowserActivity with the original request intent, and the current tab should then load
        // the url.
        shadowOf(launch.activity).receiveResult(request.intent, 90, shadowOf(screen).getResultIntent());
        Launch.idle();
        assertEquals("https://news.example/page/news",
                shadowOf(launch.controller.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void eachKindOfEntryIsDeletedAfterConfirmation() {
        launch = Launch.start();
        // A DAO on the app's own database writes seed rows that the screen will list.
        HistoryDao dao = new HistoryDao(DatabaseHelper.getInstance().getDatabase(), Launch.context());
        // The two rows differ in type, timestamp and the boolean flag; the asserts below expect
        // the second among bookmarks and the first in history.
        dao.save(entry(1, 100L, "https://history.example/"), false);
        dao.save(entry(2, 200L, "https://bookmark.example/"), true);
        ContentValues novel = new ContentValues();
        novel.put("title", "第一章");
        novel.put("url", "https://novel.example/1");
        novel.put("timestamp", 300L);
        // Novel bookmarks live in a separate database and are inserted raw into its "bookmarks"
        // table with title, url and timestamp.
        NovelDatabaseHelper.getInstance(Launch.context()).getDatabase().insert("bookmarks", null, novel);

        BookmarkHistoryActivity screen = openBookmarkHistory();
        ListView bookmarks = page(screen, 0, BookmarkFragment.class);
        int row = rowOf(bookmarks, "https://bookmark.example/");
        // The same row index is reused after cancelling, since cancel removed nothing; the count
        // stays 1 and only drops to 0 after confirm.
        delete(bookmarks, row, false);
        assertEquals(1, dao.queryBookmarks(0L).size());
        delete(bookmarks, row, true);
        assertEquals(0, dao.queryBookmarks(0L).size());
        assertEquals(-1, rowOf(bookmarks, "https://bookmark.example/"));
        // not signed in: the deletion waits in the log for the next sync
        assertEquals("200", dao.getDeletedTimestamps());

        // Page 1 holds novel bookmarks; a confirmed delete must drop the row from the list.
        ListView novels = page(screen, 1, FictionBookmarkFragment.class);
        delete(novels, rowOf(novels, "https://novel.example/1"), true);
        assertEquals(-1, rowOf(novels, "https://novel.example/1"));

        ListView history = page(screen, 2, HistoryFragment.class);
        delete(history, rowOf(history, "https://history.example/"), true);
        // The only seeded history row is gone, so both the DAO and the adapter must report zero.
        assertEquals(0, dao.queryHistory().size());
        assertEquals(0, history.getAdapter().getCount());
    }

    private static UrlEntity entry(int type, long timestamp, String url) {
        // The url doubles as the title, so rows can be found by either.
        UrlEntity entity = new UrlEntity();
        entity.setType(type);
        entity.setTimestamp(timestamp);
        entity.setTitle(url);
        entity.setUrl(url);
        return entity;
    }
}
