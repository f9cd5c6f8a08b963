/*
 * A PopupWindow whose dismiss, dismiss-listener setter and two show methods catch any Exception
 * from the framework call, print it and return normally, so a failed show or dismiss never reaches
 * the caller.
 */
package com.tormetra.publiccode.common;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow {

    /**
     * Both constructors pass straight to PopupWindow; only the overridden calls below are guarded.
     */
    public SafePopupWindow(View v) {
        super(v);
    }

    public SafePopupWindow(Context mc) {
        super(mc);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        try {
            super.setOnDismissListener(onDismissListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            super.showAsDropDown(anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
