/*
 * Slides a view out to the right or in from the right by its own width over 450 ms, using view
 * animations. Hiding can also fade the view out, and it sets the view to GONE when the animation
 * ends. The shared isAnimating flag reports whether a hide is running.
 */
package com.app.browser.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * View动画
 */
public class ViewAnimationUtils {

    /**
     * Set only by hideView's listener: true when a hide animation starts and false when it ends;
     * showView never changes it.
     */
    public static boolean isAnimating = false;

    /**
     * The same duration in milliseconds is used for both hiding and showing.
     */
    private static int animationDuration = 450;


    /**
     * 隐藏View，向右滑出
     */
    public static boolean hideView(Context context, final View view, boolean fadeOut) {
        Animation animation;
        AnimationSet set = new AnimationSet(true);
        set.setDuration(animationDuration);
        set.setFillBefore(true);

        // 设置动画监听
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束之后的操作
                view.setVisibility(View.GONE);
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Moves along X from the view's own position to one full view-width to its right, with no
        // vertical movement.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f);
        set.addAnimation(animation);
        if (fadeOut) {
            animation = new AlphaAnimation(1.0f,0.0f);
            set.addAnimation(animation);
        }
        // The listener is attached before this check, but with a null view nothing starts, so
        // neither GONE nor the flag changes and false is returned.
        if (view != null) {
            view.startAnimation(set);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示View，从右侧滑入
     */
    public static boolean showView(Context context, final View view, boolean flag) {

        AnimationSet set = new AnimationSet(true);
        Animation animation ;
        set.setDuration(animationDuration);
        // fillAfter keeps the end transform, an offset of 0, after the slide finishes.
        set.setFillAfter(true);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f);
        set.addAnimation(animation);
        if (view != null) {
            // Made visible before the animation starts, so the view is drawn while it slides in.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(set);
            return true;
        } else {
            return false;
        }
    }



}
