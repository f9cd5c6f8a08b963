/*
 * Checks the start of the app. Launch.start() reaches a home tab with the bottom bar and
 * fragments, and the run counter goes up once for each run that ends. SplashActivity asks for the
 * agreement first, and declining it finishes the start. The app's own broadcast receiver is
 * registered as not exported. Even with storage permission, the library folder is created under
 * the app's files directory and not in shared storage.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.cy.browser.prefs.AppPrefs;
import com.tormetra.publiccode.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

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
            // Each run is taken through to destroy so it is counted; the start that follows run n
            // reads n.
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

        // Cancelling the agreement finishes the splash without starting any other activity, and
        // the private start-count flag stays false.
        shadow.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(splash.get().isFinishing());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(com.tormetra.publiccode.common.ConfigPrefs.isPrivateStartCounts(Launch.context()));
    }

    @Test
    public void theAppsOwnBroadcastsAndItsLibraryDownloadStayWithTheApp() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Storage is granted so the check below covers the case where writing to shared storage
        // would be allowed.
        application.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launch.start();

        // No other app can send the app's own actions, such as the one that queues a download.
        ShadowApplication.Wrapper update = null;
        for (ShadowApplication.Wrapper wrapper : application.getRegisteredReceivers()) {
            // Keeps the last registered receiver whose filter has this action; if none has it,
            // update stays null and the assert below throws.
            if (wrapper.intentFilter.hasAction("com.popapk.update")) {
                update = wrapper;
            }
        }
        // Masks the flags, so other flags set alongside RECEIVER_NOT_EXPORTED do not fail the
        // check.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, update.flags & Context.RECEIVER_NOT_EXPORTED);

        // With storage granted, the ad-block library is still staged inside the app.
        String folder = "haowangzhi" + File.separator + Launch.context().getPackageName();
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder).exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), folder).exists());
        assertTrue(new File(Launch.context().getFilesDir(), "haowangzhi/packagename").isDirectory());
    }
}
