/*
 * Wraps setVisibility and setBackgroundResource so that a null view is skipped instead of
 * throwing.
 */
package com.tormetra.publiccode.common;

import android.view.View;

/**
 * Null-safe view setters.
 */
public class ViewVisibilityHelper {

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * resId goes straight to setBackgroundResource, where 0 removes the background.
     */
    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }
}
