/*
 * Represents one tab as a ViewFlipper with two faces: the home container, and a FrameLayout
 * holding the WebView and a play icon. The home flag decides which face shows. load and its
 * aliases switch to the web face, apply image and user-agent settings, then load. goBack past the
 * first history entry and loadHomePage switch back. The inner clients record url, title, progress
 * and securityInfo as a page loads and report to the Controller only while this tab is current.
 * activate and deactivate resume or pause the WebView on tab switches, destroy ends the tab, and
 * load ignores calls after it.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.browser.utils.CommonUtils;
import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.PageSecurityInfo;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.view.BottomMoreMenuBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.webViewVideo.VideoDatabase;
import com.cy.browser.webViewVideo.VideoHistoryStore;
import com.cy.browser.webViewVideo.VideoUrlUtils;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelFlags;

import java.util.Locale;
import java.util.Map;

/**
 * One browser tab: its WebView and its home page. getFlipper returns the tab's view, a ViewFlipper
 * whose first child holds the tab's HomeFragment (added under the tag "home" + hashCode()) and whose
 * second child holds the WebView. A tab shows its home page until a URL is loaded.
 * Not final: tabs are HashMap keys and their hashCode names their home fragment.
 */
public class Tab {
    /**
     * saveTabUrls stores this page for a tab that shows its home page.
     */
    private static final String HOME_PAGE_PREFIX = "file:///android_asset/home/";

    /**
     * The same instance serves the tab for its whole life and is also returned by getWebView and
     * getTabWebView. destroy ends it.
     */
    public BrowserWebView webView;
    /**
     * Set by the page's play button: the next load plays the video in the player, not the WebView.
     */
    public boolean videoRequested;

