/*
 * Inflates R.layout.dialog_confirm and keeps its title, message and two buttons in protected
 * fields, so subclasses such as ConfirmDialog2, PermissionDialog and ScanFailDialog can restyle or
 * hide them; the base class has no title setter and leaves the title as the layout has it.
 */
package com.cy.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * A message with a cancel and a confirm button. Either button closes the dialog and tells the
 * listener; closing it with back or a tap outside (when cancelable) counts as cancel.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Both callbacks are made after dismiss() has already run.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    protected final View rootView;
    protected final TextView titleText;
    protected final TextView messageText;
    protected final TextView cancelButton;
    protected final TextView confirmButton;

    /**
     * themeResId 0 picks the context's default dialog theme; listener may be null, in which case
     * the buttons only close the dialog.
     */
    public ConfirmDialog(Context context, final ConfirmListener listener, int themeResId) {
        super(context, themeResId);
        // Must come before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // The layout draws its own card.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = findViewById(R.id.confirm_root);
        titleText = findViewById(R.id.confirm_title);
        messageText = findViewById(R.id.confirm_message);
        cancelButton = findViewById(R.id.confirm_cancel);
        confirmButton = findViewById(R.id.confirm_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the OnCancelListener, so a button tap reaches the
                // listener exactly once.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Back and a tap outside go through cancel(), which calls this listener; a subclass can
        // replace it with its own setOnCancelListener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
