/*
 * Reuses ConfirmDialog's buttons and message with a fixed title and confirm label; the message is
 * left for the caller to set with setMessage.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cy.browser.R;

/**
 * Tells the user a permission is missing and offers to open the settings: confirm ("去设置") calls
 * onConfirm, cancel calls onCancel, and leaving the dialog any other way calls onSkip. type says
 * which kind of permission is asked for; every caller asks with 3 (one granted in the system
 * settings).
 */
public class PermissionDialog extends ConfirmDialog {

    public interface PermissionListener extends ConfirmListener {
        void onSkip();
    }

    public PermissionDialog(Context context, final PermissionListener listener, int type) {
        super(context, listener, 0);
        // Replaces the base class's cancel listener, so cancel() no longer reaches onCancel; only
        // the cancel button does.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
        titleText.setText(R.string.views_permission_title);
        // Made visible here because ConfirmDialog leaves the title line as the layout has it.
        titleText.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.views_permission_go);
    }
}
