/*
 * Drives ad flows under Robolectric in which every ad request gets no fill, and checks that the
 * app carries on. Posting the wallpaper-change event shows a splash or loads a video and then
 * leaves the home page as it was. On start-up the splash leads through the agreement screen to
 * BrowserActivity, whose return splash comes and goes after a stop and restart. The child count of
 * android.R.id.content tracks overlays being added and removed.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cy.browser.event.MessageEvent;
import com.tormetra.publiccode.UserAgreementActivity;
import com.tormetra.publiccode.common.ConfigPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @After
    public void tearDown() {
        // appState is static on BrowserApplication, so it is reset to keep one test's state out of
        // the next.
        BrowserApplication.appState = 0;
    }

    private static FrameLayout content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void wallpaperChangeAdsGetNoFillAndTheHomePageStays() {
        Launch launch = Launch.start();
        // Baseline number of views in the content frame; overlays are counted against it.
        int children = content(launch.activity).getChildCount();
        // The first two shows (config entry 0 = 2) put up the splash at once; the third loads the
        // full-screen video first. Each no-ad answer leaves the page as it was.
        for (int show = 1; show <= 3; show++) {
            EventBus.getDefault().post(new MessageEvent("onSetUpWallPagerCode", ""));
            // Shows 1 and 2 add one overlay at once; show 3 adds none until the video request is
            // answered.
            assertEquals(children + (show < 3 ? 1 : 0), content(launch.activity).getChildCount());
            Launch.idle();
            // After idling, the no-fill answer has arrived and any overlay is gone.
            assertEquals(children, content(launch.activity).getChildCount());
        }
        // Only the two splash shows are counted; the video show is not.
        assertEquals(2, ConfigPrefs.getSplashCount(launch.activity));
        assertFalse(launch.activity.isFinishing());
        assertTrue(launch.controller.getCurrentTab().isHome());
    }

    @Test
    public void startUpAndReturnSplashGetNoFillAndTheAppGoesOn() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // SplashActivity first asks for the agreement screen; the test launches that intent itself
        // and later feeds its result back.
        Intent asked = shadowOf(splash.get()).getNextStartedActivity();
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, asked).setup().get();
        // Clicking the button with that text and passing its result code back to the splash makes
        // the splash start BrowserActivity.
        findButton(agreement.getWindow().getDecorView(), "同意").performClick();
        shadowOf(splash.get()).receiveResult(asked, shadowOf(agreement).getResultCode(), null);
        Intent browser = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, browser).setup();
        Launch.idle();
        BrowserActivity activity = controller.get();
        int children = content(activity).getChildCount();

        // The server may set the return-splash interval; 0 minutes shows it on every return.
        ConfigPrefs.setSplash2Interval(activity, 0);
        controller.pause().stop();
        // Makes sure some wall-clock time passes between stop and restart.
        Thread.sleep(5);
        controller.restart().start().resume();
        // The return splash adds one view on resume; idling lets its no-fill answer remove it.
        assertEquals(children + 1, content(activity).getChildCount());
        Launch.idle();
        assertEquals(children, content(activity).getChildCount());
        // The asserts expect exactly one counted splash here, the return one.
        assertEquals(1, ConfigPrefs.getSplashCount(activity));
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        // After the no-fill return splash, the activity asks to start SplashActivity again.
        assertEquals(SplashActivity.class.getName(), restarted.getComponent().getClassName());
    }

    private static View findButton(View view, String text) {
        // contentEquals compares the button's CharSequence text directly; the depth-first search
        // returns the first matching button or null.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
