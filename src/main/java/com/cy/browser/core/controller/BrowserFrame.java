/*
 * Answers the UI calls that tabs, menus and the activity make, on top of the chrome
 * BrowserController provides. Two overlays are managed here. The tab switcher is added to the
 * activity's content view and is open exactly while navScreen is non-null; the search screen is a
 * webFragment panel tracked by searchShown. Most calls delegate to the inherited bottomBar,
 * bottomMoreMenu, webFragment and tabManager, or to the host, which is cast to BrowserUi for the
 * page view and downloads. handleKeyDown closes these overlays in a fixed order before it touches
 * page history.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.reading.ReadingItem;
import com.cy.browser.share.ShareDialog;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.NavScreen;
import com.cy.browser.view.NewSearchScreen;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.noveltranscode.NovelFlags;
import com.cy.browser.R;

import cn.jzvd.Jzvd;

/**
 * The phone UI: the browser chrome of BrowserController plus the tab switcher (NavScreen) laid
 * over the whole screen and the search screen (NewSearchScreen) laid under the address bar.
 */
public class BrowserFrame extends BrowserController {
    /**
     * Set by showTabManager and cleared by hideNavScreen. Back handling and showTabManager test it
     * to know whether the switcher is on screen.
     */
    private NavScreen navScreen;
    private NewSearchScreen searchScreen;
    /**
     * Lets dismissSearch hide the panel only once, and lets Back close the search screen before
     * anything below it.
     */
    private boolean searchShown;

    public BrowserFrame(Activity activity, TabController host) {
        super(activity, host);
        // Gives the bar this frame so its buttons can call back into the methods below.
        bottomBar.setPhoneUI(this);
        // The bottom bar's tab button and tab count open the tab switcher.
        View.OnClickListener openTabs = v -> showTabManager();
        View tabButton = bottomBar.findViewById(R.id.bar_tabs_icon);
        // findViewById returns null when the bar's layout lacks the view; no listener is set then.
        if (tabButton != null) {
            tabButton.setOnClickListener(openTabs);
        }
        View tabCount = bottomBar.findViewById(R.id.bar_tabs_count);
        if (tabCount != null) {
            tabCount.setOnClickListener(openTabs);
        }
    }

    private BrowserUi browserUi() {
        // The host from the constructor is cast on every call, so a host that does not implement
        // BrowserUi makes these callers throw ClassCastException.
        return (BrowserUi) host;
    }

    // ---- called by the bottom bar, the tab switcher and the search screen ----

    /**
     * Opens the more menu, or closes it while it is open.
     */
    public void onMoreClicked() {
        bottomMoreMenu.showContent(1);
    }

    /**
     * Lays the novel reading page over the current tab and reads the tab's page into it. The home
     * page has nothing to read: reader mode ends at once there.
     */
    public void showNovelPage() {
        Tab tab = getCurrentTab();
        if (tab.isHome()) {
            NovelFlags.readerMode = false;
            return;
        }
        // The page view is added before it is fetched, so load has a view to read into. Setting
        // enabled makes Back go to the novel reader first.
        browserUi().addPageView();
        NovelFlags.enabled = true;
        browserUi().getPageView().load(tab.getUrl());
    }

