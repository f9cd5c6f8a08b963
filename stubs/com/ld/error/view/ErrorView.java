// Stand-in for the error-page view (com.ld.error.view.ErrorView), which no registry serves: a
// full-size panel with an error text. A tap on it asks the listener to refresh the page.
package com.ld.error.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ErrorView extends FrameLayout {

    public interface ErrorListener {
        void refresh();
    }

    private ErrorListener errorListener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        TextView textView = new TextView(context);
        textView.setText("网页加载失败，点击刷新");
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null) {
                    errorListener.refresh();
                }
            }
        });
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** Shows the panel; a positive duration (ms) hides it again after that time. */
    public void show(Activity activity, int duration) {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        if (duration > 0) {
            postDelayed(hideRunnable, duration);
        }
    }
}
