package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The home page's vertical scroll container.
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
