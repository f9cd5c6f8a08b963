package com.cy.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped sideways. A row dragged past a third of its width (or flung)
 * slides out and fades; the callback then gets its position and is expected to remove the item.
 * A shorter drag springs back. dismissItem plays the same slide for a given position.
 */
public class SwipeDismissListView extends ListView {

    public interface OnDismissCallback {
        void onDismiss(int position);
    }

    private static final long ANIMATION_TIME = 200;

    private OnDismissCallback dismissCallback;
    private final int touchSlop;
    private final int minFlingVelocity;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downView;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Slides the row at position out to the right, then reports it. A row that is not on screen
     * is reported at once.
     */
    public void dismissItem(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            performDismiss(null, position);
            return;
        }
        animateOut(row, position, row.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Rows with clickable parts take the touch first; a sideways drag is taken over
                // from them here.
                if (startSwipeIfNeeded(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                boolean wasSwiping = swiping;
                if (startSwipeIfNeeded(ev) && !wasSwiping) {
                    // Cancel the list's own press and scroll handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    float deltaX = ev.getX() - downX;
                    downView.setTranslationX(deltaX);
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / downView.getWidth()));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (swiping) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float deltaX = ev.getX() - downX;
                    float velocityX = velocityTracker.getXVelocity();
                    boolean dismiss = Math.abs(deltaX) > downView.getWidth() / 3f
                            || (Math.abs(velocityX) > minFlingVelocity && (velocityX > 0) == (deltaX > 0));
                    if (dismiss) {
                        animateOut(downView, downPosition, deltaX > 0 ? downView.getWidth() : -downView.getWidth());
                    } else {
                        downView.animate().translationX(0).alpha(1f).setDuration(ANIMATION_TIME).setListener(null);
                    }
                    resetTouch();
                    return true;
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (swiping) {
                    downView.animate().translationX(0).alpha(1f).setDuration(ANIMATION_TIME).setListener(null);
                }
                resetTouch();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        resetTouch();
        downX = ev.getX();
        downY = ev.getY();
        downPosition = pointToPosition((int) downX, (int) downY);
        downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
        if (downView != null) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
        }
    }

    /**
     * Starts a swipe once the finger has moved sideways past the touch slop and clearly more
     * sideways than up or down.
     */
    private boolean startSwipeIfNeeded(MotionEvent ev) {
        if (downView == null || velocityTracker == null) {
            return false;
        }
        velocityTracker.addMovement(ev);
        if (swiping) {
            return true;
        }
        float deltaX = ev.getX() - downX;
        float deltaY = ev.getY() - downY;
        if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY) * 2) {
            swiping = true;
            requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = INVALID_POSITION;
        swiping = false;
    }

    private void animateOut(final View row, final int position, int toX) {
        row.animate().translationX(toX).alpha(0f).setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        performDismiss(row, position);
                    }
                });
    }

    private void performDismiss(View row, int position) {
        if (row != null) {
            // The row view may be reused for another item, so it is put back before the callback
            // changes the data.
            row.setTranslationX(0);
            row.setAlpha(1f);
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss(position);
        }
    }
}
