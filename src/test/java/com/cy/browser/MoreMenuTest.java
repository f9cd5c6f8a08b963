/*
 * Tests the more menu's toggles and the exit item through clicks on BrowserActivity. Each toggle
 * is pressed twice and checked in three places: the stored preference, any static flag, and the
 * visible effect on the page, the address hint, the bottom bar or the window flags. The menu
 * helper opens the menu and advances the looper 500 ms after each item, because some effects are
 * posted with a delay. The last part shows stored choices being applied to a new tab and when the
 * application is created again.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.view.BottomBar;
import com.tormetra.publiccode.common.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The more menu's toggles and exit, opened from the bottom bar of BrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    /**
     * Raw view ids for the more button and the menu items, used with findViewById.
     */
    private static final int MORE = 2131363653;
    private static final int PRIVATE = 2131363853;
    private static final int EXIT = 2131363857;
    private static final int FULL_SCREEN = 2131363859;
    private static final int NIGHT = 2131363862;
    private static final int NO_IMAGE = 2131363864;
    private static final int USER_AGENT = 2131363872;

    @Test
    public void menuTogglesChangeTheirPreferencePageAndWindow() {
        Context context = Launch.context();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Launch launch = Launch.start();
        Tab tab = launch.controller.getCurrentTab();
        launch.controller.loadUrl(tab, "http://www.example.com/a");
        Launch.idle();
        WebSettings settings = tab.getWebView().getSettings();

        // Night mode switches the "browser_model" preference between "day" and "night" and sets
        // the static BrowserApplication.nightMode.
        menu(launch, NIGHT);
        assertEquals("night", prefs.getString("browser_model", "day"));
        assertTrue(BrowserApplication.nightMode);
        // The tab already open and the address hint take the night colours too.
        assertEquals(Color.parseColor("#1B1F24"), shadowOf(tab.getWebView()).getBackgroundColor());
        EditText address = BrowsingTest.find(launch.controller.getWebFragment().getView(), EditText.class);
        assertEquals(Color.parseColor("#666666"), address.getCurrentHintTextColor());
        menu(launch, NIGHT);
        assertEquals("day", prefs.getString("browser_model", "night"));
        assertFalse(BrowserApplication.nightMode);

        // The first press opens a chooser and the "no image" choice stores "2", so the next load
        // blocks network images; the second press goes back to "-1" without a dialog.
        menu(launch, NO_IMAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_image_no).performClick();
        assertEquals("2", com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context));
        launch.controller.loadUrl(tab, "http://www.example.com/b");
        assertTrue(settings.getBlockNetworkImage());
        menu(launch, NO_IMAGE);
        assertEquals("-1", com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context));

        // Private mode is stored as "noCacheOpen" and shown through the static
        // BottomBar.noCacheLayer.
        menu(launch, PRIVATE);
        assertTrue(prefs.getBoolean("noCacheOpen", false));
        assertEquals(View.VISIBLE, BottomBar.noCacheLayer.getVisibility());
        menu(launch, PRIVATE);
        assertFalse(prefs.getBoolean("noCacheOpen", true));
        assertEquals(View.GONE, BottomBar.noCacheLayer.getVisibility());

        menu(launch, USER_AGENT);
        // Status 2 is paired with the desktop agent, and status 1 with the mobile agent after the
        // second press.
        assertEquals(2, ConfigPrefs.getNameUaStatus(context));
        assertEquals(ActivityUtils.getDesktopUserAgent(context), settings.getUserAgentString());
        menu(launch, USER_AGENT);
        assertEquals(1, ConfigPrefs.getNameUaStatus(context));
        assertEquals(ActivityUtils.getMobileUserAgent(context), settings.getUserAgentString());

        // Masking with the flag isolates it: the result equals the flag when full screen is on and
        // 0 when it is off.
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        menu(launch, FULL_SCREEN);
        assertTrue(FullScreenUtils.isFullScreen());
        assertTrue(ConfigPrefs.isFullscreen(context));
        assertEquals(fullScreenFlag, launch.activity.getWindow().getAttributes().flags & fullScreenFlag);
        assertEquals(View.GONE, launch.frame.bottomBar.getVisibility());
        menu(launch, FULL_SCREEN);
        assertFalse(FullScreenUtils.isFullScreen());
        assertFalse(ConfigPrefs.isFullscreen(context));
        assertEquals(0, launch.activity.getWindow().getAttributes().flags & fullScreenFlag);
        assertEquals(View.VISIBLE, launch.frame.bottomBar.getVisibility());

        // A new tab loads with the stored desktop agent, and full screen chosen on its home page
        // starts with its first page.
        menu(launch, USER_AGENT);
        // After three presses the agent status is desktop again, 2; the new tab opens on its home
        // page.
        Tab next = launch.controller.newTab(false, true, false);
        // Full screen chosen on a home page does not take effect at once; it is applied when the
        // tab loads its first page.
        menu(launch, FULL_SCREEN);
        assertFalse(FullScreenUtils.isFullScreen());
        launch.controller.loadUrl(next, "http://www.example.com/c");
        // Advances 500 ms so the delayed full screen switch runs after the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ActivityUtils.getDesktopUserAgent(context), next.getWebView().getSettings().getUserAgentString());
        assertTrue(FullScreenUtils.isFullScreen());
        assertEquals(View.GONE, launch.frame.bottomBar.getVisibility());
        // Turns full screen off again so the state is not left on.
        menu(launch, FULL_SCREEN);

        // The app starts again in the mode the user left it in.
        prefs.edit().putString("browser_model", "night").commit();
        // commit writes synchronously, so running the application's onCreate again reads "night"
        // and restores the mode.
        launch.activity.getApplication().onCreate();
        assertTrue(BrowserApplication.nightMode);
    }

    @Test
    public void exitAsksFirstUnlessTheClearDataSwitchSaysNot() {
        Launch launch = Launch.start();

        // Exit first shows a confirmation; the negative button must leave the activity running.
        menu(launch, EXIT);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("确定退出浏览器吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(launch.activity.isFinishing());

        // 退出时不再提示, on the clear-data screen of the settings.
        Robolectric.buildActivity(ClearCacheActivity.class).setup().get().findViewById(R.id.iv_isUsed_nonotice).performClick();
        // With the switch set, exit finishes at once, and the latest alert is still the earlier
        // one, so no new confirmation was shown.
        menu(launch, EXIT);
        assertTrue(launch.activity.isFinishing());
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void menu(Launch launch, int item) {
        // Opens the menu and then presses the item; the timed advance lets delayed effects of the
        // item finish before the test asserts.
        launch.frame.bottomBar.findViewById(MORE).performClick();
        Launch.idle();
        launch.frame.bottomMoreMenu.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
