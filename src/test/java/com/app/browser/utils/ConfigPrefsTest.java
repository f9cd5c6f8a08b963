package com.app.browser.utils;

import static org.junit.Assert.assertEquals;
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
    public void reviewStateIsKeptPerVersion() {
        assertFalse(ConfigPrefs.isReviewed(context));
        ConfigPrefs.setReviewState(context, "2.0");
        assertEquals("1", ConfigPrefs.getReviewState(context, "2.0"));
        assertEquals("0", ConfigPrefs.getReviewState(context, "1.0"));
    }

    @Test
    public void nightDialogCountGrows() {
        ConfigPrefs.increaseDialogTimesNight(context);
        ConfigPrefs.increaseDialogTimesNight(context);
        assertEquals(2, ConfigPrefs.getDialogTimesNight(context));
        assertTrue(ConfigPrefs.getRunDate(context).equals("0"));
    }
}
