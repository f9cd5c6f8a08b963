package com.cy.browser.yuedu.page;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The novel reading page, laid over the tab's WebView while reader mode is on.
 */
public class PageView extends View {

    public PageView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#F5F0E6"));
    }
}
