package com.cy.browser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs this in place of BrowserApplication. One JVM creates the application once per
 * test, while Glide keeps its tag id for the process: reset it so that onCreate can set it again.
 */
public class TestBrowserApplication extends BrowserApplication {
    @Override
    public void onCreate() {
        Glide.tearDown();
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        super.onCreate();
    }
}