    private final Controller controller;
    private final Activity activity;
    private final ViewFlipper flipper;
    private final FrameLayout homeContainer;
    private final ImageView videoIcon;
    /**
     * Updated by the page callbacks as a page starts and finishes. resetData recomputes it from
     * home and progress.
     */
    private final PageState pageState = new PageState();
    private final NovelReader novelReader = new NovelReader();
    private PageSecurityInfo securityInfo;
    private Fragment homeFragment;
    /**
     * True once the fragment is committed by addHomeFragment or handed in by activate or
     * setHomeFragment. setHomeFragmentShown does nothing before that.
     */
    private boolean homeFragmentCommitted;
    /**
     * Starts true; the constructor clears it when given a page address.
     */
    private boolean home = true;
    /**
     * Set once by destroy and never cleared. load and the posted fragment add both check it.
     */
    private boolean destroyed;
    private boolean suspended;
    private boolean browsing;
    /**
     * Lets onHideCustomView ignore a hide that had no matching show.
     */
    private boolean inCustomView;
    private String url;
    private String title;
    private int progress;
    private Bitmap screenshot;
    private Bundle savedState;
    private FictionBean fiction;
    private ValueCallback<Uri> fileCallback;
    /**
     * The page's pending file request. At most one is held, and it is answered with null whenever
     * it is given up.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private Intent captureIntent;
    private String cameraPath;
    private Intent chooserIntent;

    /**
     * url null (or the stored home page) opens the home page. Otherwise the tab shows that page,
     * loaded at once when loadNow is set and else when the tab is first activated.
     */
    public Tab(Controller controller, String url, boolean loadNow) {
        this.controller = controller;
        this.activity = controller.getActivity();
        // Created before any page starts, so getSecurityInfo never returns null; onPageStarted
        // replaces it for each page.
        securityInfo = new PageSecurityInfo(activity, false, "", null);

        webView = new BrowserWebView(activity);
        // activity is assigned above because setupWebView reads the font size preference through
        // it.
        setupWebView();

        homeContainer = new FrameLayout(activity);
        // Each tab's container gets its own id, so the fragment transaction adds the home fragment
        // to this tab's container and not another's.
        homeContainer.setId(View.generateViewId());
        FrameLayout webPage = new FrameLayout(activity);
        webPage.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        videoIcon = new ImageView(activity);
        videoIcon.setImageResource(android.R.drawable.ic_media_play);
        videoIcon.setVisibility(View.GONE);
        // A 40dp play icon sits in the bottom-right corner with 16dp margins, hidden until
        // showVideoIcon.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(CommonUtils.dp(40), CommonUtils.dp(40), Gravity.BOTTOM | Gravity.END);
        iconParams.setMargins(0, 0, CommonUtils.dp(16), CommonUtils.dp(16));
        webPage.addView(videoIcon, iconParams);

        flipper = new ViewFlipper(activity);
        // Child order is fixed: 0 is the home face and 1 the web face, the indexes
        // setDisplayedChild uses throughout.
        flipper.addView(homeContainer, new FrameLayout.LayoutParams(-1, -1));
        flipper.addView(webPage, new FrameLayout.LayoutParams(-1, -1));
        controller.bindWebView(webView);

        // For an http page the tab opens on the web face with url kept. For null or an address
        // under HOME_PAGE_PREFIX, it stays home and url stays null.
        if (url != null && !url.startsWith(HOME_PAGE_PREFIX)) {
            this.url = url;
            home = false;
            flipper.setDisplayedChild(1);
            // Without loadNow nothing loads yet. activate later loads url, because the WebView's
            // own address is still null then.
            if (loadNow) {
                applyImageMode();
                webView.loadUrl(url);
            }
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The stored value is the WebView's text zoom percentage; setFontSize changes it later.
        settings.setTextZoom(ConfigPrefs.getFontSize(activity));
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, contentLength) ->
                controller.onDownloadStart(downloadUrl, userAgent, contentDisposition, mimeType, contentLength));
        // The find bar shows the match count as "current/total".
        webView.setFindListener((activeMatch, matches, done) ->
                controller.showMessage(true, (matches > 0 ? activeMatch + 1 : 0) + "/" + matches));
    }

    /**
     * Image type "2" blocks images, "1" blocks them off Wi-Fi, "-1" shows them.
     */
    private void applyImageMode() {
        String type = com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(activity);
        boolean block = "2".equals(type);
        // With type "1", isWifi returning null counts as off Wi-Fi, so images are blocked. Any
        // type other than "1" or "2" shows images.
        if ("1".equals(type)) {
            Boolean wifi = CommonUtils.isWifi(activity);
            block = wifi == null || !wifi;
        }
        webView.getSettings().setBlockNetworkImage(block);
        // The agent the more menu stored goes with every page too: 2 desktop, otherwise mobile.
        webView.getSettings().setUserAgentString(ConfigPrefs.getNameUaStatus(activity) == 2
                ? ActivityUtils.getDesktopUserAgent(activity) : ActivityUtils.getMobileUserAgent(activity));
    }

    private boolean isCurrent() {
        // Compares by identity with the manager's current tab; with no manager, no tab is current.
        return controller.getTabManager() != null && controller.getTabManager().getCurrentTab() == this;
    }

    /**
     * Brings the bottom bar and the address bar up to date with this tab while it is current.
     */
    private void refreshUi() {
        // With no main UI yet, the refresh is skipped.
        if (isCurrent() && controller.getMainUi() != null) {
            controller.getMainUi().setActiveTab(this);
        }
    }

    private FragmentManager fragmentManager() {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    // The home fragment is added once its container is attached, so the fragment manager finds it.
    private void addHomeFragment() {
        homeFragment = HomeFragment.newInstance(controller, this);
        // The fragment is captured, so replacing homeFragment through activate or setHomeFragment,
        // or calling destroy, cancels this pending add.
        final Fragment fragment = homeFragment;
        homeContainer.post(() -> {
            FragmentManager fm = fragmentManager();
            if (destroyed || fm.isDestroyed() || homeFragment != fragment) {
                return;
            }
            FragmentTransaction transaction = fm.beginTransaction().add(homeContainer.getId(), fragment, "home" + hashCode());
            // A page loaded before the post ran leaves the web face showing, so the fragment is
            // added hidden.
            if (!home) {
                transaction.hide(fragment);
            }
            // commitAllowingStateLoss lets the add go ahead even after the activity saved its
            // state, at the cost of the add being lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
            homeFragmentCommitted = true;
        });
    }

    private void setHomeFragmentShown(boolean shown) {
        if (homeFragment == null || !homeFragmentCommitted) {
            return;
        }
        FragmentManager fm = fragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (shown) {
            transaction.show(homeFragment);
        } else {
            transaction.hide(homeFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void showWebPage() {
        if (home) {
            home = false;
            flipper.setDisplayedChild(1);
            // The home fragment is hidden as well as flipped away, so it stops being visible to
            // the fragment manager while a page shows.
            setHomeFragmentShown(false);
        }
        // Full screen chosen on the home page (or kept from the last run) starts with the page.
        if (BrowserApplication.fullScreenChosen) {
            controller.enterFullscreen();
        }
    }

    // ---- construction and fragments ----

    /**
     * The tab became current: its WebView runs again, its home fragment is created the first
     * time, and a page kept for later is loaded.
     */
    public void activate(HomeFragment home) {
        suspended = false;
        webView.onResume();
        if (home != null) {
            // A fragment handed in counts as already added, so no second fragment is created for
            // this tab.
            homeFragment = home;
            homeFragmentCommitted = true;
        } else if (homeFragment == null) {
            addHomeFragment();
        }
        // Loads only on the web face, only when nothing has loaded yet and only when an address is
        // known: the case of a tab built without loadNow.
        if (!this.home && webView.getUrl() == null && url != null) {
            applyImageMode();
            webView.loadUrl(url);
        }
    }

    /**
     * Another tab became current: the picture of this one is kept for the tab list and its
     * WebView is paused.
     */
    public void deactivate(HomeFragment home) {
        if (home != null) {
            homeFragment = home;
        }
        // Captured before onPause. An unsized flipper makes capture return null, which also clears
        // the old picture.
        screenshot = capture();
        suspended = true;
        webView.onPause();
    }

    /**
     * The tab was closed: its home fragment and its WebView go away.
     */
    public void destroy(Fragment home) {
        destroyed = true;
        Fragment fragment = home != null ? home : homeFragment;
        // Cleared so a pending addHomeFragment post sees a different fragment and stops.
        homeFragment = null;
        if (fragment != null) {
            FragmentManager fm = fragmentManager();
            if (!fm.isDestroyed()) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        ViewGroup parent = (ViewGroup) flipper.getParent();
        if (parent != null) {
            parent.removeView(flipper);
        }
        // Loading is stopped before destroy. load checks destroyed, so no later load reaches this
        // WebView.
        webView.stopLoading();
        webView.destroy();
    }

    public void setHomeFragment(Fragment fragment) {
        if (fragment != null) {
            homeFragment = fragment;
            homeFragmentCommitted = true;
        }
    }

    // ---- loading ----

    public void load(String url, Map<String, String> headers) {
        if (url == null || destroyed) {
            return;
        }
        this.url = url;
        // The web face is shown first, and the image and agent settings are applied before the
        // load so they take effect for this page.
        showWebPage();
        applyImageMode();
        // The flag is used once. The player is added to the WebView's parent, the web-face
        // FrameLayout, so it covers the page, and the WebView does not load the address.
        if (videoRequested) {
            videoRequested = false;
            MyJzvdStd player = new MyJzvdStd(activity);
            player.setUp(url, getTitle());
            ((ViewGroup) webView.getParent()).addView(player, new FrameLayout.LayoutParams(-1, -1));
            player.startVideo();
        } else if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
        // Refreshes the bars only when this tab is current.
        refreshUi();
    }

    public void navigate(String url) {
        load(url, null);
    }

    public void loadUrl(String url) {
        load(url, null);
    }

    /**
     * Opens the page that the saved session had in this tab.
     */
    public void restoreUrl(String url) {
        load(url, null);
    }

    /**
     * Reloads the page, or refreshes the home page while that is shown.
     */
    public void reload() {
        if (home) {
            refreshHomePage();
        } else {
            webView.reload();
        }
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * From the home page, forward returns to the page that was left.
     */
    public void goForward() {
        if (home) {
            // A non-null WebView address means a page was left for the home page, so forward shows
            // it again without reloading.
            if (webView.getUrl() != null) {
                showWebPage();
                refreshUi();
            }
        } else if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Steps back in the page history, and from the first page to the home page. Returns false on
     * the home page, where there is nothing to go back to.
     */
    public boolean goBack() {
        if (home) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            refreshUi();
        } else {
            // With no history left, Back goes to the home page and still counts as handled.
            loadHomePage();
        }
        return true;
    }

    public void loadHomePage() {
        if (NovelFlags.enabled) {
            // The reading page is removed before the home face shows.
            novelReader.exit();
        }
        if (!home) {
            home = true;
            // Stopped so a page still loading does not keep loading behind the home page.
            webView.stopLoading();
            flipper.setDisplayedChild(0);
            setHomeFragmentShown(true);
        }
        refreshUi();
    }

    public void refreshHomePage() {
        // The refresh is asked for only when the fragment is a HomeFragment that is attached.
        if (homeFragment instanceof HomeFragment && homeFragment.isAdded()) {
            ((HomeFragment) homeFragment).requestRefresh();
        }
    }

    /**
     * Back from the background (onRestart): the WebView runs again.
     */
    public void restore() {
        suspended = false;
        webView.onResume();
    }

    /**
     * Forgets what the tab knew about its page (title, progress, picture).
     */
    public void resetData() {
        title = null;
        progress = 0;
        screenshot = null;
        // Recomputed after progress is reset, so loaded becomes false, and blank follows home.
        pageState.refresh();
    }

    /**
     * Keeps the WebView's history and position in savedState.
     */
    public void saveState() {
        savedState = new Bundle();
        webView.saveState(savedState);
    }

    public void onResume() {
        suspended = false;
        webView.onResume();
    }

    // ---- queries ----

    /**
     * The page address, "" on the home page.
     */
    public String getUrl() {
        // Returns "" rather than null, so callers can use the result without a null check.
        if (home) {
            return "";
        }
        // The live address comes first, then the last requested url, then "".
        String current = webView.getUrl();
        if (current != null) {
            return current;
        }
        return url != null ? url : "";
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    /**
     * The home page has no address of its own.
     */
    public String getHomeUrl() {
        return "";
    }

    /**
     * The page title, null on the home page.
     */
    public String getTitle() {
        if (home) {
            return null;
        }
        // title is cleared at each page start and set by onReceivedTitle; until then the WebView's
        // own title is used.
        return title != null ? title : webView.getTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return getUrl();
    }

    /**
     * A picture of the tab as it looks now, or as it looked when it was last left.
     */
    public Bitmap getScreenshot() {
        Bitmap bitmap = capture();
        if (bitmap != null) {
            screenshot = bitmap;
        }
        // When the flipper has no size, the last kept picture is returned, or null if there is
        // none.
        return screenshot;
    }

    private Bitmap capture() {
        int width = flipper.getWidth();
        int height = flipper.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A 1080x1920 flipper gives a 540x960 bitmap; scale(0.5) draws the whole view into it.
        // RGB_565 uses 2 bytes a pixel, about 1 MB here.
        Bitmap bitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.5f, 0.5f);
        flipper.draw(canvas);
        return bitmap;
    }

    public boolean isHome() {
        return home;
    }

    public boolean isHomePage() {
        return home;
    }

    public boolean isEmptyPage() {
        return home;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean canRefresh() {
        return !home;
    }

    public boolean canGoForward() {
        // On the home page, forward is possible exactly when goForward would show a page again.
        return home ? webView.getUrl() != null : webView.canGoForward();
    }

    public int getProgress() {
        return progress;
    }

    public PageState getPageState() {
        return pageState;
    }

    public PageState getWebState() {
        return pageState;
    }

    public PageSecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    // ---- views ----

    public BrowserWebView getWebView() {
        return webView;
    }

    public BrowserWebView getTabWebView() {
        return webView;
    }

    public ViewFlipper getFlipper() {
        return flipper;
    }

    // ---- UI hooks ----

    public void setScrollEnabled(boolean enabled) {
        webView.setNestedScrollingEnabled(enabled);
    }

    public void setBrowsing(boolean browsing) {
        this.browsing = browsing;
    }

    public void onEnterFullScreen() {
        flipper.requestLayout();
    }

    public void showVideoIcon() {
        videoIcon.setVisibility(View.VISIBLE);
    }

    public void hideVideoIcon() {
        videoIcon.setVisibility(View.GONE);
    }

    public void setFontSize(int size) {
        webView.getSettings().setTextZoom(size);
    }

    public void clearCache() {
        webView.clearCache(true);
    }

    public void clearFocus() {
        webView.clearFocus();
    }

    public void dismissPopup() {
        webView.clearSelection();
    }

    /**
     * New ad-block rules are in place; the page is loaded again under them.
     */
    public void onUpdateReady() {
        if (!home) {
            webView.reload();
        }
    }

    /**
     * The download sheet is closed. A tab that was opened only for the download has no page, so
     * it goes back to its home page.
     */
    public void onDownloadHandled() {
        // A tab on the web face whose WebView never loaded a page has nothing to show, so it goes
        // home.
        if (!home && webView.getUrl() == null) {
            loadHomePage();
        }
    }

    // ---- file chooser, camera, novels ----

    public ValueCallback<Uri> getFileCallback() {
        return fileCallback;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public Intent getCaptureIntent() {
        return captureIntent;
    }

    public String getCameraPath() {
        return cameraPath;
    }

    /**
     * The capture (request 5003) has returned; a file request still waiting gets no file.
     */
    public void onCaptureDone() {
        if (filePathCallback != null) {
            // Answering null tells the page that no file was chosen, and the callback is dropped
            // so it is not answered twice.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        captureIntent = null;
        cameraPath = null;
    }

    /**
     * With the permission granted the waiting file chooser is opened; without it the page's file
     * request gets no file.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, such as a cancelled request, counts as denied. Every entry must be
        // granted, so [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Granted but with no chooser waiting, nothing happens.
        if (granted && chooserIntent != null) {
            openChooser();
        } else if (!granted && filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void openChooser() {
        try {
            // The chosen files come back to the activity under request code 111.
            activity.startActivityForResult(Intent.createChooser(chooserIntent, null), 111);
        } catch (ActivityNotFoundException e) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    public NovelReader getNovelReader() {
        return novelReader;
    }

    /**
     * The novel being read in this tab, null while none is.
     */
    public FictionBean getFiction() {
        return fiction;
    }

    /**
     * Whether a page is loaded (loaded) and whether the tab shows no page (blank).
     */
    public class PageState {
        public boolean loaded;
        public boolean blank = true;

        /**
         * Reads both flags again from the tab.
         */
        public void refresh() {
            blank = home;
            // loaded is true only off the home page, once progress has reached 100.
            loaded = !home && progress >= 100;
        }
    }

    /**
     * The reading page laid over the tab's WebView (Controller.addPageView adds it).
     */
    public class NovelReader {
        /**
         * Takes the reading page off the WebView, ends reader mode and brings the bottom bar back.
         */
        public void exit() {
            // The reading page is a child of the WebView, so removing its children takes it off.
            // One assignment clears both flags.
            webView.removeAllViews();
            NovelFlags.readerMode = NovelFlags.enabled = false;
            controller.dismissMenu();
        }

        public void loadChapter(ChapterEntity chapter) {
            load(chapter.getLink(), null);
        }

        /**
         * Drops the pages cached for the chapter.
         */
        public void clear() {
            webView.clearCache(false);
        }
    }

    private class TabWebViewClient extends WebViewClient {

        // Links with other schemes (tel:, mailto:, intent:, app links) go to the app that handles them.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String scheme = uri.getScheme();
            // These schemes, and links with no scheme, stay in the WebView.
            if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                    || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")) {
                return false;
            }
            try {
                // If no app takes the link, the failure is printed, but true is still returned, so
                // the WebView does not try to load the link.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            super.onPageStarted(view, pageUrl, favicon);
            // A new page starts with no title or progress and is neither loaded nor blank.
            url = pageUrl;
            progress = 0;
            title = null;
            pageState.loaded = false;
            pageState.blank = false;
            // noCacheOpen is read at each page start, so a change applies from the next page.
            securityInfo = new PageSecurityInfo(activity, BottomMoreMenuBar.noCacheOpen, pageUrl, favicon);
            securityInfo.host = Uri.parse(pageUrl).getHost();
            // Counts as secure only by the "https:" prefix of the address.
            securityInfo.secure = pageUrl.startsWith("https:");
            securityInfo.loading = true;
            // Background tabs keep their state but stay silent, so the bars show only the current
            // tab.
            if (isCurrent()) {
                controller.onPageStarted(Tab.this, pageUrl, 0);
            }
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            // Progress is forced to 100 at finish, even if onProgressChanged never reported it.
            progress = 100;
            pageState.loaded = true;
            securityInfo.loading = false;
            securityInfo.progress = 100;
            if (isCurrent()) {
                controller.updateTabState(Tab.this, false);
            }
        }

        // Video and audio the page loads are recorded for the bottom bar's play and audio buttons.
        @Override
        public void onLoadResource(WebView view, String resourceUrl) {
            super.onLoadResource(view, resourceUrl);
            if (VideoUrlUtils.isVideoUrl(resourceUrl)) {
                // A URL without an extension gives "", so its type is just "video/". Only "mp3" is
                // stored as audio.
                String extension = MimeTypeMap.getFileExtensionFromUrl(resourceUrl).toLowerCase(Locale.ROOT);
                new VideoHistoryStore(VideoDatabase.getInstance().getDatabase(), activity).add(getTitle(),
                        resourceUrl, getUrl(), (extension.equals("mp3") ? "audio/" : "video/") + extension);
            }
        }
    }

    private class TabChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progress = newProgress;
            securityInfo.progress = newProgress;
            if (isCurrent()) {
                controller.setTabProgress(Tab.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            title = pageTitle;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            // Forwarded for every tab, current or not.
            controller.onPageThumbnail(Tab.this, view, icon);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            inCustomView = true;
            controller.onShowCustomView(view, callback);
        }

        // Takes the full-screen view down, then puts the browser chrome back.
        @Override
        public void onHideCustomView() {
            if (!inCustomView) {
                return;
            }
            inCustomView = false;
            // The main UI removes the full-screen view before the controller restores the chrome.
            controller.getMainUi().hideCustomView();
            controller.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // A request still waiting is answered with no file before the new one replaces it, so
            // no callback is left unanswered.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            captureIntent = null;
            cameraPath = null;
            chooserIntent = params.createIntent();
            openChooser();
            // Returning true tells the WebView that this code answers the callback.
            return true;
        }
    }
}
