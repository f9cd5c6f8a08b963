/*
 * Opens the share dialog from the bottom bar's more menu. It checks that the wx option, with the
 * app it needs not installed, closes the dialog and shows a toast. The other option must start a
 * chooser wrapping ACTION_SEND with the page title and link. It also checks that a dialog left
 * open when a browser activity was destroyed does not block the share dialog of the next one.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Dialog openShareFromTheMoreMenu(Launch launch) {
        // Raw ids of the bar's "more" button and the menu's share item; idling after each click
        // lets the menu and the dialog appear.
        launch.activity.findViewById(2131363653).performClick();
        Launch.idle();
        launch.activity.findViewById(2131363869).performClick();
        Launch.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void sharingThePageWithoutWeChatSaysSoAndOtherAppsGetTitleAndLink() {
        Launch launch = Launch.start();
        String url = "https://www.example.com/page";
        launch.controller.loadUrl(url);
        WebView webView = launch.controller.getCurrentTab().getTabWebView();
        // Robolectric's WebView loads nothing, so the page-finished and title callbacks are fired
        // by hand to give the share text its title.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example page");
        Launch.idle();

        Dialog dialog = openShareFromTheMoreMenu(launch);
        dialog.getWindow().findViewById(R.id.ll_layout_wx).performClick();
        Launch.idle();
        assertFalse(dialog.isShowing());
        // Under Robolectric, wxApi reports the app as not installed, which is the case this toast
        // covers.
        assertFalse(BrowserActivity.wxApi.isWXAppInstalled());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        dialog = openShareFromTheMoreMenu(launch);
        dialog.getWindow().findViewById(R.id.ll_layout_other).performClick();
        Intent chooser = shadowOf(launch.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start is fixed: title, newline, URL, newline; anything after is not checked.
        assertTrue(text, text.startsWith("Example page\n" + url + "\n"));
    }

    @Test
    public void aShareDialogLeftOpenWhenTheBrowserClosedDoesNotStopLaterShares() {
        Launch first = Launch.start();
        Dialog left = openShareFromTheMoreMenu(first);
        first.activityController.pause().stop().destroy();

        Launch launch = Launch.start();
        Dialog dialog = openShareFromTheMoreMenu(launch);
        // The second browser gets a new dialog, not the one left by the destroyed activity, and
        // cancelling it closes it.
        assertNotSame(left, dialog);
        dialog.getWindow().findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
