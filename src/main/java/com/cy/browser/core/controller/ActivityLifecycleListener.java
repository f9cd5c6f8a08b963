/*
 * Mirrors the Android Activity callbacks (lifecycle steps, key and touch dispatch, activity and
 * permission results, configuration changes, low memory, user-leave hint). It adds browser actions
 * such as loading a URL, setting the title, opening a reading item, finishing, and saving or
 * restoring tabs, so that one implementation receives all of them.
 */
package com.cy.browser.core.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.cy.browser.reading.ReadingItem;

public interface ActivityLifecycleListener {

    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();

    void loadUrl(String url);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onNewIntent(Intent intent);

    /**
     * Same signature as Activity.onKeyDown, whose boolean result tells the caller whether the key
     * was handled.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRestart();

    boolean dispatchTouchEvent(MotionEvent ev);

    void handleIntent(Intent intent);

    void onLowMemory();

    void onPostResume();

    void onUserLeaveHint();

    void setTitle(String title);

    void openBookmark(ReadingItem readingItem);

    void onFinish();

    /**
     * Creates the first tab, or the tabs saved by saveTabUrls, and loads the intent's URL.
     */
    void restoreTabs(Intent intent);

    void saveTabUrls();
}