    /**
     * Closes the more menu and the search screen.
     */
    public void dismissPopups() {
        bottomMoreMenu.hide();
        dismissSearch();
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    /**
     * Closes the tab switcher and shows the tab at index; -1 keeps the tab manager's current tab.
     * flag is false from every caller.
     */
    public void showTab(int index, boolean flag, boolean animate) {
        hideNavScreen();
        if (currentTab != null && !currentTab.isValid()) {
            // Removed in the switcher; there is no page of it to hand back.
            currentTab = null;
        }
        // Index -1 takes the manager's current tab. The host is told only when the chosen tab
        // differs from currentTab, so picking the tab already shown just closes the switcher.
        Tab tab = index >= 0 ? tabManager.getTab(index) : tabManager.getCurrentTab();
        if (tab != null && tab != currentTab) {
            host.setCurrentTab(tab);
        }
        // Tabs may have been opened or closed in the switcher, so the count is shown again.
        updateTabCount(tabManager.getTabCount());
    }

    /**
     * Closes every tab and starts again with one home tab.
     */
    public void resetTabs() {
        closeAllTabs();
    }

    public void dismissSearch() {
        if (searchShown) {
            searchShown = false;
            webFragment.hidePanel(searchScreen);
        }
        // Runs even when the search screen was not shown, so the address input also loses focus
        // and the keyboard closes.
        clearInputFocus();
    }

    private void showSearchScreen(int page) {
        // Built once and reused afterwards; later calls only move its pager. showSearchInput asks
        // for page 0, showFavorites for 1 and showBookmarks for 2.
        if (searchScreen == null) {
            searchScreen = new NewSearchScreen(activity, host, this, page);
        } else {
            searchScreen.setVpSelectItem(page);
        }
        webFragment.showPanel(searchScreen);
        searchShown = true;
    }

    private void hideNavScreen() {
        if (navScreen != null) {
            ViewGroup parent = (ViewGroup) navScreen.getParent();
            if (parent != null) {
                parent.removeView(navScreen);
            }
            // Cleared so the next showTabManager builds a fresh switcher instead of returning
            // early.
            navScreen = null;
        }
    }

    // ---- BrowserController ----

    @Override
    public void onBrowsingMode() {
        hideNavScreen();
        dismissSearch();
    }

    @Override
    public void setBrowserMode(String mode) {
        // "night".equals is null-safe, so null or any other mode selects the day theme.
        if ("night".equals(mode)) {
            themeManager.setNightTheme();
        } else {
            themeManager.setDayTheme();
        }
        bottomBar.applyTheme();
        // The tabs already open take the mode too: the page background and the home page.
        for (Tab tab : tabManager.getTabs()) {
            // The home fragment is found by the tag Tab uses when adding it, "home" + the tab's
            // hashCode. A fragment that is not yet added, or that has no view, is skipped.
            bindWebView(tab.getWebView());
            Fragment home = ((BrowserActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + tab.hashCode());
            if (home instanceof HomeFragment && home.getView() != null) {
                ((HomeFragment) home).updateWeatherState();
            }
        }
    }

    /**
     * Loads the current page again.
     */
    @Override
    public void resetWebState() {
        reload();
    }

    @Override
    public void showExitDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出浏览器吗？")
                .setPositiveButton("退出", (dialog, which) -> host.exitBrowser())
                .setNegativeButton("取消", null)
                .show();
    }

    // ---- MainUi ----

    @Override
    public void refreshPage() {
        reload();
    }

    /**
     * Applies the bottom bar's theme again and shows the tab count.
     */
    @Override
    public void refreshToolbar() {
        bottomBar.applyTheme();
        updateTabCount(tabManager.getTabCount());
    }

    @Override
    public void enterFullscreen() {
        FullScreenUtils.enterFullScreen(activity);
        hideNavigation();
    }

    @Override
    public void exitFullscreen() {
        FullScreenUtils.exitFullScreen(activity);
        hideSearchBar();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        webFragment.setActive(refreshing);
    }

    @Override
    public void showMenu() {
        // showContent(1) toggles the menu, so without this check showMenu would close a menu that
        // is already open.
        if (!bottomMoreMenu.isShowing()) {
            bottomMoreMenu.showContent(1);
        }
    }

    @Override
    public void hideTabs() {
        hideNavScreen();
    }

    @Override
    public void showTabs() {
        showTabManager();
    }

    @Override
    public void setProgress(int progress) {
        webFragment.updateProgress(progress);
    }

    @Override
    public void showBookmarks() {
        showSearchScreen(2);
    }

    /**
     * Gives a new tab's WebView the page background of the day or night theme.
     */
    @Override
    public void bindWebView(WebView webView) {
        webView.setBackgroundColor(Color.parseColor(BrowserApplication.nightMode ? "#1B1F24" : "#FFFFFF"));
    }

    @Override
    public void updateNavigation() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            bottomBar.updateForTab(tab, false);
        }
        updateTabCount(tabManager.getTabCount());
    }

    @Override
    public void reload() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.reload();
        }
    }

    @Override
    public void bindSearchInput(EditText editText) {
        requestInput(editText);
    }

    @Override
    public void pauseVideo() {
        Jzvd.goOnPlayOnPause();
    }

    /**
     * Gives the current page the desktop or the mobile user agent and loads it again.
     */
    @Override
    public void setDesktopMode(boolean desktop) {
        Tab tab = getCurrentTab();
        // Nothing changes on the home page, but Tab applies the stored agent again before every
        // load, so the next page still gets it.
        if (tab == null || tab.isHome()) {
            return;
        }
        tab.getWebView().getSettings().setUserAgentString(desktop
                ? ActivityUtils.getDesktopUserAgent(activity) : ActivityUtils.getMobileUserAgent(activity));
        tab.reload();
    }

    /**
     * Opens the tab switcher over the whole screen.
     */
    @Override
    public void showTabManager() {
        // A second call while the switcher is open does nothing, so only one switcher is ever
        // added.
        if (navScreen != null) {
            return;
        }
        // The menu and search panel are closed first, so they are not left under the switcher.
        dismissPopups();
        navScreen = new NavScreen(activity, host, this);
        FrameLayout root = activity.findViewById(android.R.id.content);
        // -1 is MATCH_PARENT for both sides, so the switcher covers the whole content view.
        root.addView(navScreen, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        webFragment.setActive(visible);
    }

    @Override
    public void clearCache() {
        for (Tab tab : tabManager.getTabs()) {
            tab.clearCache();
        }
    }

    @Override
    public void showProgress() {
        webFragment.setActive(true);
    }

    /**
     * The wallpaper's shade: 1 gives the bottom bar the dark skin, any other value the light one.
     */
    @Override
    public void setShadeType(int shadeType) {
        bottomBar.applyCustomTheme(shadeType == 1 ? "true.viax" : "false.viax");
    }

    @Override
    public void showMessage(boolean success, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void newTab() {
        host.newTab(false, true, false);
        updateTabCount(tabManager.getTabCount());
    }

    @Override
    public void hideProgress() {
        webFragment.setActive(false);
    }

    /**
     * Closes every tab and opens one home tab in their place.
     */
    @Override
    public void closeAllTabs() {
        // Removing index 0 until the count reaches zero does not depend on how indexes move after
        // each removal.
        while (tabManager.getTabCount() > 0) {
            tabManager.removeTab(tabManager.getTab(0));
        }
        // currentTab still points at a removed tab, so it is dropped before the fresh home tab is
        // opened.
        currentTab = null;
        host.newTab(false, true, false);
        // Written after the new tab exists, so the stored position is 0 and the stored count is
        // that of the fresh tab list.
        ConfigPrefs.setCurrentPosition(activity, 0);
        ConfigPrefs.setTabCount(activity, tabManager.getTabCount());
        updateTabCount(tabManager.getTabCount());
    }

    /**
     * Hides the bottom bar.
     */
    @Override
    public void hideNavigation() {
        updateToolbar();
    }

    @Override
    public MyJzvdStd getVideoPlayer() {
        // Null when no player is active or when the active player is not a MyJzvdStd.
        return Jzvd.CURRENT_JZVD instanceof MyJzvdStd ? (MyJzvdStd) Jzvd.CURRENT_JZVD : null;
    }

    /**
     * Closes every panel over the page: the more menu, the search screen and the tab switcher.
     */
    @Override
    public void closeAll() {
        dismissPopups();
        hideNavScreen();
    }

    @Override
    public void onTabActiveChanged(Tab tab, boolean isActive) {
        if (isActive) {
            // Only activation is handled; a tab that becomes inactive needs nothing here.
            setTabActive(tab, false);
        }
    }

    @Override
    public void updateNewTabState(Tab tab) {
        updateTabCount(tabManager.getTabCount());
        setActiveTab(tab);
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only the current index is stored; the tabs themselves are not written to this bundle.
        bundle.putInt("current_tab", tabManager.getCurrentIndex());
    }

    /**
     * Marks the more button with its badge (new downloads, feedback) when a positive value is given.
     */
    @Override
    public void setBadge(int count) {
        // Zero or a negative count removes the badge.
        bottomBar.setBadgeView(count > 0);
    }

    @Override
    public void updateTabNormal(Tab tab) {
        setActiveTab(tab);
    }

    /**
     * Back closes, in this order: the novel reading page, the tab switcher, the search screen, the
     * more menu, the find bar, a full-screen video; then it steps back in the current tab. Menu opens the more menu.
     * Returns false when there was nothing to do, so the activity handles the key.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Menu is handled before every check, so it works even in reader mode or with the switcher
        // open.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onMoreClicked();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (NovelFlags.enabled) {
            // The reader is left on the current tab, the same tab showNovelPage laid it over.
            getCurrentTab().getNovelReader().exit();
            return true;
        }
        if (navScreen != null) {
            // -1 keeps the manager's current tab, so Back from the switcher returns to the tab
            // that was shown.
            showTab(-1, false, false);
            return true;
        }
        if (searchShown) {
            dismissSearch();
            return true;
        }
        if (bottomMoreMenu.isShowing()) {
            bottomMoreMenu.hide();
            return true;
        }
        if (BrowserApplication.findBarShown) {
            runFindAction(4);
            return true;
        }
        if (hasCustomView()) {
            hideCustomView();
            return true;
        }
        // The video player gets Back before the page history, and returns true when it used the
        // key.
        if (Jzvd.backPress()) {
            return true;
        }
        Tab tab = getCurrentTab();
        // tab.goBack returns false on the home page, so Back there falls through to the activity.
        return tab != null && tab.goBack();
    }

    /**
     * Opens the search screen on its history page with the cursor in the address input.
     */
    @Override
    public void focusSearch() {
        showSearchInput();
        showLoadingBar();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideKeyboardUi() {
        dismissSearch();
    }

    @Override
    public void showShareDialog() {
        Tab tab = getCurrentTab();
        if (tab == null) {
            return;
        }
        ShareDialog.showShareDialog(activity, tab.getTitle(), tab.getShareUrl(), tab.getScreenshot(), BrowserActivity.wxApi);
    }

    /**
     * Opens the bookmark and history screen.
     */
    @Override
    public void showBookmarkDialog() {
        bottomMoreMenu.openBookmarkHistory(0);
    }

    @Override
    public void showDownloadDialog(View view, String url, String contentDisposition, int size) {
        // No user agent or MIME type is known here, so both go as null and size is passed as the
        // content length.
        browserUi().onDownloadStart(url, null, contentDisposition, null, size);
    }

    /**
     * Drops the memory caches of the tabs in the background.
     */
    @Override
    public void clearMemory() {
        for (Tab tab : tabManager.getTabs()) {
            if (tab != getCurrentTab()) {
                // The current tab keeps its cache. With false, WebView.clearCache drops only the
                // in-memory cache and leaves disk files.
                tab.getWebView().clearCache(false);
            }
        }
    }

    @Override
    public void onTabSwitched(Tab tab) {
        setActiveTab(tab);
        updateTabCount(tabManager.getTabCount());
    }

    /**
     * Shows the address in the address bar.
     */
    @Override
    public void bindTabInfo(String url) {
        webFragment.setAddressText(url);
    }

    /**
     * Opens the saved page in the current tab.
     */
    @Override
    public void openReadingItem(ReadingItem readingItem) {
        if (readingItem != null) {
            host.loadUrl(getCurrentTab(), readingItem.getUrl());
        }
    }

    @Override
    public void showFavorites() {
        showSearchScreen(1);
    }

    /**
     * Leaves every panel before the page of a notification is opened.
     */
    @Override
    public void closePanels() {
        closeAll();
    }

    /**
     * Reloads the bookmarks and history shown on the home pages.
     */
    @Override
    public void refreshHistory() {
        browserUi().showFavorites();
    }

    /**
     * Switches between the desktop and the mobile user agent (stored as 2 and 1).
     */
    @Override
    public void toggleDesktopMode() {
        // A stored 2 becomes 1, the mobile agent. Any other stored value becomes 2, the desktop
        // agent. The value is saved before setDesktopMode so later page loads pick it up too.
        int status = ConfigPrefs.getNameUaStatus(activity) == 2 ? 1 : 2;
        ConfigPrefs.setNameUaStatus(activity, status);
        setDesktopMode(status == 2);
    }

    @Override
    public void closeMenus() {
        bottomMoreMenu.hide();
    }

    /**
     * Brings the more menu's account part up to date (after the user centre, after a purchase,
     * when the app is left).
     */
    @Override
    public void refreshUserState() {
        bottomMoreMenu.updateUserState();
    }

    @Override
    public void navigateUp() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.goBack();
        }
    }

    @Override
    public void showSearchInput() {
        showSearchScreen(0);
    }

    @Override
    public void switchToTab(Tab tab, int index) {
        // A given tab wins, and index is used only when tab is null. A null result leaves the
        // current tab unchanged.
        Tab target = tab != null ? tab : tabManager.getTab(index);
        if (target != null) {
            host.setCurrentTab(target);
        }
    }

    @Override
    public void onTabClosedUi(Tab tab) {
        updateNavigation();
    }

    @Override
    public void hideStartPage() {
        hideErrorView();
    }

    /**
     * Takes the cursor out of the address input and closes the keyboard.
     */
    @Override
    public void clearInputFocus() {
        webFragment.clearInputFocus();
    }

    @Override
    public void clearTabs() {
        closeAllTabs();
    }

    /**
     * A page started loading: its address and progress go to the address bar.
     */
    @Override
    public void updateState(String url, int state) {
        bindTabInfo(url);
        // The state value is shown as the page's progress.
        webFragment.updateProgress(state);
    }

    @Override
    public void setScrollPosition(int position) {
        Tab tab = getCurrentTab();
        if (tab != null) {
            BrowserWebView webView = tab.getWebView();
            // Only the vertical position is set; the horizontal one always returns to 0.
            webView.scrollTo(0, position);
        }
    }

    @Override
    public void refreshBookmarks() {
        refreshHistory();
    }

    /**
     * Applies the day or night theme to the whole browser UI again.
     */
    @Override
    public void refreshUi() {
        applyTheme();
        bottomBar.applyTheme();
        bottomMoreMenu.refreshToggleStates();
    }

    @Override
    public void updateTabCount(int size) {
        // Every path that changes the tab list ends here, so the bottom bar's count is the
        // manager's count.
        bottomBar.setTabCount(size);
    }
}
