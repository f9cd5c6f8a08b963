/*
 * Subclass of the jzvd JzvdStd player that adds a guarded way out of full screen.
 */
package com.cy.browser.webViewVideo;

import android.content.Context;

import cn.jzvd.JzvdStd;

/**
 * The browser's video player.
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    /**
     * Leaves full screen and goes back to the player's place in the page.
     */
    public void exitFullScreen() {
        // Outside full screen the call does nothing.
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
    }
}
