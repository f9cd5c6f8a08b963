/*
 * Adds a title setter and a refreshLayout step on top of ConfirmDialog; ConfirmDialogListener only
 * gives callers a type of their own and adds no methods.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;

/**
 * ConfirmDialog with an optional title and a day/night look (refreshLayout).
 */
public class ConfirmDialog2 extends ConfirmDialog {

    public interface ConfirmDialogListener extends ConfirmListener {
    }

    public ConfirmDialog2(Context context, ConfirmDialogListener listener, int themeResId) {
        super(context, listener, themeResId);
    }

    /**
     * An empty title hides the title line.
     */
    public void setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Call after show(): makes the dialog 85% of the screen width and colours it for the current
     * day or night mode.
     */
    public void refreshLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width comes from the screen, not the parent: on a 1080 px wide display the window
        // becomes (int)(1080 * 0.85) = 918 px, and the root is stretched to fill it.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        getWindow().setAttributes(params);
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.requestLayout();

        boolean night = BrowserApplication.nightMode;
        Context context = getContext();
        int background = ContextCompat.getColor(context, night ? R.color.views_dialog_bg_night : R.color.views_dialog_bg);
        int text = ContextCompat.getColor(context, night ? R.color.views_dialog_text_night : R.color.views_dialog_text);
        ((GradientDrawable) rootView.getBackground().mutate()).setColor(background);
        titleText.setTextColor(text);
        messageText.setTextColor(text);
        // The confirm button keeps its layout colour in both modes.
        cancelButton.setTextColor(text);
    }
}
