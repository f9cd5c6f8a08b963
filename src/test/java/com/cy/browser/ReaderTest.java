/*
 * Opens reader mode from the bottom bar's NOVEL button and checks that the home page opens no
 * reader, while a chapter page gets a PageView filled from the server's chapter text. It then
 * checks that volume keys page the reader and that BACK or the bar's HOME close it and bring the
 * bar back. The server is started before Launch.start() so the browser can fetch the chapter from
 * it. The @After stops that server for every run.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.yuedu.page.PageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** Reader mode from the bottom bar's 小说 button, on a chapter page of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Raw view ids looked up inside the bottom bar by click(); if an id no longer exists,
     * findViewById returns null and the click throws.
     */
    private static final int BACK = 2131363648;
    private static final int FORWARD = 2131363650;
    private static final int HOME = 2131363652;
    private static final int NOVEL = 2131363655;

    private StandInServer server;

    @After
    public void stopServer() {
        // The browser.server system property is cleared as well, so it does not carry into later
        // tests in the same JVM.
        server.stop();
        System.clearProperty("browser.server");
    }

    @Test
    public void chapterIsReadPagedAndLeftWithBackOrHome() throws Exception {
        server = Launch.server();
        Launch launch = Launch.start();
        Tab tab = launch.controller.getCurrentTab();
        WebView web = tab.getWebView();
        View bar = launch.frame.bottomBar;
        // On the home page there is nothing to read: the bar stays.
        click(bar, NOVEL);
        // The reader is added as a child of the tab's WebView, so zero children means no reader
        // was opened.
        assertEquals(0, web.getChildCount());
        assertEquals(View.VISIBLE, bar.getVisibility());

        String book = "http://www.example.com/page/book";
        String chapter = "http://www.example.com/novel/chapter1.html";
        // Loads the book page, then the chapter, so the chapter is current and BACK leads to the
        // book. Robolectric's WebView does not navigate by itself, so each URL is also pushed onto
        // the shadow's history.
        for (String url : List.of(book, chapter)) {
            launch.controller.loadUrl(tab, url);
            shadowOf(web).pushEntryToHistory(url);
        }
        click(bar, NOVEL);
        PageView page = (PageView) web.getChildAt(0);
        // The chapter text arrives asynchronously: this polls up to 100 times 50 ms (5 s), idling
        // the main looper each time so posted results are applied.
        for (int i = 0; i < 100 && page.getText().length() == 0; i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        // The reader shows the first two paragraphs of server.chapter, each followed by a blank
        // line.
        assertTrue(page.getText().toString().startsWith(server.chapter.get(0) + "\n\n" + server.chapter.get(1) + "\n\n"));
        assertEquals(View.GONE, bar.getVisibility());

        // VOLUME_DOWN turns a page forward (scrollY above 0) and VOLUME_UP goes back to the top.
        key(launch, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(page.getScrollY() > 0);
        key(launch, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, page.getScrollY());

        // BACK first closes the reader without navigating the tab, so the URL is still the
        // chapter.
        key(launch, KeyEvent.KEYCODE_BACK);
        assertEquals(0, web.getChildCount());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(chapter, tab.getUrl());
        // Only after the reader is closed do the bar's BACK and FORWARD move through the pushed
        // history.
        click(bar, BACK);
        assertEquals(book, tab.getUrl());
        click(bar, FORWARD);
        assertEquals(chapter, tab.getUrl());

        // The bar's home leaves the reader too.
        click(bar, NOVEL);
        click(bar, HOME);
        assertTrue(tab.isHome());
        assertEquals(0, web.getChildCount());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * Dispatches both halves of a key press to the activity, then idles so work posted by the
     * handler runs before the asserts.
     */
    private static void key(Launch launch, int code) {
        launch.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        launch.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Launch.idle();
    }

    /**
     * Clicks the view with that id inside parent, then idles the main looper so posted work
     * finishes before the caller asserts.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        Launch.idle();
    }
}
