/*
 * A ConfirmDialog with no listener, so its one remaining button only dismisses it.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.view.View;

import com.cy.browser.R;

/**
 * Says that no QR code was found in the picked image; one button closes it.
 */
public class ScanFailDialog extends ConfirmDialog {

    public ScanFailDialog(Context context) {
        super(context, null, 0);
        messageText.setText(R.string.views_scan_fail);
        confirmButton.setText(R.string.views_scan_fail_ok);
        cancelButton.setVisibility(View.GONE);
        // The divider between the buttons goes too, leaving the confirm button alone.
        findViewById(R.id.confirm_button_divider).setVisibility(View.GONE);
    }
}
