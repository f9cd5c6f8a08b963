package com.cy.browser.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of a tab. viewWidth and viewHeight hold the size of the last one laid out.
 */
public class BrowserWebView extends WebView {
    public static int viewWidth;
    public static int viewHeight;

    private boolean frozen;

    public BrowserWebView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Runs the script in the current page; its result is not needed.
     */
    public void evaluateJs(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * Drops the text selection of the page.
     */
    public void clearSelection() {
        evaluateJs("window.getSelection && window.getSelection().removeAllRanges();");
    }

    /**
     * Pauses the page (scripts, media, animations) until restore.
     */
    public void freeze() {
        if (!frozen) {
            frozen = true;
            onPause();
        }
    }

    public void restore() {
        if (frozen) {
            frozen = false;
            onResume();
        }
    }
}
