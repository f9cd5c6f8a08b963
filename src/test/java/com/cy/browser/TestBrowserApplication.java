/*
 * Prepares the application before each test's startup. It points the browser.server property at
 * loopback port 9 unless a test has already set it. It then tears down Glide, clears ViewTarget's
 * static tag flag and the AppPrefs singleton, and only then runs the real onCreate.
 */
package com.cy.browser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.cy.browser.prefs.AppPrefs;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs this in place of BrowserApplication. One JVM creates the application once per
 * test, while Glide's tag id and the AppPrefs singleton live for the process: reset them so that
 * each test starts as a fresh process does. The app's servers always point at loopback: a test's
 * own stand-in server, or else a port where nothing listens, so that no request leaves this machine.
 */
public class TestBrowserApplication extends BrowserApplication {
    @Override
    public void onCreate() {
        // A test that called Launch.server() before starting has already put its own server's
        // address in this property, so the default applies only when none is set.
        if (System.getProperty("browser.server") == null) {
            System.setProperty("browser.server", "http://127.0.0.1:9");
        }
        Glide.tearDown();
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        super.onCreate();
    }
}
