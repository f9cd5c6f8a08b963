/*
 * A draggable floating icon shown as its own window through WindowManager. Dragging moves the
 * window with the finger, and a tap broadcasts a quitFull action prefixed with the package name.
 * On release the window snaps to the left or right screen edge and the position is saved in
 * ConfigPrefs. setParams must supply the window's LayoutParams before any touch, since the move
 * and release paths write into them.
 */
package com.cy.browser.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cy.browser.R;
import com.app.browser.utils.ConfigPrefs;

public class FloatWindowSmallView extends LinearLayout {

    /**
     * Static size of the inflated layout, taken from its declared layout params, so it can also
     * hold the MATCH_PARENT or WRAP_CONTENT constants.
     */
    public static int viewWidth;

    public static int viewHeight;

    private Context context;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Latest finger position in screen coordinates.
     */
    private float xInScreen;

    private float yInScreen;

    /**
     * Finger position at ACTION_DOWN, used to tell a tap from a drag.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it keeps the same spot of the window
     * under the finger.
     */
    private float xInView;

    private float yInView;


    private ImageView icon;

    /**
     * 记录小悬浮窗的布局
     *
     * @param context
     */
    public FloatWindowSmallView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The size is read from the declared layout params rather than measured.
        LayoutInflater.from(context).inflate(R.layout.float_small_layout, this);
        View view = findViewById(R.id.small_window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        icon = findViewById(R.id.ii_icon);

    }

    /**
     * 处理拖动
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Background changes while pressed and is restored on ACTION_UP.
                icon.setBackgroundResource(R.drawable.bg_full_scr);
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // 更新浮动窗口位置
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                icon.setBackgroundResource(R.drawable.shape_layout_append);
                // Movement under 8 px on both axes counts as a tap: down at (100, 200) and up at
                // (105, 203) broadcasts. The window still snaps to an edge afterwards.
                if (Math.abs(xDownInScreen - xInScreen) < 8 && Math.abs(yDownInScreen - yInScreen) < 8) {
                    Intent intent = new Intent();
                    intent.setAction(context.getPackageName() + ".quitFull");
                    context.sendBroadcast(intent);
                }
                // Snaps to the nearer edge: with width 1080, a release at x 500 moves to x 0 and
                // one at x 600 moves to x 1080.
                int width = windowManager.getDefaultDisplay().getWidth();
                if (xInScreen < width / 2) {
                    layoutParams.x = 0;
                    layoutParams.y = (int) (yInScreen - yInView);
                    windowManager.updateViewLayout(this, layoutParams);
                    ConfigPrefs.setFullX(context,layoutParams.x);
                    ConfigPrefs.setFullY(context,layoutParams.y);
                } else {
                    layoutParams.x = windowManager.getDefaultDisplay().getWidth();
                    layoutParams.y = (int) (yInScreen - yInView);
                    windowManager.updateViewLayout(this, layoutParams);
                    ConfigPrefs.setFullX(context,layoutParams.x);
                    ConfigPrefs.setFullY(context,layoutParams.y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateWindowPosition() {
        try {
            // Example: a finger at raw (300, 400) that went down at (20, 30) inside the view
            // places the window at (280, 370).
            layoutParams.x = (int) (xInScreen - xInView);
            layoutParams.y = (int) (yInScreen - yInView);
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
