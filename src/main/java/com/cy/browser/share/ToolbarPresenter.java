package com.cy.browser.share;

import android.app.Activity;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.TabManager;

/**
 * The controller's share source, bound to the activity, the controller and its tabs.
 */
public class ToolbarPresenter implements ShareTarget {
    private final Activity activity;
    private final Controller controller;
    private final TabManager tabManager;

    public ToolbarPresenter(Activity activity, Controller controller, TabManager tabManager) {
        this.activity = activity;
        this.controller = controller;
        this.tabManager = tabManager;
    }
}
