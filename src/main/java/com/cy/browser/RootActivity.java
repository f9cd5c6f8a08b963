/*
 * Gives each screen one place to name its layout: onCreate calls setContentView with
 * getLayoutId(), so a subclass must call super.onCreate before any findViewById.
 */
package com.cy.browser;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's plain screens: onCreate sets getLayoutId() as the content view, so a
 * subclass can look up its views right after super.onCreate.
 */
public abstract class RootActivity extends FragmentActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
