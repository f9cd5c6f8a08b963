/*
 * Checks under Robolectric that ConfigPrefs counts a stored version as done only when it equals
 * the running app's versionName.
 */
package com.app.browser.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reviewCountsOnlyForTheRunningVersion() throws Exception {
        // Read from PackageManager so the test passes whatever versionName the build has.
        String running = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // A version other than the running one must not count.
        ConfigPrefs.setReviewState(context, "0.9");
        assertFalse(ConfigPrefs.isReviewed(context));
        ConfigPrefs.setReviewState(context, running);
        assertTrue(ConfigPrefs.isReviewed(context));
    }
}
