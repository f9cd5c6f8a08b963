package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.webViewVideo.VideoDatabase;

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

    /** Records media found on a page, as the video history holds it. */
    private static void record(String title, String videoUrl, String pageUrl, String type) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("videourl", videoUrl);
        row.put("pageurl", pageUrl);
        row.put("type", type);
        VideoDatabase.getInstance().getDatabase().insert("videos", null, row);
    }

    private static void open(Launch launch, String url) {
        launch.controller.loadUrl(url);
        WebView webView = launch.controller.getCurrentTab().getTabWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        Launch.idle();
    }

    @Test
    public void recordedMediaOfAPageShowsThePlayOrAudioButton() {
        Launch launch = Launch.start();
        record("Clip", "http://video.example/media/clip.mp4", "http://video.example/watch/clip", "video/mp4");
        record("Song", "http://video.example/media/song.mp3", "http://video.example/listen/song", "audio/mp3");
        Tab tab = launch.controller.getCurrentTab();

        open(launch, "http://video.example/watch/clip");
        assertEquals(View.VISIBLE, launch.frame.orientationButton.getVisibility());
        assertEquals(View.INVISIBLE, launch.frame.secondaryButton.getVisibility());
        launch.frame.orientationButton.performClick();
        assertTrue(tab.videoRequested);
        assertEquals("http://video.example/media/clip.mp4", shadowOf(tab.getTabWebView()).getLastLoadedUrl());
        open(launch, "http://video.example/media/clip.mp4");
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(tab, "videoIcon").getVisibility());

        open(launch, "http://video.example/listen/song");
        assertEquals(View.INVISIBLE, launch.frame.orientationButton.getVisibility());
        assertEquals(View.VISIBLE, launch.frame.secondaryButton.getVisibility());

        open(launch, "http://video.example/about");
        assertEquals(View.INVISIBLE, launch.frame.orientationButton.getVisibility());
        assertEquals(View.INVISIBLE, launch.frame.secondaryButton.getVisibility());
    }
}
