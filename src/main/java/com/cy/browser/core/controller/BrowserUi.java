/*
 * Declares what a browser screen offers its controller. This covers page and toolbar refresh, tab
 * display and switching, progress and loading indicators, download, history and favorites panels,
 * and fullscreen and custom video views. It also gives access to the activity, context, web view,
 * page view, web fragment and tab manager, and to share, fiction, weather, bookmark and history
 * data. Many method names repeat those of MainUi, but neither interface extends the other, so an
 * object of one type can't stand in for the other.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cy.browser.entity.ContentItem;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.share.ShareTarget;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.List;

/**
 * 浏览器界面
 */
public interface BrowserUi {

    void refreshPage();

    void refreshToolbar();

    void enterFullscreen();

    void refreshWeather();

    /**
     * 显示菜单
     */
    void showMenu();

    void toggleDesktopMode();

    void hideTabs();

    void showTabs();

    void addPageView();

    void showDownloads();

    void showHistory();

    void hidePageProgress();

    void updateNavigation();

    void reload();

    void removePageView();

    void clearCache();

    void saveState(Bundle outState);

    void showProgress();

    void hideProgress();

    void setProgress(int progress);

    void setRefreshing(boolean refreshing);

    void setLoadingVisible(boolean visible);

    void selectTab(Tab tab);

    void closeAll();

    Activity getActivity();

    void hideKeyboardUi();

    void downloadApk(String url);

    void showTabProgress(Tab tab);

    void onTabClosed(Tab tab);

    void onTabSwitched(Tab activeTab);

    void onPageThumbnail(Tab tab, WebView webView, Bitmap bitmap);

    void onPageStarted(Tab tab, String url, int flag);

    void bindWebView(WebView webView);

    void showMessage(boolean success, String message);

    void removeTab(Tab tab);

    boolean isDownloadDialogShowing();

    void clearMemory();

    /**
     * Parameters follow WebView's DownloadListener.onDownloadStart in order: URL, user agent,
     * Content-Disposition header, MIME type and content length.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long fileSize);

    // Desktop or mobile user agent for the current page.
    void setDesktopMode(boolean desktop);

    Context getContext();

    PageView getPageView();

    BrowserWebView getWebView();

    WebFragment getWebFragment();

    void openUrl(String urlString);

    void showTabLimitToast();

    void hideBrowser();

    ShareTarget getShareInfo();

    FictionBean getFictionInfo();

    WeatherInfo getWeatherInfo();

    List<ContentItem> getBookmarks();

    List<ContentItem> getHistoryList();

    void updateTabState(Tab tab, boolean isHomePage);

    void openUrlInTab(Tab tab, String url);

    TabManager getTabManager();

    void setTabProgress(Tab tab, int loadProgress);

    void showFavorites();

    /**
     * With onHideCustomView, this mirrors WebChromeClient's full-screen custom view callbacks; the
     * callback is the one WebChromeClient supplies for ending that view.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
