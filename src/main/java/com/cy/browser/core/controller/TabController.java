package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;

/**
 * Operations the tab layer calls on the controller: loading a URL into a given tab, creating tabs,
 * and reaching the MainUi and the TabManager.
 */
public interface TabController {

    void clearHistory();

    Activity getActivity();

    /**
     * 在指定标签中加载URL
     */
    void loadUrl(Tab tab, String url);

    MainUi getMainUi();

    void pauseVideo();

    /**
     *  跳转到第一个搜索页
     */
    void goStartPage();

    void showProgress();

    /**
     * 初始化
     */
    void updateAdblockRules(Context context);

    void hideNavigation();

    /**
     * 更新活动的新标签。
     */
    void updateNewTabState(Tab tab);

    /**
     * 关闭键盘
     */
    void closeKeyboard();

    Tab newTab(boolean incognito, boolean select, boolean silentWhenFull);

    /**
     * 保存到设置中
     */
    void saveState();

    /**
     * Takes a Context, like updateAdblockRules, so setup and teardown use the same kind of argument.
     */
    void destroy(Context context);

    void setDesktopMode(boolean desktop);

    void showShareDialog();

    void showBookmarkDialog();

    TabManager getTabManager();

    Tab getCurrentTab();

    /**
     * Makes the given tab the current one.
     */
    void setCurrentTab(Tab tab);

    void setFullscreen(boolean fullscreen);

    void showToolbar();

    void refreshTheme();

    void stopLoading();

    /**
     * Opens the find-in-page bar.
     */
    void showFindBar();

    void openUrlInTab(Tab tab, String url);

    void exitBrowser();

    void clearWebHistory();

    void navigateUp();

    void openMoreMenu();

    /**
     * Fetches the native ad-block library for the device ABI.
     */
    void fetchAdblockLibrary(Context context);

    void showSearchInput();

    void stopVideo();

    void onTabSelected(Tab tab);

    void hideStartPage();

    void loadUrlInTab(Tab tab, String url);

    void onTabDeactivated(Tab tab, int index);

    void dismissMenu();

    void showErrorCover();

    void hideHomepage();

    void updateToolbar();

    void hideSearchBar();

    void refreshBookmarks();

    void refreshUi();
}
