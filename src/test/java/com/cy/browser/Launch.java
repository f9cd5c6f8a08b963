/*
 * Starts the app through SplashActivity and builds BrowserActivity from the intent the splash
 * starts. It exposes the activity, its controller and its BrowserFrame to the tests. It also
 * offers static helpers for the application context, the local server whose address goes in the
 * "browser.server" property, and draining the main looper.
 */
package com.cy.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cy.browser.core.controller.BrowserFrame;
import com.cy.browser.core.controller.Controller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Starts the app as a user does: the agreement accepted, SplashActivity, then BrowserActivity. */
public final class Launch {
    public final ActivityController<BrowserActivity> activityController;
    public final BrowserActivity activity;
    public final Controller controller;
    public final BrowserFrame frame;

    private Launch(ActivityController<BrowserActivity> activityController) {
        this.activityController = activityController;
        activity = activityController.get();
        // The controller is read by reflection from a private field named "controller".
        controller = ReflectionHelpers.getField(activity, "controller");
        // The cast assumes the controller's main UI is a BrowserFrame.
        frame = (BrowserFrame) controller.getMainUi();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server and points the app's servers at it. */
    public static StandInServer server() throws Exception {
        StandInServer server = new StandInServer(0);
        // The returned address is stored as a system property; tests build urls from it, such as
        // "/files/r1".
        System.setProperty("browser.server", server.start());
        return server;
    }

    public static Launch start() {
        // Set before the splash is built so it goes on to BrowserActivity, whose intent is read
        // right after setup.
        com.tormetra.publiccode.common.ConfigPrefs.setPrivateStartCounts(context(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Launch launch = new Launch(Robolectric.buildActivity(BrowserActivity.class, next).setup());
        idle();
        return launch;
    }

    public static void idle() {
        // Runs only tasks already due; delayed work needs a timed advance of the looper, as other
        // tests do.
        ShadowLooper.idleMainLooper();
    }
}
