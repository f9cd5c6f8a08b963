package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the page and the bars around it. It watches vertical drags of its children (touches and
 * nested scrolls) without taking them, and reports the direction once per change: 0 when the
 * content is pushed up (the bars should slide away), 1 when it is pulled down (they should come
 * back). The sliding itself is done by whoever listens.
 */
public class MyNestedScrollParent extends LinearLayout {

    public interface OnShowHideAnimationCallback {
        void onShowHide(int state);
    }

    private OnShowHideAnimationCallback callback;
    private final int touchSlop;
    private float lastY;
    private int state = 1;

    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnShowHideAnimationCallback(OnShowHideAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    report(dy < 0 ? 0 : 1);
                    lastY = ev.getY();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Math.abs(dy) > touchSlop) {
            report(dy > 0 ? 0 : 1);
        }
    }

    private void report(int newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        if (callback != null) {
            callback.onShowHide(newState);
        }
    }
}
