/*
 * A template for screens that run a fixed start-up sequence once their layout is set.
 */
package com.cy.browser;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the wallpaper screens: onCreate sets getLayoutId() as the content view, then runs the
 * hooks in this order: initStatusBar, initViews, initData, loadData. The hooks do nothing unless
 * overridden.
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the hooks run so that initViews can find its views;
        // subclasses supply the layout resource id through getLayoutId.
        setContentView(getLayoutId());
        initStatusBar();
        initViews();
        initData();
        loadData();
    }

    protected void initStatusBar() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }
}
