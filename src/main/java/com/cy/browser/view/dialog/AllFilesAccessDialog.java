/*
 * Static helper that shows a ConfirmDialog with the default theme (0) and runs the caller's
 * callback only on confirm.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;

import com.cy.browser.R;
import com.cy.browser.callback.VoidCallback;

/**
 * Explains that saving files needs the all-files access permission (Android 11 and later) and,
 * when the user agrees, runs the callback that opens its settings screen.
 */
public class AllFilesAccessDialog {

    public static void showDialog(Activity activity, final VoidCallback openSettings) {
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openSettings.run();
            }

            // Cancel, back and a tap outside (the dialog is cancelable) all end here and do
            // nothing, so openSettings is not run.
            @Override
            public void onCancel() {
            }
        }, 0);
        dialog.setMessage(activity.getString(R.string.views_all_files_message));
        dialog.setConfirmText(activity.getString(R.string.views_all_files_go));
        dialog.setCancelable(true);
        dialog.show();
    }
}
