/*
 * Sets all three NovelFlags back to false so that reader state from an earlier browser screen does
 * not carry into a new one.
 */
package com.tormetra.publiccode.noveltranscode;

import android.app.Activity;

/**
 * Set-up of the novel reader for a new browser screen.
 */
public class NovelManager {
    /**
     * The reader flags are static, so a new browser screen starts with the reader closed.
     */
    public static void init(Activity activity) {
        NovelFlags.novelMode = false;
        NovelFlags.enabled = false;
        NovelFlags.readerMode = false;
    }
}
