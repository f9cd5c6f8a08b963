package com.cy.browser.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.publiccode.common.AppEnvironment;

/**
 * Bar above the keyboard offering the text on the clipboard. Its buttons report a tag of the form
 * "xx:text": "pt:" + text pastes the text into the field, "go:" + text opens it at once. It shows
 * only when the clipboard held text when it was made.
 */
public class TopCopyView extends LinearLayout {

    public interface OnButtonClickListener {
        void onButtonClick(String tag);
    }

    private OnButtonClickListener listener;
    private boolean showing;

    public TopCopyView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        int pad = AppEnvironment.dpToPx(activity, 12);
        setPadding(pad, 0, pad, 0);

        String text = "";
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                text = clip.getItemAt(0).getText().toString().trim();
            }
        }
        showing = !TextUtils.isEmpty(text);

        TextView clipText = new TextView(activity);
        clipText.setText(text);
        clipText.setSingleLine(true);
        clipText.setEllipsize(TextUtils.TruncateAt.END);
        clipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        clipText.setTextColor(Color.parseColor("#666666"));
        addView(clipText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(makeButton(activity, "粘贴", "pt:" + text));
        addView(makeButton(activity, "粘贴并前往", "go:" + text));
    }

    private TextView makeButton(Activity activity, String label, String tag) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTag(tag);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(Color.parseColor("#3A8EF6"));
        int pad = AppEnvironment.dpToPx(activity, 10);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick((String) v.getTag());
                }
            }
        });
        return button;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        showing = false;
        setVisibility(View.GONE);
    }
}
