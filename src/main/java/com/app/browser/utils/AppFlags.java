package com.app.browser.utils;

/**
 * Process-wide switches of the video controls.
 */
public class AppFlags {
    // 横竖屏切换被锁定时，视频按钮不再强制竖屏
    public static boolean orientationLocked = false;
    // 后台播放中（音频继续播放）
    public static boolean isBackgroundPlay = false;
}
