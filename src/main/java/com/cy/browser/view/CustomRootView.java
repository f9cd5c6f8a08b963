/*
 * Turns touch drags on this RelativeLayout into one progress value, rate, that runs from 0 toward
 * -1, and settles the layout into one of three numeric modes (3, 4, 5). onInterceptTouchEvent and
 * onTouchEvent record pointer positions and velocity. checkDragStart locks the horizontal axis (5)
 * or the vertical axis (6) once movement passes a scaled touch slop. The offset along that axis,
 * divided by the screen width or height, becomes the rate. On release, decideTargetMode picks
 * targetMode from fling velocity or offset, animateRate drives rate toward -1 or 0 through
 * setRate, and settleToTarget commits mode, calls the full-screen listener and resets drag state.
 * Registered DragCallbacks hear the start of a drag, each move, rate changes and the end.
 */
package com.cy.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomRootView extends RelativeLayout {
    /**
     * Animator that writes rate during a settle; while it runs, onInterceptTouchEvent claims touch
     * events so children do not receive them.
     */
    ObjectAnimator rateAnimator;
    private OverScroller scroller;
    private Interpolator interpolator;
    private VelocityTracker velocityTracker;
    /**
     * Id of the pointer whose position feeds the drag; set to MotionEvent.INVALID_POINTER_ID when
     * it vanishes during an intercepted move, and onTouchEvent then ignores moves.
     */
    private int activePointerId;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int animDuration;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Accumulated vertical drag in pixels; divided by verticalRange it gives rate, so an offset of
     * -verticalRange means rate -1.
     */
    protected float verticalOffset;
    private int verticalRange;
    private float horizontalOffset;
    private int horizontalRange;
    /**
     * Drag progress: 0 is the resting value for mode 4 and -1 for modes 3 and 5. Touch moves, the
     * scroller and animateRate (through setRate) all write it.
     */
    private float rate;
    /**
     * Release speed in pixels per second along the locked axis; set on ACTION_UP or ACTION_CANCEL
     * and zeroed by resetDragState. A negative value means leftward or upward.
     */
    private float velocity;
    /**
     * 拖动坐标轴
     * 0-未知
     * 5-横轴
     * 6-纵轴
     */
    private int dragAxis;
    /**
     * 模式：3、4（初始状态）、5
     */
    private int mode = 4;
    /**
     * Mode the current drag is heading toward; it is copied into mode only when settleToTarget
     * runs.
     */
    private int targetMode = 4;
    /**
     * True from the moment an axis locks until resetDragState; while true, onInterceptTouchEvent
     * takes the gesture away from children.
     */
    private boolean dragging;
    /**
     * Gate for setRate: notifyDragStart sets it and notifyDragEnd clears it, so rate writes
     * outside a drag or settle are ignored.
     */
    private boolean dragStarted = false;
    /**
     * 是否需要调整触发区域
     */
    private boolean isTabletLayout;

    private Context context;
    private List<DragCallback> dragCallbacks = new ArrayList<>();
    private boolean enabled = false;


    public CustomRootView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * context and initConfig are set up here after delegating, so creating the view only through
     * the three-argument constructor skips them.
     */
    public CustomRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;

        initConfig();
    }

    public CustomRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


    /**
     * Reads the platform touch thresholds and the screen size once. The two ranges are the
     * denominators for rate: with a width of 1080, a 540 px leftward drag gives rate -0.5.
     */
    private void initConfig() {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
        animDuration = 200;
        interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
        // A drag across the whole screen takes the rate from 0 to -1.
        horizontalRange = ScreenUtils.getScreenWidth(context);
        verticalRange = ScreenUtils.getScreenHeight(context);

        // This flag selects the slop factor in handleDragEvent: the full touch slop when true,
        // half of it when false.
        isTabletLayout = ConfigPrefs.isReviewed(context);
    }
    /**
     * Decides whether movement since the reference point locks a drag axis. Vertical movement past
     * the slop is checked first. In mode 4 only an upward move starts a vertical drag, and in mode
     * 5 any vertical move returns without locking. Otherwise, horizontal movement past the slop
     * locks axis 5. Returns true only when a drag starts; mode 3 or an already locked axis returns
     * false at once.
     */
    private boolean checkDragStart(MotionEvent event, float factor) {
        boolean isStartDrag = false;

        if (mode == 3) {
            return false;
        }

        if (dragAxis != 0) {//已经在拖动时不再判断
            return false;
        }
        final float y = event.getY();
        final float x = event.getX();
        float yDiff = y - lastTouchY;
        float xDiff = x - lastTouchX;

        boolean yDiffFlag = false;
        int yDistance = (int) Math.abs(yDiff);
        // Example: slop 24 with factor 0.5 rounds to 12, so a move of 13 px or more counts.
        int slop = Math.round(touchSlop * factor);
        if (yDistance > slop) {
            yDiffFlag = true;
        }


        if (yDiffFlag) {
            if (mode == 5) {
                isStartDrag = false;
                return isStartDrag;
            } else if (mode == 4) {//如果在初始状态，检查是否往下拖
                if (yDiff > 0) {
                    return false;//不允许往下拖
                } else {
                    isStartDrag = true;
                    dragAxis = 6;
                    dragging = true;
                    notifyDragStart();
                    // Sets a provisional target right away, so isSettled has a target to compare
                    // against on the first move.
                    decideTargetMode(false);
                    // Moving the reference point to the lock position keeps the slop distance out
                    // of the offset that the following moves build up.
                    lastTouchX = x;
                    lastTouchY = y;
                    return isStartDrag;
                }
            }
        }
        // Reached only when vertical movement stayed within the slop, because modes 4 and 5 return
        // above once it passes and mode 3 returned at the start.
        boolean xDiffFlag = false;

        if ((int) Math.abs(xDiff) > slop) {
            xDiffFlag = true;
            isStartDrag = true;
        }
        if (xDiffFlag) {
            // In mode 4 only a leftward move (negative xDiff) starts a horizontal drag; in other
            // modes either direction does.
            if (mode == 4) {
                if (xDiff > 0) {
                    return false;
                }
            }
            dragAxis = 5;
            dragging = true;
            notifyDragStart();
            decideTargetMode(false);
            lastTouchX = x;
            lastTouchY = y;
            return isStartDrag;
        }
        return isStartDrag;
    }


    /**
     * Public setter that rateAnimator also reaches; it maps rate back to the pixel offset of the
     * locked axis so later moves continue from the animated position. Example: rate -0.25 on axis
     * 6 with height 2000 sets verticalOffset to -500. Ignored unless a drag has started.
     */
    public void setRate(float rate) {
        if (!dragStarted) {
            return;
        }

        switch (dragAxis) {
            case 5: {
                horizontalOffset = horizontalRange * rate;
                break;
            }
            case 6: {
                verticalOffset = verticalRange * rate;
                break;
            }
        }
        this.rate = rate;
        updateViewRate();
    }

    public int getMode() {
        return mode;
    }

    public float getRate() {
        return rate;
    }

    /**
     * Called on ACTION_DOWN to start a fresh velocity sample, reusing the existing tracker when
     * there is one.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Callers update rate and the offsets first; this only tells callbacks and requests a redraw,
     * and the redraw also leads to computeScroll.
     */
    private void updateViewRate() {
        notifyRateChanged(rate);
        invalidate();
    }
    /**
     * Creates a tracker without clearing it, so samples gathered since ACTION_DOWN are kept.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void handleDragEvent(MotionEvent event) {
        // Factor 1 keeps the platform slop; 0.5 halves it, so drags start after less movement.
        float factor = isTabletLayout ? 1 : 0.5f;
        checkDragStart(event, factor);
    }


    /**
     * Locks portrait only when the target is mode 3 on a small screen; any other outcome returns
     * rotation to the user's setting. The context is cast to Activity, and any exception there is
     * caught and printed.
     */
    private void updateOrientation() {
        try {
            if (targetMode == 3 && ScreenUtils.isSmallScreen(context)) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Maps targetMode to the rate at which it counts as reached: -1 for modes 3 and 5, 0 for mode
     * 4 and for any other value.
     */
    public float getPositiveRate() {
        switch (targetMode) {
            case 3: {
                return -1;
            }
            case 4: {
                return 0;
            }
            case 5: {
                return -1;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Runs at release and again each time a rate animation ends, so it loops until done. While the
     * rate is short of the target it restarts the animation. notifyDragStart keeps dragStarted
     * set, because setRate ignores writes without it. Once isSettled holds, it commits. With no
     * active drag it does nothing.
     */
    private void finishSettle() {
        if (!dragging) {
            return;
        }

        if (!isSettled()) {
            notifyDragStart();
            animateToTarget();
        } else {
            settleToTarget();
            if (mode == 3) {
            }
        }
    }

    /**
     * 决定目标模式
     */
    private void decideTargetMode(boolean isAutoDragging) {
        switch (dragAxis) {
            case 5: {
                //速度足够时按滑动方向决定
                if (Math.abs(velocity) > minFlingVelocity) {
                    if (velocity < 0) {
                        targetMode = 5;
                    } else {
                        targetMode = 4;
                    }
                } else {
                    // Slow horizontal release: from mode 4 the release needs an offset above three
                    // times the width, e.g. more than 3000 px for width 1000. From another mode it
                    // needs more than 0.8 of the width to target mode 5.
                    if (mode == 4) {
                        if (isAutoDragging) {
                            if (Math.abs(horizontalOffset) > horizontalRange * 3.0f) {
                                targetMode = 5;
                            } else {
                                targetMode = 4;
                            }
                        } else {
                            targetMode = 5;
                        }
                    } else {
                        if (isAutoDragging) {
                            if (Math.abs(horizontalOffset) > horizontalRange * 0.8f) {
                                targetMode = 5;
                            } else {
                                targetMode = 4;
                            }
                        } else {
                            targetMode = 4;
                        }
                    }
                }
                break;
            }
            case 6: {
                // A vertical drag never changes the target while in mode 5.
                if (mode == 5) {
                    break;
                }
                // A negative rate means an upward offset. Example with height 2000: an offset of
                // -250 exceeds 200 and targets mode 3, while -150 returns to mode 4.
                if (getRate() < 0) {
                    if (mode == 4) {
                        //滑动距离超过10%进入模式3，否则恢复到初始状态
                        if (Math.abs(verticalOffset) > verticalRange * 0.1f) {
                            targetMode = 3;
                        } else {
                            targetMode = 4;
                        }
                    }
                }
                else {
                    // Zero or positive rate: at lock time the rate is still 0, so a drag from mode
                    // 4 aims at mode 3 here; at release the offset must exceed 2.8 times the
                    // height.
                    if (mode == 4) {
                        if (isAutoDragging) {

                            if (Math.abs(verticalOffset) > verticalRange * 2.8f) {
                                targetMode = 3;
                            } else {
                                targetMode = 4;
                            }
                        } else {
                            targetMode = 3;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Animates from the current rate to the end rate of targetMode, and finishSettle runs again
     * when the animation ends. When the rate already equals the target exactly, no animation
     * starts.
     */
    private void animateToTarget() {
        float srcRate = getRate();
        float targetRate = getPositiveRate();
        if (Float.compare(srcRate, targetRate) != 0) {
            animateRate(srcRate, targetRate, new Runnable() {
                @Override
                public void run() {
                    finishSettle();
                }
            });
            invalidate();
        }
    }

    /**
     * Commits the drag. setRate runs while dragStarted is still set, so the rate snaps to exactly
     * -1 or 0. Callbacks are told before the drag state is cleared, and orientation is updated
     * last from targetMode. fullScreenListener is called without a check, so it must be assigned
     * before any drag settles.
     */
    private void settleToTarget() {
        if (targetMode != 4) {
            fullScreenListener.setFullScreen(true);
            setRate(-1);
        } else {
            fullScreenListener.setFullScreen(false);
            setRate(0);
        }
        // mode changes only here.
        mode = targetMode;

        notifyDragEnd();
        resetDragState();
        stopScroller();
        updateOrientation();
    }

    private void resetDragState() {
        dragging = false;
        dragAxis = 0;
        velocity = 0;
        dragStarted = false;
        recycleVelocityTracker();
    }

    /**
     * A drag counts as settled once rate reaches or passes the end value of its target: -1 or
     * below for target 5 on axis 5 and target 3 on axis 6, and 0 or above otherwise. With no axis
     * locked it always counts as settled.
     */
    private boolean isSettled() {
        boolean res = false;
        switch (dragAxis) {
            case 5: {
                if (targetMode == 5) {
                    res = rate <= -1;
                } else {
                    res = rate >= 0;
                }
                break;
            }
            case 6: {
                if (targetMode == 3) {
                    res = rate <= -1;
                } else {
                    res = rate >= 0;
                }
                break;
            }
            default: {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Sees every gesture before children do. It records the down position and velocity, tries to
     * lock an axis on each move, and claims the stream while a drag or a rate animation is active.
     * The claim uses the state from before this event, so the move that locks an axis still
     * returns false and the next event is the one intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (getChildCount() < 0) {
            return super.onInterceptTouchEvent(ev);
        }

        boolean intercept = false;
        int action = ev.getAction();
        if (dragging) {
            intercept = true;
        } else if (rateAnimator != null && rateAnimator.isRunning()) {
            intercept = true;
        } else {
            intercept = false;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                stopScroller();
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                activePointerId = ev.getPointerId(0);
                initVelocityTracker();
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                // A lost active pointer is marked invalid, so onTouchEvent skips later moves.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
                handleDragEvent(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Releasing during an intercepted gesture animates straight toward the current
                // target.
                if (intercept) {
                    animateToTarget();
                }
                break;
            }
        }
        return intercept;
    }

    /**
     * Handles the stream once this view owns it, whether by interception or because no child
     * consumed it. Returning true keeps the rest of the gesture here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }

        ensureVelocityTracker();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                stopScroller();
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                activePointerId = ev.getPointerId(0);
                initVelocityTracker();
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return true;
                }
                velocityTracker.addMovement(ev);
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final int x = (int) ev.getX(pointerIndex);
                final int y = (int) ev.getY(pointerIndex);
                // Callbacks receive every move position, whether or not a drag is active.
                notifyDragMoved(x, y);
                if (dragging) {
                    // Offsets stop changing once isSettled holds; computeScroll then commits the
                    // settle on the next draw.
                    if (!isSettled()) {
                        switch (dragAxis) {
                            case 5: {
                                float xDiff = x - lastTouchX;
                                horizontalOffset += xDiff;
                                // Example: width 1000 and an accumulated offset of -300 give rate
                                // -0.3.
                                rate = horizontalOffset / horizontalRange;
                                // Callbacks and redraws happen only while the offset is negative,
                                // so dragging back past the start changes rate without notifying
                                // anyone.
                                if(!(horizontalOffset >= 0))
                                updateViewRate();
                                break;
                            }
                            case 6: {
                                float yDiff = y - lastTouchY;
                                verticalOffset += yDiff;
                                rate = verticalOffset / verticalRange;
                                if(!(verticalOffset >= 0))
                                updateViewRate();
                                break;
                            }
                        }
                    }
                    // The reference point moves on every event, so each step adds only its own
                    // delta.
                    lastTouchY = y;
                    lastTouchX = x;
                } else {
                    handleDragEvent(ev);
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = (int) ev.getX(newPointerIndex);
                    lastTouchY = (int) ev.getY(newPointerIndex);
                    // Samples from the lifted pointer would distort the fling, so the tracker
                    // starts over.
                    velocityTracker.clear();
                }
                break;
            }
            // A new finger takes over the drag; moving the reference point to it prevents a jump
            // in the offset.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                activePointerId = ev.getPointerId(pointerIndex);
                lastTouchX = (int) ev.getX(pointerIndex);
                lastTouchY = (int) ev.getY(pointerIndex);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Units of 1000 ms give pixels per second, capped at the platform maximum; the
                // sign feeds decideTargetMode.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                switch (dragAxis) {
                    case 5: {
                        velocity = (int) velocityTracker.getXVelocity(activePointerId);
                        break;
                    }
                    case 6: {
                        velocity = (int) velocityTracker.getYVelocity(activePointerId);
                        break;
                    }
                }

                // The target is chosen from velocity and offset first; finishSettle then commits
                // it or animates toward it.
                decideTargetMode(true);
                finishSettle();

                break;
            }
        }

        return true;
    }

    /**
     * Settles a drag once the target is reached. While the scroller runs, its position drives the
     * offset and rate.
     */
    @Override
    public void computeScroll() {
        // Covers a touch drag that moved past its end value: the commit happens on the draw that
        // follows that move.
        if (dragging && isSettled()) {
            settleToTarget();
        }

        // Scroller positions are used directly as pixel offsets; if the scroller finishes short of
        // the target, the rate animation takes over.
        if (scroller.computeScrollOffset() && !isSettled()) {
            if (scroller.isFinished()) {
                animateToTarget();
            } else {
                switch (dragAxis) {
                    case 5: {
                        int x = scroller.getCurrX();
                        horizontalOffset = x;
                        rate = horizontalOffset / horizontalRange;
                        updateViewRate();
                        break;
                    }
                    case 6: {
                        int y = scroller.getCurrY();
                        verticalOffset = y;
                        rate = verticalOffset / verticalRange;
                        updateViewRate();
                        break;
                    }
                }
            }
        }

        super.computeScroll();
    }

    /**
     * Called on each down and before rate animations, so a running scroll stops before touch or
     * animation takes over rate.
     */
    void stopScroller() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            scroller.abortAnimation();
        }
    }

    /**
     * Runs one rate animation from start to end, cancelling any running one first so only one
     * animator writes rate. The update listener goes through setRate, which also recomputes the
     * offset of the locked axis. callback runs when the animation ends.
     */
    void animateRate(float start, float end, final Runnable callback) {
        stopScroller();
        if (rateAnimator != null && rateAnimator.isRunning()) {
            rateAnimator.cancel();
        }

        // The property name "rate" resolves to setRate and getRate by reflection.
        rateAnimator = ObjectAnimator.ofFloat(this, "rate", start, end);
        rateAnimator.setDuration(animDuration);
        rateAnimator.setInterpolator(interpolator);
        rateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setRate((float) animator.getAnimatedValue());
            }
        });
        rateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.run();
                }

                rateAnimator.removeAllListeners();
            }
        });
        rateAnimator.start();
    }

    /**
     * dragStarted is set before callbacks run, so setRate calls made from them take effect;
     * callbacks receive the locked axis, 5 or 6.
     */
    private void notifyDragStart() {
        dragStarted = true;
        for (CustomRootView.DragCallback cb : dragCallbacks) {
            cb.onStateChanged(dragAxis);
        }
    }

    /**
     * Clears dragStarted, so later setRate calls are ignored until the next drag starts.
     */
    private void notifyDragEnd() {
        dragStarted = false;

        for (CustomRootView.DragCallback cb : dragCallbacks) {
            cb.onDragEnd();
        }
    }

    private void notifyDragMoved(float x, float y) {
        for (CustomRootView.DragCallback cb : dragCallbacks) {
            cb.onDragMoved(x, y);
        }
    }

    private void notifyRateChanged(float rate) {
        for (CustomRootView.DragCallback cb : dragCallbacks) {
            cb.onRateChanged(rate);
        }
    }
    /**
     * Listener for drag progress; onStateChanged receives the axis code of the drag.
     */
    public interface DragCallback {
        void onStateChanged(int leftAxis);

        void onDragMoved(float x, float y);

        void onRateChanged(float rate);

        void onDragEnd();
    }
    /**
     * Receives true when a drag settles in mode 3 or 5 and false when it returns to mode 4.
     */
    public interface FullScreenListener{
        void setFullScreen(boolean isFull);
    }
    FullScreenListener fullScreenListener;
}
