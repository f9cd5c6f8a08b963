/*
 * Three public static flags shared by all callers in the process; they keep their values across
 * screens until NovelManager.init resets them, and setReaderMode sets only readerMode.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

/**
 * State of the novel reader: novelMode while the novel page is laid out, enabled while the
 * reader is open in the current tab, readerMode after the user switched to it from the bottom
 * bar.
 */
public class NovelFlags {
    public static boolean novelMode = false;
    public static boolean enabled = false;
    public static boolean readerMode = false;

    public static void setReaderMode(Context context, boolean on) {
        readerMode = on;
    }
}
