/*
 * Passes the theme resource straight to Dialog, so the window uses that theme from creation.
 */
package com.tormetra.publiccode.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with the given theme; callers set its window content and layout.
 */
public class StyledDialog extends Dialog {
    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
