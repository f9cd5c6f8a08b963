/*
 * Inflates R.layout.bottom_dialog into itself; both buttons end in close(), which detaches the bar
 * from its parent ViewGroup, and the go button first starts SetDefaultActivity.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cy.browser.R;
import com.cy.browser.SetDefaultActivity;

/**
 * Bar at the bottom of the browser suggesting to make it the default browser. "设为默认" opens the
 * default-browser screen; either button then takes the bar (and its container) away.
 */
public class BottomDialog extends FrameLayout {

    public BottomDialog(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.bottom_dialog, this);
        findViewById(R.id.bottom_dialog_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SetDefaultActivity.class);
                // Passes the extra "from" as the String "1" for SetDefaultActivity to read.
                intent.putExtra("from", "1");
                activity.startActivity(intent);
                close();
            }
        });
        findViewById(R.id.bottom_dialog_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Detaches the bar and hides its container; when the bar has no parent because it was already
     * closed, nothing happens, so a second call does nothing.
     */
    private void close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            parent.setVisibility(View.GONE);
        }
    }
}
