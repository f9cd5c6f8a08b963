/*
 * Debounces taps by comparing the current time with one static timestamp that both methods share,
 * so a tap accepted by either method restarts the window for the other.
 */
package com.tormetra.publiccode.common;

import android.content.Context;

public class ClickThrottle {
    private static long lastClickTime = 0;

    /**
     * 默认判断间隔为500ms
     */
    public static boolean isClickAllowed(Context mc) {
        boolean isClick = false;
        try {
            long time = System.currentTimeMillis();
            long elapsed = time - lastClickTime;
            // A negative gap means the clock moved backwards, and the tap is accepted. A rejected
            // tap does not move lastClickTime, so with last=1000 a tap at 1400 is refused and one
            // at 1500 passes.
            if(elapsed >= 500 || elapsed < 0) {
                isClick = true;
                lastClickTime = time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClick;
    }

    /**
     * @param timeInterval 判断间隔
     */
    public static boolean isClickAllowedWithin(int timeInterval) {
        boolean isClick = false;
        try {
            long time = System.currentTimeMillis();
            long elapsed = time - lastClickTime;
            if(elapsed >= timeInterval || elapsed < 0) {
                isClick = true;
                lastClickTime = time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClick;
    }


}
