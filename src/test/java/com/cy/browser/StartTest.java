package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cy.browser.prefs.AppPrefs;
import com.tormetra.publiccode.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void acceptedAgreementOpensTheHomePageWithTheBottomBar() {
        Launch launch = Launch.start();
        assertTrue(launch.controller.getCurrentTab().isHome());
        assertEquals(1, launch.controller.getTabManager().getTabCount());
        assertEquals(View.VISIBLE, launch.frame.bottomBar.getVisibility());
        assertTrue(launch.activity.getSupportFragmentManager().getFragments().size() > 0);
        // Each run is counted when it ends, so the first one reads run 0.
        assertEquals(0, AppPrefs.getInstance().getRunNumber());
        for (int run = 1; run <= 2; run++) {
            launch.activityController.pause().stop().destroy();
            launch = Launch.start();
            assertEquals(run, AppPrefs.getInstance().getRunNumber());
        }
    }

    @Test
    public void agreementIsAskedFirstAndDecliningEndsTheStart() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        Intent asked = shadow.getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), asked.getComponent().getClassName());

        shadow.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(splash.get().isFinishing());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(com.tormetra.publiccode.common.ConfigPrefs.isPrivateStartCounts(Launch.context()));
    }
}
