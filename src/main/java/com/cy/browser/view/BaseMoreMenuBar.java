/*
 * A bottom menu sheet whose content slides up from below while a separate dimming view fades in,
 * then slides back down while that view fades out. toggleAnimation drives both directions and
 * flips isExpanded at the start of each. When a collapse ends, the whole bar is hidden and the
 * panels return to the main one. setAlphaView must be called before any toggle, and the content
 * stays fully transparent until showContent sets its alpha.
 */
package com.cy.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.browser.utils.EventLogger;
import com.cy.browser.R;

public class BaseMoreMenuBar extends RelativeLayout {
    protected Context context;
    protected boolean isExpanded=false;
    protected View contentView;
    private LinearLayout expandedPanel;
    private LinearLayout collapsedPanel;
    private View alphaView;
    /**
     * Duration in milliseconds for the normal open and close.
     */
    private final int animDuration = 300;
    private final String TAG = BaseMoreMenuBar.class.getSimpleName();
    public BaseMoreMenuBar(Context context) {
        super(context);
        init(context);
    }
    public BaseMoreMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public BaseMoreMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        initViews();
    }
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.bottom_more_menu, this);
        contentView = findViewById(R.id.menu_content);
        expandedPanel = contentView.findViewById(R.id.menu_panel_more);
        collapsedPanel = contentView.findViewById(R.id.menu_panel_main);
        expandedPanel.setVisibility(GONE);
        collapsedPanel.setVisibility(VISIBLE);
        // Kept transparent until showContent, so the bar shows nothing before its first opening.
        contentView.setAlpha(0f);
    }
    public void setAlphaView(View alphaView) {
        this.alphaView = alphaView;
        // A press on the dimming view while expanded collapses the menu and consumes the touch;
        // otherwise the touch passes on.
        this.alphaView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isExpanded) {
                    toggleAnimation(animDuration, null);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * From GONE the bar is made visible and animates; from VISIBLE it animates only when expanded,
     * so an expand has to start from a hidden bar. If setAlphaView was never called, the resulting
     * NullPointerException is caught and recorded through EventLogger, and nothing moves.
     */
    protected void toggleAnimation(int duration, AnimatorListenerAdapter animatorListener) {
        if(getVisibility()==View.GONE){
            setVisibility(View.VISIBLE);
        }else if(getVisibility()==View.VISIBLE && !isExpanded){
            return;
        }

        try{
            alphaView.setVisibility(View.VISIBLE);
            ObjectAnimator translationAnimator;
            ObjectAnimator alphaAnimator;
            AnimatorSet animatorSet = new AnimatorSet();
            if (isExpanded) {
                // Slides down by the content's own height; a view that has not been laid out has
                // height 0 and does not move.
                translationAnimator = ObjectAnimator.ofFloat(contentView, "translationY", new float[]{0f, (float) contentView.getHeight()});
                alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", new float[]{1f, 0f});
                // Flipped now rather than when the animation ends, so a second call during the
                // slide starts the opposite animation.
                isExpanded = false;
                translationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Runs only after a collapse and resets the bar to GONE, so the next
                        // toggle can expand it again.
                        setVisibility(View.GONE);
                        expandedPanel.setVisibility(GONE);
                        collapsedPanel.setVisibility(VISIBLE);
                    }
                });
            } else {

                translationAnimator = ObjectAnimator.ofFloat(contentView, "translationY", new float[]{(float) contentView.getHeight(), 0f});
                alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", new float[]{0f, 1f});
                isExpanded = true;
            }
            if(animatorListener!=null)
                animatorSet.addListener(animatorListener);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(duration);
            animatorSet.playTogether(translationAnimator, alphaAnimator);
            animatorSet.start();
        }catch (Exception e){
            EventLogger.recordStat(TAG,e.toString());
        }
    }
    public void hide(){
        if(isExpanded) {
            // A 1 ms duration makes the collapse effectively instant.
            this.toggleAnimation(1, null);
            isExpanded = false;
        }
    }
    protected void showContent(int content_id) {
        // Makes the content opaque, then toggles: this opens the bar when it starts hidden and
        // closes it when already expanded.
        contentView.setAlpha(1f);
        toggleAnimation(animDuration, null);
    }
    public void close() {
        if(isExpanded) {
            toggleAnimation(animDuration, null);
        }
    }
}
