/*
 * Declares the main browser screen's view-side operations. These cover address and search input,
 * keyboard, toolbar, navigation and bottom bar, menus, the tab list and tab state, progress bars,
 * error views, find-in-page, fullscreen and embedded video, theme, and the bookmark, share,
 * history and download dialogs. TabController hands it out through getMainUi, and several
 * TabController methods share names with methods here, such as pauseVideo, showShareDialog,
 * hideStartPage and refreshUi. Many names also repeat BrowserUi's, yet neither type extends the
 * other.
 */
package com.cy.browser.core.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.cy.browser.fragment.WebFragment;
import com.cy.browser.reading.ReadingItem;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.interfaces.FindCallback;

public interface MainUi {

    /**
     * 横竖屏切换
     */
    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void goBack();

    void refreshPage();

    void setSearchText(String query);

    void refreshToolbar();

    void enterFullscreen();

    void updateTabProgress(Tab tab, int newProgress);

    void exitFullscreen();

    void setRefreshing(boolean refreshing);

    void showMenu();

    void hideTabs();

    void showTabs();

    void setProgress(int progress);

    void addCustomView(View view);

    void showBookmarks();

    void refreshTheme();

    void bindWebView(WebView webView);

    void setAddress(String url);

    void hideBottomDialog();

    void stopVideo();

    void updateTabCount(int size);

    void updateFullScreenIcon();

    void updateNavigation();

    void hideErrorView();

    void reload();

    void bindSearchInput(EditText editText);

    void hideKeyboard();

    void pauseVideo();

    void setDesktopMode(boolean b);

    void clearAddress();

    void reloadPage();

    void showTabManager();

    void setLoadingVisible(boolean b);

    void clearCache();

    void showProgress();

    void setActiveTab(Tab tab);

    /**
     * Takes an int, the same type WallPagerEntity.ListBean.getShadetype returns, while
     * FavoritesBean's entries store shadetype as a String that would need parsing first.
     */
    void setShadeType(int shadeType);

    void setCurrentTab(Tab tab);

    void showMessage(boolean success, String message);

    void newTab();

    void hideProgress();

    // 设置配置信息
    void findAll(String text);

    void closeAllTabs();

    void hideNavigation();

    /**
     * Exposes the MyJzvdStd player itself, not only the pauseVideo and stopVideo shortcuts.
     */
    MyJzvdStd getVideoPlayer();

    void hidePageProgress();

    /**
     * Takes the view and callback that WebChromeClient passes when a page asks for full-screen
     * content; onHideCustomView is the matching exit call.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void closeAll();

    void onTabActiveChanged(Tab tab, boolean isActive);

    void updateNewTabState(Tab tab);

    void saveState(Bundle bundle);

    void setBadge(int count);

    void updateTabNormal(Tab tab);

    void showFindBar(FindCallback findCallback);

    /**
     * Returns a boolean like ActivityLifecycleListener.onKeyDown, so its result can be returned
     * straight from that method.
     */
    boolean handleKeyDown(int keyCode, KeyEvent event);

    //选择搜索
    void focusSearch();

    /**
     * 错误输出
     */
    void showError(String noThisVideo);

    void hideKeyboardUi();

    void showShareDialog();

    //显示书签对话框
    void showBookmarkDialog();

    void showDownloadDialog(View querySelectorAll, String url, String contentDisposition, int size);

    void clearMemory();

    void onTabSwitched(Tab tab);

    void onTabLoaded(Tab tab);

    WebFragment getWebFragment();

    void bindTabInfo(String url);

    void showTabLimitToast();

    void openReadingItem(ReadingItem readingItem);

    void showNotification(String s, int i);

    void showFavorites();

    void closePanels();

    void onHideCustomView();

    /**
     * 更新书签历史
     */
    void refreshHistory();

    void toggleDesktopMode();

    void applyTheme();

    void clearWebHistory();

    void hideToolbar();

    void clearBottomOffset(boolean clear);

    void reloadCurrent();

    void setTitleBar(boolean visible, String title);

    void raiseBottomBar();

    void runFindAction(int action);

    void setTabActive(Tab tab, boolean force);

    void turnPage(int direction);

    void showTabProgress(Tab tab);

    void hideTip();

    void showErrorView();

    void selectTab(Tab tab);

    void dismissMenu();

    void showErrorCover();

    void hideHomepage();

    void updateToolbar();

    void hideSearchBar();

    void closeMenus();

    void refreshUserState();

    void navigateUp();

    void showSearchInput();

    void switchToTab(Tab tab, int index);

    void onTabClosedUi(Tab tab);

    void hideStartPage();

    void clearInputFocus();

    void clearTabs();

    void updateState(String url, int state);

    void setScrollPosition(int position);

    void refreshBookmarks();

    void refreshUi();

    void onProgressChanged(int progress);

    void showLoadingBar();

    void hideMenuLayout();

    void requestInput(EditText editText);

    void refreshMoreMenu();

    void showMenuLayout();

    void hideCustomView();
}
