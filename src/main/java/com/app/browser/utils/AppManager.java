/*
 * A lazily created process singleton that keeps the last registered Controller. Its inner
 * DataStore and Session objects read that field, so their calls do nothing until register has run.
 * Form data is cleared through the WebView database and does not need the controller.
 */
package com.app.browser.utils;

import android.webkit.WebViewDatabase;

import com.cy.browser.BrowserApplication;
import com.cy.browser.core.controller.Controller;

/**
 * Keeps the running browser controller for the screens that act on the browser from outside
 * (clear data, day/night switch).
 */
public class AppManager {

    private static AppManager instance;

    private Controller controller;
    private final DataStore dataStore = new DataStore();
    private final Session session = new Session();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier controller; the same instance stays until another register call.
     */
    public void register(Controller controller) {
        this.controller = controller;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public Session getSession() {
        return session;
    }

    /**
     * The web data kept by the browser.
     */
    public class DataStore {

        // 清除网页表单自动填充数据
        public void clearFormData() {
            WebViewDatabase.getInstance(BrowserApplication.appContext).clearFormData();
        }

        // 清除各标签页的网页缓存
        public void clearBrowsingData() {
            // Delegates to controller.onPositive. The null check makes it a no-op before
            // registration.
            if (controller != null) {
                controller.onPositive();
            }
        }
    }

    /**
     * The open browser screen.
     */
    public class Session {

        // 重新刷新浏览器界面（如切换日夜间模式后）
        public void refresh() {
            if (controller != null) {
                controller.refreshUi();
            }
        }
    }
}
