package com.tormetra.publiccode.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * Bottom sheet with the no-image choices (no images / images on Wi-Fi only / cancel). Built
 * through DialogBuilder; style 1 anchors it to the bottom at full width, any other style centres
 * it.
 */
public class BottomDialog2 extends Dialog {

    private BottomDialog2(DialogBuilder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(builder.context).inflate(R.layout.dialog_bottom2, null);
        setContentView(root);

        int[] ids = {R.id.tv_bottom_image_no, R.id.tv_bottom_image_4g, R.id.tv_no_image_canle};
        root.setBackgroundColor(builder.nightMode ? Color.parseColor("#1F1F1F") : Color.WHITE);
        for (int id : ids) {
            TextView item = root.findViewById(id);
            item.setTextColor(builder.nightMode ? Color.parseColor("#999999") : Color.parseColor("#333333"));
            item.setOnClickListener(builder.listener);
        }

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.style == 1) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.CENTER);
        }
    }

    public static class DialogBuilder {
        private final Context context;
        private int style;
        private boolean nightMode;
        private View.OnClickListener listener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public DialogBuilder setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public DialogBuilder setOnItemClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomDialog2 create() {
            return new BottomDialog2(this);
        }
    }
}
