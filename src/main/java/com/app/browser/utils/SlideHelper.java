/*
 * Sets view heights in dp and moves a MyNestedScrollParent up and down, either at once or
 * animated. animateScroll and animateSlide both end in scrollTo. It jumps straight to the target
 * when ms is zero or less; otherwise a ValueAnimator runs from the current scroll offset to the
 * target.
 */
package com.app.browser.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.view.MyNestedScrollParent;

/**
 * Moves the browser's scroll parent: its top part (contentHeight high) slides out of view by
 * scrolling the parent up, and back in by scrolling it to 0.
 */
public class SlideHelper {

    public static void setViewHeight(RelativeLayout view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The value is converted through ScreenUtils.dp, so 48 means 48 dp in pixels on the
        // current display.
        params.height = ScreenUtils.dp(dp);
        view.setLayoutParams(params);
    }

    /**
     * Scrolls the top part out of view, over ms milliseconds (0 = at once).
     */
    public static void animateScroll(MyNestedScrollParent parent, int contentHeight, int ms) {
        // The target y equals contentHeight, so with a 120 px top part getScrollY() ends at 120.
        scrollTo(parent, contentHeight, ms);
    }

    /**
     * Brings the top part back. Unless forced, this only happens for a current tab and when the
     * parent is scrolled at all.
     */
    public static void animateSlide(MyNestedScrollParent parent, int contentHeight, int ms, Tab tab, boolean force) {
        // force skips both checks; without it, a null tab or an offset already at 0 returns
        // without touching the view.
        if (!force && (tab == null || parent.getScrollY() == 0)) {
            return;
        }
        scrollTo(parent, 0, ms);
    }

    /**
     * Leaves room for the bottom bar below the content.
     */
    public static void setBottomOffset(MyNestedScrollParent parent, int dp) {
        // Only the bottom padding changes; the other three are read back and kept.
        parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), ScreenUtils.dp(dp));
    }

    private static void scrollTo(final View view, int y, int ms) {
        if (ms <= 0) {
            view.scrollTo(0, y);
            return;
        }
        // Starting from getScrollY() lets the animation begin wherever the view currently sits,
        // including part-way through an earlier scroll.
        ValueAnimator animator = ValueAnimator.ofInt(view.getScrollY(), y);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated value: scrolling from 0 to 120 over 300 ms
                // passes through about 60 at the midpoint with the default interpolator.
                view.scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
