/*
 * Checks how a tab reacts to the media a page requests: a video resource shows the orientation
 * button, an audio resource shows the secondary button, and any other page shows neither. The open
 * helper loads a URL and then drives the tab WebView's client through page start, each resource
 * and page finish, in that order. It then idles the looper, so every assertion sees the tab after
 * a complete load. The video database singleton is reset before each test and the player library's
 * current player is cleared after it, because both are statics that live for the whole process.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jzvd.Jzvd;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.webViewVideo.VideoDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoHistoryTest {

    @Before
    public void setUp() {
        // The video DB helper is one per process: this test's application opens its own.
        ReflectionHelpers.setStaticField(VideoDatabase.class, "instance", null);
    }

    @After
    public void tearDown() {
        // The current player is a static of the player library.
        Jzvd.CURRENT_JZVD = null;
    }

    /** Opens a page that loads the given resources, as the tab's WebView reports them. */
    private static void open(Launch launch, String url, String... resources) {
        // Robolectric's WebView only records the URL, so the client callbacks below are called by
        // hand in the order a real load would call them.
        launch.controller.loadUrl(url);
        WebView webView = launch.controller.getCurrentTab().getTabWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        for (String resource : resources) {
            client.onLoadResource(webView, resource);
        }
        client.onPageFinished(webView, url);
        Launch.idle();
    }

    @Test
    public void mediaAPageLoadsShowsThePlayOrAudioButton() {
        Launch launch = Launch.start();
        Tab tab = launch.controller.getCurrentTab();

        open(launch, "http://video.example/watch/clip", "http://video.example/media/clip.mp4");
        assertTrue(launch.frame.orientationButton.isShown());
        assertEquals(View.INVISIBLE, launch.frame.secondaryButton.getVisibility());
        // The click starts playback: the tab's page stays on the watch URL, while the player gets
        // the .mp4 resource URL, starts preparing and is added to the WebView's parent.
        launch.frame.orientationButton.performClick();
        // The requested video plays in the browser's player alone, laid over the tab's page.
        assertEquals("http://video.example/watch/clip", shadowOf(tab.getTabWebView()).getLastLoadedUrl());
        assertTrue(Jzvd.CURRENT_JZVD instanceof MyJzvdStd);
        assertEquals("http://video.example/media/clip.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
        assertEquals(tab.getTabWebView().getParent(), Jzvd.CURRENT_JZVD.getParent());
        assertFalse(tab.videoRequested);
        // Loading the media URL itself as a page makes the tab show its videoIcon.
        open(launch, "http://video.example/media/clip.mp4");
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(tab, "videoIcon").getVisibility());

        open(launch, "http://video.example/listen/song", "http://video.example/media/song.mp3");
        assertEquals(View.INVISIBLE, launch.frame.orientationButton.getVisibility());
        assertTrue(launch.frame.secondaryButton.isShown());

        // A page whose only resource is an image hides both buttons again, so neither carries over
        // from the previous page.
        open(launch, "http://video.example/about", "http://video.example/logo.png");
        assertEquals(View.INVISIBLE, launch.frame.orientationButton.getVisibility());
        assertEquals(View.INVISIBLE, launch.frame.secondaryButton.getVisibility());
    }
}
