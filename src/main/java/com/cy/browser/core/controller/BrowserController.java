/*
 * Builds and runs the browser's main screen around a WebFragment, on behalf of a TabController
 * host that calls it through MainUi. The constructor inflates the layout into the activity's
 * content frame. It then finds the containers, creates the bottom bar, the more-menu, the dialog,
 * the gesture detectors and the video store, and installs a global layout listener. That listener
 * turns keyboard height and visible-frame changes into quick-input bars, offset callbacks and
 * bottom-bar margins. Fullscreen video runs from onShowCustomView to hideCustomView, with
 * brightness and volume swipes on side overlays, and the find bar runs from showFindBar to
 * runFindAction. State is shared through currentTab, focusView and static flags on
 * BrowserApplication such as findBarShown, fullScreenChosen, adsEnabled and topCopyBarRequested.
 */
package com.cy.browser.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.entity.TitleEnum;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.share.Downloader;
import com.cy.browser.prefs.AppPrefs;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.AppFlags;
import com.app.browser.utils.CommonUtils;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.ImageStateHelper;
import com.app.browser.utils.SlideHelper;
import com.app.browser.utils.ThemeManager;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.BottomMoreMenuBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.InputQuickView;
import com.cy.browser.view.IntPoint;
import com.cy.browser.view.MyNestedScrollParent;
import com.cy.browser.view.PageProgressView;
import com.cy.browser.view.PointEvaluator;
import com.cy.browser.view.TopCopyView;
import com.cy.browser.view.dialog.AdBlockdBottom;
import com.cy.browser.view.dialog.BottomDialog;
import com.cy.browser.webViewVideo.VideoDatabase;
import com.cy.browser.webViewVideo.VideoHistoryStore;
import com.ld.error.view.ErrorView;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppModeUtils;
import com.tormetra.publiccode.common.ViewVisibilityHelper;
import com.tormetra.publiccode.interfaces.FindCallback;
import com.tormetra.publiccode.noveltranscode.NovelFlags;
import com.tormetra.publiccode.widget.WebFindView;

import java.util.List;

/**
 * Subclasses supply onBrowsingMode, setBrowserMode, resetWebState and showExitDialog; the rest of
 * the MainUi contract is implemented here.
 */
public abstract class BrowserController implements MainUi {
    /**
     * Receives pixel offsets from the global layout listener: the change in keyboard height plus
     * 48dp when a keyboard appears, and a fixed 53dp when it goes away.
     */
    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    // Called by the bottom bar before it goes back or forward.
    public abstract void onBrowsingMode();

    // "day" or "night", as stored under browser_model.
    public abstract void setBrowserMode(String mode);

    public abstract void resetWebState();

    public abstract void showExitDialog();

    /**
     * Window brightness captured in onShowCustomView before gestures change it; hideCustomView
     * writes it back.
     */
    private float savedBrightness;
    /**
     * Fed only by the left and right touch overlays that onShowCustomView installs while a custom
     * view is fullscreen.
     */
    private GestureDetector brightnessDetector, volumeDetector;
    /**
     * Height of the visible window frame at the last margin change made by updateBottomMargin; 0
     * means no baseline has been taken yet.
     */
    private int lastVisibleHeight;

    public BottomMoreMenuBar bottomMoreMenu;
    private FrameLayout bottomMoreContainer;
    public ImageView secondaryButton;

    Downloader tipHelper;
    public ImageView orientationButton;

    /**
     * May stay null; the layout listener checks it before each call.
     */
    public OffsetListener offsetListener;

    /**
     * Created at the end of the constructor; toggleOrientation asks it for a video URL that
     * belongs to the current page.
     */
    private VideoHistoryStore videoStore = null;
    private RelativeLayout hintLayout;
    public ThemeManager themeManager;
    private FrameLayout adBlockContainer;
    private RelativeLayout volumeLayout, brightnessLayout;
    private FrameLayout fullscreenContainer;
    RelativeLayout topCopyLayout;
    private TopCopyView topCopyView;
    /**
     * One-shot flag raised by onConfigurationChanged; the next margin change applied by
     * updateBottomMargin is forced to 0 and the flag is cleared.
     */
    public boolean bottomMarginReset = false;
    /**
     * Keyboard height from the previous layout pass, computed as display height minus the visible
     * frame's bottom; the listener acts only when it changes.
     */
    private int lastKeyboardHeight = 0;
    FrameLayout bottomDialogContainer;
    /**
     * Rebuilt by each startFlyAnimation call, so showFlyAnimation must build it before starting
     * it.
     */
    private ValueAnimator flyAnimator;
    private IntPoint startPoint;
    public WebFragment webFragment;
    /**
     * Used only as the data of the intent that getDefaultBrowserPackage resolves; the channel name
     * is part of the path.
     */
    private final String aboutUrl= "http://browser.example/about/"+ AppConfig.channel +".html";

    /**
     * -1 means the current swipe has no volume baseline yet; the first scroll event stores the
     * stream volume, and resetGestureState puts -1 back on finger up.
     */
    private int savedVolume = -1;
    /**
     * Same sentinel scheme as savedVolume, but for window brightness in the 0..1 range.
     */
    private float gestureBrightness = -1;

    private LinearLayout fullscreenControls;
    private FragmentManager fragmentManager;
    private EditText inputEditText;
    private InputQuickView inputQuickView;
    private FrameLayout leftTouchOverlay, rightTouchOverlay;
    private ProgressBar volumeBar, brightnessBar;
    private BrowserWebView searchWebView;
    private ImageView flyImage;
    public BottomBar bottomBar;
    RelativeLayout browserLayout;
    public Activity activity;
    private PageProgressView pageProgressView;
    TabController host;
    private View fullscreenView;
    private MyNestedScrollParent scrollParent;
    FrameLayout bottomContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout contentFrame;
    private WebFindView webFindView;
    private FrameLayout findContainer;
    FrameLayout overlayContainer;
    private ImageView shortcutImage;
    private InputMethodManager inputMethodManager;
    private BottomDialog bottomDialog;
    private ErrorView errorView;
    private FrameLayout leftContainer;
    /**
     * Static, so it holds the main layout of the most recently constructed controller.
     */
    public static RelativeLayout mainLayout;
    private View errorCover;
    private View dimView;
    RelativeLayout menuLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * View whose window token is used to show or hide the soft keyboard; set by addCustomView and
     * showKeyboardAt and falls back to inputQuickView.
     */
    private View focusView;
    TabManager tabManager;
    /**
     * Set only by setCurrentTab; several methods dereference it or getCurrentTab() without a null
     * check, so they need a tab to have been made current first.
     */
    Tab currentTab;
    private RelativeLayout tipLayout;
    private FrameLayout extraContainer;
    /**
     * Acts only when orientation is not locked and the UI is in phone mode. It forces portrait,
     * marks the current tab as having requested video, and loads the video URL stored for the
     * tab's current page. Any exception, such as a missing tab, is printed and swallowed.
     */
    private void toggleOrientation(View view) {
        try {
            if (!AppFlags.orientationLocked && AppModeUtils.isPhoneUi(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String videoUrl = videoStore.findVideoUrl(host.getCurrentTab().getCurrentUrl());
                host.getCurrentTab().videoRequested = true;
                host.getCurrentTab().loadUrl(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread through showKeyboardAt; exceptions, such as a null focusView, are
     * printed and swallowed.
     */
    private void showKeyboard(){
        try {
            inputMethodManager.showSoftInput(focusView,InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog on runs 0, 3, 6 and 9 only. For example, run 6 passes because 6 % 3 == 0
     * and 6 < 10, while run 12 fails the second test. It is also skipped when the default handler
     * for a browsable VIEW intent is this app's own package. The dialog view is added to the
     * container each time the test passes.
     */
    private void showBottomDialog(){
        long runTime= AppPrefs.getInstance().getRunNumber();
        if(runTime%3==0 && runTime<10  && !activity.getPackageName().equals(getDefaultBrowserPackage())){
            bottomDialogContainer.setVisibility(View.VISIBLE);
            bottomDialogContainer.addView(bottomDialog,createBottomLayoutParams());
        }
    }

    /**
     * Pro builds never reach showBottomDialog.
     */
    private void checkBottomDialog(){
        if (!AppConfig.isProVersion()  ){
            showBottomDialog();
        }
    }

    /**
     * Called when the keyboard closes. It detaches and drops both quick views, hides the top copy
     * area and shrinks browserLayout back to 48. The guard tests only inputQuickView because
     * initQuickViews creates the two views together and this method clears them together.
     */
    private void hideInputQuickView(){
        if (inputQuickView!=null){
            inputQuickView.hide();
            topCopyView.hide();
            topCopyLayout.removeView(topCopyView);
            browserLayout.removeView(inputQuickView);
            topCopyView=null;
            inputQuickView=null;
            topCopyLayout.setVisibility(View.GONE);
            SlideHelper.setViewHeight(browserLayout,48);
        }
    }
    /**
     * The dim view sits in the bottom container and the more-menu is pinned to the bottom of its
     * own container; the dim view must already exist when this runs.
     */
    private void addBottomViews() {
        bottomContainer.addView(dimView);
        bottomMoreContainer.addView(bottomMoreMenu, createBottomLayoutParams());
    }

    /**
     * Hands the tab's ViewFlipper to the fragment. It is used when a tab is attached and for the
     * outgoing tab in setCurrentTab.
     */
    private void attachTabFlipper(Tab tab) {
        ViewFlipper viewFlipper = tab.getFlipper();
        webFragment.addFlipper(viewFlipper);
    }
    /**
     * Callback from the nested scroll parent's show/hide animation; novel mode ignores it. State 0
     * stops tab scrolling and scrolls the parent back over 300 ms unless the page is empty. Any
     * other state re-enables scrolling and slides the parent. On phone UI with a video on the
     * page, the orientation button's state follows state != 0.
     */
    private void onSheetStateChanged(int state) {
        if (NovelFlags.novelMode){
            return ;
        }

        if (state == 0) {
            currentTab.setScrollEnabled(false);
            if (!getCurrentTab().isEmptyPage()) {
                SlideHelper.animateScroll(scrollParent, webFragment.getContentHeight(), 300);
            }
        } else {
            currentTab.setScrollEnabled(true);
            SlideHelper.animateSlide(scrollParent, webFragment.getContentHeight(), 300, host.getCurrentTab(), false);
        }
        BottomBar bar = this.bottomBar;
        if (bar != null && bar.hasVideo) {
            if (AppModeUtils.isPhoneUi(activity)) {
                ImageStateHelper.applyState(orientationButton, state != 0);
            }
        }
    }

    private void onTipLayoutClick(View v) {
        hideTip();
    }

    /**
     * The visible frame shrinks when the soft keyboard or system bars cover part of the window, so
     * this height drops while a keyboard is open.
     */
    private int getVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * The path starts 20dp above the bottom-right corner of the web view. It ends at the bottom
     * bar's last animation position, moved by the nav-bar height minus 48dp. The control point
     * sits midway in x and 100dp above the start. For example, a start of (1080, 1900) and an end
     * of (540, 2000) give a control point x of (1080 + 540) / 2 = 810.
     */
    private void startFlyAnimation() {
        int[] location = new int[2];
        flyImage.getLocationInWindow(location);
        startPoint = new IntPoint((int) BrowserWebView.viewWidth, (int) BrowserWebView.viewHeight - CommonUtils.dp(20));
        IntPoint endPoint = new IntPoint(
                bottomBar.getAnimotionLastLeftPlace(),
                ActivityUtils.getNavBarHeight(activity) - CommonUtils.dp(48) + bottomBar.getAnimotionLastTopPlace()
        );
        IntPoint controlPoint = new IntPoint((startPoint.x + endPoint.x) / 2, startPoint.y - CommonUtils.dp(100));

        // The evaluator receives the control point, and the animator interpolates between
        // startPoint and endPoint over 600 ms, moving flyImage on each frame.
        flyAnimator = ValueAnimator.ofObject(new PointEvaluator(controlPoint), startPoint, endPoint);
        flyAnimator.setDuration(600);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                IntPoint point = (IntPoint) animation.getAnimatedValue();
                flyImage.setX(point.x);
                flyImage.setY(point.y);
            }
        });

        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tab count is updated only when the image lands, so the new count and the
                // bar's bounce appear together.
                flyImage.setVisibility(View.GONE);
                updateTabCount();
                bottomBar.playBounceAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * A tap on the menu overlay clears any text selection, sets the scroll offset to 48, hides the
     * bottom bar and toggles fullscreen. It then hides the overlay and clears adsEnabled, which
     * hideToolbar, clearWebHistory and showTabProgress check. It does nothing when there is no
     * current web view.
     */
    private void onMenuLayoutClick(View view) {
        BrowserWebView currentWebView = getCurrentWebView();
        if (currentWebView == null) return;
        currentWebView.clearSelection();
        clearBottomOffset(false);
        updateToolbar();

        if (!FullScreenUtils.isFullScreen()) {
            FullScreenUtils.enterFullScreen(activity);
        } else {
            FullScreenUtils.exitFullScreen(activity);
        }

        menuLayout.setVisibility(View.GONE);
        BrowserApplication.adsEnabled = false;
    }

    /**
     * For example, on a 2000 px display with a visible frame bottom of 1200, the keyboard height
     * is 800. Going from 0 to 800 gives heightDiff 800, so the quick bar gets an 800 px bottom
     * margin and the listener receives 800 + dp(48). When the height drops back to 0, the quick
     * views are removed and the listener receives dp(53).
     */
    private void addLayoutListener(final View root) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int currentKeyboardHeight = screenHeight - rect.bottom;

                if (currentKeyboardHeight != lastKeyboardHeight) {
                    int heightDiff = currentKeyboardHeight - lastKeyboardHeight;
                    lastKeyboardHeight = currentKeyboardHeight;

                    if (currentKeyboardHeight > 0) {
                        updateKeyboardLayout(currentKeyboardHeight);
                        OffsetListener listener = offsetListener;
                        if (listener != null) listener.onOffsetChanged(heightDiff + CommonUtils.dp(48));
                    } else {
                        hideInputQuickView();
                        OffsetListener listener = offsetListener;
                        if (listener != null) listener.onOffsetChanged(CommonUtils.dp(48 + 5));
                    }
                }
                // Runs on every layout pass, even when the keyboard height did not change, so that
                // plain visible-frame changes also move the bottom bar.
                updateBottomMargin(root);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The image is made visible before start so that the first update frame is drawn.
     */
    public void showFlyAnimation() {
        startFlyAnimation();
        flyImage.setVisibility(View.VISIBLE);
        flyAnimator.start();
    }

    @Override
    public void hidePageProgress() {
        // Checks visibility first so an already hidden bar is not set again.
        if (pageProgressView != null && pageProgressView.getVisibility() == View.VISIBLE) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * True from a successful onShowCustomView until hideCustomView removes the view.
     */
    boolean hasCustomView() {
        return fullscreenView != null;
    }
    /**
     * Does nothing when the bar is already visible or novel mode is on. Otherwise the bottom
     * margin goes from -48dp to 0 over 10 ms, and the bar becomes visible as the animation starts.
     * updateToolbar does the reverse.
     */
    private void showBottomBar() {
        if ((bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) || NovelFlags.novelMode) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(CommonUtils.dp(48), 0);
        animator.setDuration(10);
        animator.addUpdateListener(animation -> {
            int offset = (int) animation.getAnimatedValue();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            params.bottomMargin = -offset;
            bottomBar.setLayoutParams(params);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * The stored list holds tab hash codes as strings. If the current tab's code is in it, the tab
     * is reloaded and the entry is removed and saved, so the reload happens once per stored entry.
     * An empty list returns at once.
     */
    private void removeTabFromStore(Tab tab) {
        List<String> urls = ConfigPrefs.getLocalList(activity);
        if (!(urls.size() > 0)) return;
        for (int i = 0; i < urls.size(); i++) {
            if (("" + tab.hashCode()).equals(urls.get(i))) {
                tab.reload();
                urls.remove("" + tab.hashCode());
                ConfigPrefs.saveLocalList(activity, urls);
            }
        }
    }

    /**
     * While the find bar is shown, the bottom bar is hidden. Otherwise the margin goes to 0,
     * bottomMarginReset is raised so the next keyboard-driven change also lands at 0, and an open
     * more-menu is closed through showContent(1), as closeMoreMenu does. In novel mode the current
     * tab's web state is refreshed, and failures are only printed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (BrowserApplication.findBarShown) {
            updateToolbar();
        } else {
            bottomMarginReset = true;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            params.bottomMargin = CommonUtils.dp(0);
            bottomBar.setLayoutParams(params);

            if (bottomMoreMenu != null && bottomMoreMenu.isShowing()) {
                bottomMoreMenu.showContent(1);
            }
        }

        if (NovelFlags.novelMode) {
            try {
                tabManager.getCurrentTab().getWebState().refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the constructor and again by updateKeyboardLayout after hideInputQuickView has
     * dropped the views. Each call creates fresh views with fresh listeners.
     */
    private void initQuickViews() {
        inputQuickView = new InputQuickView(activity);
        topCopyView = new TopCopyView(activity);
        topCopyView.setOnButtonClickListener(new TopCopyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String tag) {
                // A tag is split into its first two characters and everything from index 3, so the
                // character at index 2 is skipped. For example, "ab:xyz" gives "ab" and "xyz", and
                // "ab:" gives "ab" and an empty string. Tags shorter than 3 are ignored.
                if (!tag.isEmpty() && tag.length() >= 3) {
                    String target1 = tag.substring(0, 2);
                    String target2 = tag.substring(3);
                    webFragment.onTopCopy(target1, target2);
                }
            }
        });

        inputQuickView.setOnButtonClickListener(new InputQuickView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String tag) {
                // Quick-input tags are passed to the fragment unchanged.
                webFragment.sendInput(tag);
            }
        });
    }

    /**
     * Runs on every ACTION_UP from either overlay, so the next swipe takes its baseline from the
     * current system value instead of continuing the previous offset.
     */
    private void resetGestureState() {
        savedVolume = -1;
        gestureBrightness = -1;

        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
    }

    /**
     * A negative bottom margin pushes the bar below the container's bottom edge; at dp(48) the bar
     * is fully out of view.
     */
    private void onBottomMarginAnimate(ValueAnimator animator) {
        int offset = (int) animator.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = -offset;
        bottomBar.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        // Tabs are refreshed on the bar even when no tab is current yet; only the tab's own
        // onResume needs one.
        bottomBar.refreshTabs();
        if (currentTab != null) {
            currentTab.onResume();
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * Null is ignored, unlike attachTabFlipper.
     */
    private void showTabFlipper(Tab tab) {
        if (tab == null) return;
        ViewFlipper f = tab.getFlipper();
        webFragment.showFlipper(f);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSearchText(String text) {
        webFragment.setSearchQuery(text);
    }

    /**
     * Called with the keyboard height, which becomes the bottom margin of the quick input bar.
     * The views are created again if hideInputQuickView dropped them. Each view is removed before
     * it is added, so that a second add doesn't fail on a view that already has a parent.
     */
    private void updateKeyboardLayout(int height) {
        if (inputQuickView == null || topCopyView == null) {
            initQuickViews();
        }
        topCopyLayout.removeView(topCopyView);
        // The top copy view's showing state is read after it has been detached, and decides below
        // whether it is put back.
        boolean state = topCopyView.isShowing();

        browserLayout.removeView(inputQuickView);

        // The same params, with the keyboard-height bottom margin, are reused for the top copy
        // view when it is added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.setMargins(0, 0, 0, height);
        browserLayout.addView(inputQuickView, params);


        // topCopyBarRequested works as a one-shot flag. It is cleared after every call, so the top copy bar
        // is added at most once each time the flag is set. It also grows browserLayout from 48 to
        // 96.
        if (state && BrowserApplication.topCopyBarRequested) {
            topCopyLayout.setVisibility(View.VISIBLE);
            topCopyLayout.addView(topCopyView, params);
            SlideHelper.setViewHeight(browserLayout, 96);
        }

        BrowserApplication.topCopyBarRequested = false;
    }

    @Override
    public void updateFullScreenIcon() {
        if (bottomMoreMenu != null) {
            bottomMoreMenu.updateFullScreenIcon();
        }
    }

    /**
     * Shows the bottom bar and hides the menu overlay if it is up.
     */
    @Override
    public void hideSearchBar() {
        showBottomBar();

        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTabProgress(Tab tab, int progress) {
        // The progress value is not read here; the fragment refreshes the whole tab.
        if (!tab.isValid()) return;
        webFragment.refreshTab(tab);
    }


    /**
     * Needs a current tab. Each call adds a new ad-block view to the container, which becomes
     * visible, and nothing happens without a web view.
     */
    public void showAdBlockDialog() {
        BrowserWebView currentWebView = getCurrentTab().getWebView();
        if (currentWebView == null) return;
        ViewVisibilityHelper.setVisibility(adBlockContainer, View.VISIBLE);
        AdBlockdBottom adBlockdBottom = new AdBlockdBottom(activity,currentWebView);
        adBlockContainer.addView(adBlockdBottom,createBottomLayoutParams());
    }

    /**
     * -2 is WRAP_CONTENT; the child is pinned to the container's bottom edge.
     */
    private FrameLayout.LayoutParams createBottomLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * Reads the current tab from tabManager, not from the currentTab field that setCurrentTab
     * keeps.
     */
    private BrowserWebView getCurrentWebView() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) return null;
        return currentTab.getWebView();
    }

    /**
     * Skipped while fullscreen is chosen; the first call only records a baseline. For example,
     * with a 2000 px root the threshold is 500. Going from 1900 to 1100 gives heightDiff 900, so
     * the margin becomes -48dp. Going back to 1900 gives heightDiff 100 but a change of 800, so
     * the margin becomes 0. Going from 1900 to 1800 returns early because both values stay under
     * 500, and the baseline stays at 1900.
     */
    private void updateBottomMargin(View root) {
        if (BrowserApplication.fullScreenChosen) return;

        int currentHeight = getVisibleHeight(root);
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = currentHeight;
            return;
        }

        if (currentHeight == lastVisibleHeight) return;
        int rootViewHeight = root.getRootView().getHeight();
        int heightDiff = rootViewHeight - currentHeight;
        int threshold = rootViewHeight / 4;
        if (heightDiff < threshold) {
            int diff = Math.abs(currentHeight - lastVisibleHeight);
            if (diff < threshold) return;
        }
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        // A large gap between the root and the visible frame means something such as a keyboard
        // covers the bottom, so the bar is pushed out of view.
        if (heightDiff >= threshold) {
            params.bottomMargin = -CommonUtils.dp(48);
        } else {
            params.bottomMargin = CommonUtils.dp(0);
        }

        if (bottomMarginReset) {
            params.bottomMargin = CommonUtils.dp(0);
            bottomMarginReset = false;
        }

        bottomBar.setLayoutParams(params);
        // The baseline moves only when a margin has been applied, so small drifts add up against
        // the last applied height.
        lastVisibleHeight = currentHeight;
    }

    @Override
    public void hideToolbar() {
        webFragment.hideAddressBar();
        // The progress view is hidden only when the user chose fullscreen and adsEnabled is false.
        if (BrowserApplication.fullScreenChosen && !BrowserApplication.adsEnabled) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Needs a current tab. While its page has not finished loading, the error view and its
        // cover are hidden; the progress argument is not read.
        if (getCurrentTab().getPageState() != null && !getCurrentTab().getPageState().loaded) {
            errorView.setVisibility(View.GONE);
            errorCover.setVisibility(View.GONE);
        }
    }

    public void resetScroll() {
        // A duration of 0 makes the scroll immediate.
        SlideHelper.animateScroll(scrollParent, webFragment.getContentHeight(), 0);
    }

    @Override
    public void showNotification(String text, int duration) {
        // The text argument is not read; the error view is shown with the given duration and its
        // cover is hidden.
        errorCover.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.show(activity, duration);
    }

    public boolean isWebFragmentVisible() {
        return webFragment.isVisible();
    }

    public void onPageFinished(Tab tab) {
        // Only empty pages trigger a non-forced slide of the scroll parent.
        if (tab != null && tab.isEmptyPage()) {
            updateBottomBarVisibility(false);
        }
    }

    @Override
    public void showLoadingBar() {
        webFragment.showTitle(TitleEnum.INPUTURL, 1);
    }

    public void onDeprecatedHook(String value) {
    }

    @Override
    public void raiseBottomBar() {
        // Novel mode leaves the bar as it is.
        if (!NovelFlags.novelMode){
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.bringToFront();
        }
    }

    @Override
    public void clearWebHistory() {
        webFragment.clearHistory();

        // Mirrors hideToolbar: the progress view comes back only in chosen fullscreen with
        // adsEnabled false.
        if (BrowserApplication.fullScreenChosen && !BrowserApplication.adsEnabled) {
            pageProgressView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Order matters here. dimView must exist before the more-menu and addBottomViews use it, and
     * bottomDialog must exist before checkBottomDialog. The layout listener and initQuickViews
     * must run after the containers they touch have been found. The video store is created last,
     * so toggleOrientation needs the constructor to have finished.
     */
    public BrowserController(Activity activity, TabController host) {
        this.activity = activity;
        this.host = host;
        this.tabManager = host.getTabManager();
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        contentFrame = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // With a non-null root, inflate attaches the layout to contentFrame and returns
        // contentFrame, so every later lookup searches the whole content frame.
        View placeholder = LayoutInflater.from(activity).inflate(R.layout.web_browser_view, contentFrame);

        FrameLayout mainFrame = (FrameLayout) placeholder.findViewById(R.id.main_frame);
        this.themeManager = new ThemeManager(activity);

        browserLayout = placeholder.findViewById(R.id.browser_layout);
        mainLayout = placeholder.findViewById(R.id.main_layout);
        bottomContainer = placeholder.findViewById(R.id.container_bottom);

        scrollParent = placeholder.findViewById(R.id.nested_scroll);
        flyImage = placeholder.findViewById(R.id.iv_img_fly);

        scrollParent.setOnShowHideAnimationCallback(state -> {
            onSheetStateChanged(state);
        });
        leftContainer = placeholder.findViewById(R.id.left_container);
        shortcutImage = placeholder.findViewById(R.id.shortcutIcon);
        hintLayout = placeholder.findViewById(R.id.hint_layout);
        volumeLayout = placeholder.findViewById(R.id.volume_layout);
        brightnessLayout = placeholder.findViewById(R.id.brightness_layout);
        tipLayout = placeholder.findViewById(R.id.tipLayout);
        // 设置提示点击监听
        tipLayout.setOnClickListener(v -> onTipLayoutClick(v));

        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // webFragment is assigned inside the add call, so the field is set before commit. The
        // commit itself is scheduled, so the fragment's views are not ready when the constructor
        // returns.
        fragmentManager.beginTransaction()
                .add(R.id.inner_frame, webFragment = WebFragment.newInstance(this, host))
                .commit();
        pageProgressView = (PageProgressView) placeholder.findViewById(R.id.page_progress_view);

        // 设置全屏布局
        menuLayout = (RelativeLayout) placeholder.findViewById(R.id.menuLayout);
        topCopyLayout = (RelativeLayout) placeholder.findViewById(R.id.topCopyLayout);
        menuLayout.setOnClickListener(v -> onMenuLayoutClick(v));
        brightnessDetector = new GestureDetector(activity, new BrightnessGestureListener(activity));
        volumeDetector = new GestureDetector(activity, new VolumeGestureListener(activity));
        extraContainer = (FrameLayout) placeholder.findViewById(R.id.container_extra);
        bottomMoreContainer = (FrameLayout) placeholder.findViewById(R.id.layout_bottom_more);
        leftTouchOverlay = (FrameLayout) placeholder.findViewById(R.id.layout_left_overlay);
        rightTouchOverlay = (FrameLayout) placeholder.findViewById(R.id.layout_right_overlay);
        fullscreenContainer = (FrameLayout) placeholder.findViewById(R.id.fullscreen_container);
        fullscreenControls = (LinearLayout) placeholder.findViewById(R.id.linearlayout_fullscreen);
        volumeBar = (ProgressBar) placeholder.findViewById(R.id.progressbarvedio);
        brightnessBar = (ProgressBar) placeholder.findViewById(R.id.progressbarbrightness);
        // Both bars use a maximum of 100, so the gesture listeners can pass percentages straight
        // in.
        brightnessBar.setMax(100);
        volumeBar.setMax(100);
        overlayContainer = (FrameLayout) placeholder.findViewById(R.id.overlay_container);
        errorView = (ErrorView) placeholder.findViewById(R.id.errorView);
        errorCover = placeholder.findViewById(R.id.error);
        // dim
        dimView = new TextView(activity);
        dimView.setBackgroundColor(Color.parseColor("#64000000"));
        dimView.setLayoutParams(createFullLayoutParams());
        dimView.setVisibility(View.GONE);

        // bottomBar
        bottomBar = new BottomBar(activity, host, this, bottomContainer);

        // bottomMoreMenu
        bottomMoreMenu = new BottomMoreMenuBar(activity, host, this);
        bottomMoreMenu.setAlphaView(dimView);
        addBottomViews();
        bottomMoreMenu.setVisibility(View.GONE);

        bottomDialogContainer = (FrameLayout) placeholder.findViewById(R.id.layout_hint_more);
        bottomDialog=new BottomDialog(activity);
        // Runs only after bottomDialog has been created just above.
        checkBottomDialog();
        findContainer = (FrameLayout) placeholder.findViewById(R.id.find_container);
        adBlockContainer = (FrameLayout) placeholder.findViewById(R.id.ads_container);
        tipHelper = Downloader.getInstance();
        // Installed on the inflated root, whose visible frame gives the keyboard and margin
        // measurements.
        addLayoutListener(placeholder);
        initQuickViews();

        errorView.setErrorListener(new ErrorView.ErrorListener() {
            @Override
            public void refresh() {
                // The retry action on the error view reloads whatever tab is current at tap time.
                getCurrentTab().reload();
            }
        });


        orientationButton=placeholder.findViewById(R.id.fullscreen_orientation);
        secondaryButton=placeholder.findViewById(R.id.fullscreen_secondary);

        orientationButton.setOnClickListener(view -> toggleOrientation(view));
        //初始化视频数据库
        SQLiteDatabase sqLiteDatabase = VideoDatabase.getInstance().getDatabase();
        videoStore = new VideoHistoryStore(sqLiteDatabase, BrowserApplication.getInstance());

    }
    @Override
    public void runFindAction(int action) {
        if (searchWebView == null || inputEditText == null) {
            return;
        }

        // The codes are 1 for find backward, 2 for find forward, 3 to clear highlights and 4 to
        // close the find bar. Nothing happens until showFindBar has set a search view and
        // requestInput has stored an edit text.
        switch (action) {
            case 1:
                searchWebView.findNext(false);
                // Focus is handed back to the find input through addCustomView, which also hides
                // the keyboard while the quick input bar is visible.
                addCustomView(webFindView.searchInput);
                return;

            case 2:
                searchWebView.findNext(true);
                addCustomView(webFindView.searchInput);
                return;

            case 3:
                searchWebView.clearMatches();
                return;

            case 4:
                // Only this case needs the bottom bar and find container; the other actions use
                // only the stored WebView and find view.
                if (bottomBar == null || findContainer == null) return;

                searchWebView.clearMatches();
                webFindView.setVisibility(View.GONE);

                addCustomView(webFindView.searchInput);
                showBottomBar();

                findContainer.setFitsSystemWindows(false);
                if (webFindView != null) {
                    findContainer.removeView(webFindView);
                    webFindView = null;
                    // Dropping searchWebView makes later runFindAction and findAll calls do
                    // nothing until showFindBar runs again.
                    searchWebView = null;
                }
                // Clears the flag that showFindBar set. While it is true, onHideCustomView and
                // onConfigurationChanged hide the bottom bar instead of showing it.
                BrowserApplication.findBarShown = false;
                return;
        }
    }
    private FrameLayout.LayoutParams createFullLayoutParams() {
        // -1 is MATCH_PARENT in both directions.
        return new FrameLayout.LayoutParams(-1, -1);
    }

    @Override
    public void showErrorCover() {
        errorCover.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadCurrent() {
        // Freezes the current tab's web view, then shows the bottom bar and the menu overlay.
        // onHideCustomView later calls restore on the current tab's view and hides the overlay.
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            BrowserWebView webView = currentTab.getWebView();
            if (webView != null) {
                webView.freeze();
            }
            showBottomBar();
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopVideo() {
        // The browsing flag is set on the current tab before the fragment stops playback, so a
        // current tab is needed.
        setBrowsingFlag(true);
        webFragment.stopPlayback();
    }

    @Override
    public void setAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String searchKeyword = CommonUtils.getSearchKeyword();

        // A URL that contains the search keyword is turned into its search form before it is
        // shown; empty or null URLs are ignored.
        if (url.contains(searchKeyword)) {
            url = CommonUtils.toSearchUrl(activity, url);
        }
        webFragment.setAddressText(url);
    }
    protected WebView getWebView() {
        // Unlike getCurrentWebView, this uses the currentTab field.
        if (currentTab != null) {
            return currentTab.getWebView();
        }
        return null;
    }

    @Override
    public void hideHomepage() {
        // In novel mode the homepage slide is skipped.
        if (NovelFlags.novelMode){
            return ;
        }
        SlideHelper.animateSlide(scrollParent, webFragment.getContentHeight(), 0, host.getCurrentTab(), false);
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
        errorCover.setVisibility(View.GONE);
    }

    @Override
    public void clearAddress() {
        // Does nothing without a current web view; otherwise it clears the selection and hides the
        // bottom bar.
        BrowserWebView currentWebView = getCurrentWebView();
        if (currentWebView == null) return;
        currentWebView.clearSelection();
        updateToolbar();
    }

    // Hides the soft keyboard while the quick input bar is showing.
    @Override
    public void addCustomView(View view) {
        // A null argument keeps the previous focusView, and only when none was ever set does it
        // fall back to inputQuickView, which may itself be null.
        if (view != null) {
            focusView = view;
        }
        if (focusView == null) {
            focusView = inputQuickView;
        }
        if (inputQuickView != null && inputQuickView.getVisibility() == View.VISIBLE && inputMethodManager != null) {
            // Hiding is posted to the UI thread so this method can be called from any thread.
            activity.runOnUiThread(() -> hideKeyboard());
        }
    }

    public void hideKeyboard() {
        try {
            // Exceptions, such as a null focusView, are printed and swallowed.
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissMenu() {
        // Forces the slide, shows the bottom bar and sets the scroll offset to 0.
        updateBottomBarVisibility(true);
        showBottomBar();
        clearBottomOffset(true);
    }

    public void applyAutoFullScreen() {
        Tab tab = getCurrentTab();
        // Runs only when auto-fullscreen is on, fullscreen was not already chosen and a tab is
        // current. It then drops the offset, enters fullscreen, hides progress, tells the tab and
        // hides the overlay.
        if (!BrowserApplication.fullScreenChosen && BrowserApplication.autoFullScreen && tab != null) {
            clearBottomOffset(true);
            FullScreenUtils.applyFullScreen(activity);
            hidePageProgress();
            tab.onEnterFullScreen();
            hideMenuLayout();
        }
    }

    public void closeMoreMenu() {
        // showContent(1) is the same call onConfigurationChanged uses to close an open more-menu.
        if (bottomMoreMenu.isShowing()) {
            bottomMoreMenu.showContent(1);
        }
    }

    @Override
    public void hideMenuLayout() {
        // Hidden only if it is visible, so repeated calls cost nothing.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The edit text is kept for runFindAction's precondition. The Handler is bound to the calling
     * thread's looper, and the keyboard is requested 100 ms later.
     */
    @Override
    public void requestInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        inputEditText = editText;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * Re-reads the toggle states shown in the more-menu.
     */
    @Override
    public void refreshMoreMenu() {
        bottomMoreMenu.refreshToggleStates();
    }

    /**
     * Hides the bottom bar: the margin goes from 0 to -48dp over 10 ms, and then the bar is set to
     * GONE. It returns at once if the bar is already GONE, which keeps repeated calls from running
     * again.
     */
    @Override
    public void updateToolbar() {
        if (bottomBar != null && bottomBar.getVisibility() == View.GONE) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, CommonUtils.dp(48));
        animator.setDuration(10);
        animator.addUpdateListener(animation -> onBottomMarginAnimate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    public void showMenuLayout() {
        // The overlay appears only when fullscreen was chosen.
        if (BrowserApplication.fullScreenChosen) {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the scroll parent's bottom offset: 0 when clear, 48 otherwise.
     */
    @Override
    public void clearBottomOffset(boolean clear) {
        activity.getWindow().getAttributes();
        if (clear) {
            SlideHelper.setBottomOffset(scrollParent, 0);
        } else {
            SlideHelper.setBottomOffset(scrollParent, 48);
        }
    }

    /**
     * Reverses onShowCustomView. It restores user orientation, hides the fullscreen container and
     * controls, and tells WebChromeClient the view is gone. It then removes the view, puts back
     * the saved brightness and clears fullscreen window flags through setImmersiveMode(true).
     * Exceptions are printed and swallowed.
     */
    @Override
    public void hideCustomView() {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            fullscreenContainer.setVisibility(View.GONE);
            fullscreenControls.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            fullscreenContainer.setVisibility(View.GONE);
            View fullscreenView = this.fullscreenView;
            if (fullscreenView != null) {
                fullscreenContainer.removeView(fullscreenView);
                this.fullscreenView = null;
            }
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = savedBrightness;
            activity.getWindow().setAttributes(params);
            setImmersiveMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabLoaded(Tab tab){
        // A tab's home fragment is found by the tag "home" followed by the tab's hash code.
        tab.setHomeFragment( fragmentManager.findFragmentByTag("home"+tab.hashCode()));
    }

    @Override
    public void setTitleBar(boolean visible, String title) {
        // Needs the find view that showFindBar creates; runFindAction case 4 sets it back to null.
        webFindView.applyTitle(visible, title);
    }
    public void setContentTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
        // Layout params are set again only when the margin actually changes.
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            bottomContainer.setLayoutParams(params);
        }
    }
    public void setBrowsingFlag(boolean enabled) {
        // Needs a current tab.
        getCurrentTab().setBrowsing(enabled);
    }
    /**
     * true clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and, on Lollipop and later, lets
     * system bars draw their backgrounds. false sets both flags with a translucent status bar.
     * onShowCustomView passes false and hideCustomView passes true.
     */
    public void setImmersiveMode(boolean immersive) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (immersive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    public void showKeyboardAt(View view) {
        // Same focus rules as addCustomView, except that there is no inputQuickView fallback;
        // without a focus view or input manager nothing is shown.
        if (view != null) {
            focusView = view;
        }
        if (focusView == null) return;
        if (inputMethodManager == null) return;
        activity.runOnUiThread(() -> showKeyboard());
    }

    @Override
    public void hideTip() {
        // Also used as the tip layout's click handler, so tapping the tip dismisses it.
        if (tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Any stored value other than "day" or "night" leaves the current theme unchanged.
        String themeType = pref.getString("browser_model", "day");
        if ("day".equals(themeType)) {
            themeManager.setDayTheme();
        } else if ("night".equals(themeType)) {
            themeManager.setNightTheme();
        }
    }

    @Override
    public void goBack() {
        webFragment.goBack();
    }

    @Override
    public void hideBottomDialog() {
        // Only the container is hidden; the dialog view stays inside it.
        bottomDialogContainer.setVisibility(View.GONE);
    }

    @Override
    public void reloadPage() {
        // Scrolls back at once, hides the bottom bar and sets the scroll offset to 48.
        resetScroll();
        updateToolbar();
        clearBottomOffset(false);
    }

    @Override
    public void refreshTheme() {
        webFragment.refreshTheme();
    }

    public void onTabAttached(Tab tab) {
        attachTabFlipper(tab);
    }

    public void updateBottomBarVisibility(boolean force) {
        // force is passed straight to the slide helper; dismissMenu passes true and onPageFinished
        // passes false.
        SlideHelper.animateSlide(scrollParent, webFragment.getContentHeight(), 0, host.getCurrentTab(), force);
    }
    public void setCurrentTabFlag(boolean enabled) {
        // Needs a current tab.
        currentTab.setScrollEnabled(enabled);
    }
    public Tab getCurrentTab() {
        return currentTab;
    }
    public void setOffsetListener(OffsetListener listener) {
        offsetListener = listener;
    }
    @Override
    public void showTabLimitToast() {
        Toast.makeText(activity, activity.getString(R.string.tab_closed), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onShowCustomView(View fullscreenView, WebChromeClient.CustomViewCallback cb) {
        // A Jzvd player that is already current, or a custom view that is already shown, makes the
        // new view be refused through its callback at once.
        if (Jzvd.CURRENT_JZVD == null) {
            if (this.fullscreenView != null) {
                cb.onCustomViewHidden();
                return;
            }

            // Landscape is requested and brightness is saved before the view is added, so
            // hideCustomView can restore both.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullscreenContainer.setVisibility(View.GONE);

            fullscreenControls.setVisibility(View.GONE);
            savedBrightness = activity.getWindow().getAttributes().screenBrightness;

            fullscreenContainer.addView(fullscreenView);
            this.fullscreenView = fullscreenView;
            leftTouchOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The overlays return true, so they consume every touch, and ACTION_UP clears
                    // the swipe baselines.
                    brightnessDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetGestureState();
                    }
                    return true;
                }
            });
            rightTouchOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    volumeDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetGestureState();
                    }
                    return true;
                }
            });
            customViewCallback = cb;
            fullscreenContainer.setVisibility(View.VISIBLE);
            //全屏时控制控制栏
            fullscreenControls.setVisibility(View.VISIBLE);
            // The video guide tip appears only the first time, for 5000 ms, because the flag is
            // stored before it is shown.
            if (!ConfigPrefs.isVideoGuide(activity)) {
                ConfigPrefs.setVideoGuide(activity, true);
                tipLayout.setVisibility(View.VISIBLE);
                tipHelper.showTip(R.integer.video_guide_tip, 5000L);
            }
            setImmersiveMode(false);
        } else {
            cb.onCustomViewHidden();
        }
    }
    public void updateTabCount() {
        // The count comes from the host's tab manager; the fly animation calls this when it ends.
        bottomBar.setTabCount(host.getTabManager().getTabCount());
    }
    @Override
    public void onHideCustomView() {
        Tab currentTab = tabManager.getCurrentTab();
        // Without a current tab only the overlay is hidden.
        if (currentTab == null) {
            menuLayout.setVisibility(View.GONE);
            return;
        }
        BrowserWebView webView = currentTab.getWebView();
        if (webView != null) {
            webView.restore();
        }
        // While the find bar is open the bottom bar stays hidden; otherwise it comes back.
        if (BrowserApplication.findBarShown) {
            updateToolbar();
        } else {
            showBottomBar();
        }

        menuLayout.setVisibility(View.GONE);
    }
    public void addExtraView(View view) {
        // Views go into the extra container with its default layout params.
        extraContainer.addView(view);
    }

    @Override
    public void setTabActive(Tab tab, boolean force) {
        // Invalid tabs are ignored; force is passed on to the bottom bar.
        if (!tab.isValid()) {
            return;
        }
        webFragment.onTabSelected(tab);
        bottomBar.updateForTab(tab, force);
    }

    /**
     * Makes the given tab current. The previous tab's flipper is handed
     * back to the fragment first. Then the new tab is shown, refreshed, has its progress applied
     * and its stored entry consumed. Null is ignored.
     */
    @Override
    public void setCurrentTab(Tab tab) {
        if (tab == null) {
            return;
        }

        Tab lastTab = currentTab;
        if (tab != lastTab && lastTab != null) {
            attachTabFlipper(lastTab);
        }

        currentTab = tab;
        showTabFlipper(tab);
        setActiveTab(tab);
        showTabProgress(tab);
        removeTabFromStore(tab);

        // The home flag follows whether the new tab shows an empty page.
        BrowserApplication.homeShown = tab.isEmptyPage();
    }

    @Override
    public void turnPage(int direction) {
        webFragment.turnPage(direction);
    }

    @Override
    public void selectTab(Tab tab) {
        // Tabs without a web view or URL are ignored, and an empty title falls back to the URL.
        WebView webView = tab.getWebView();
        if (webView == null) {
            return;
        }

        String url = webView.getUrl();
        String title = webView.getTitle();
        if (url == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = url;
        }

        if (!tab.isValid()) {
            return;
        }

        // Loaded or blank pages show the URL in search form. Otherwise a URL that contains the
        // search keyword shows the title in search form, and any other URL shows the title. For
        // example, a page still loading with no title and a plain URL shows the URL itself,
        // because the title fell back to it.
        if (tab.getPageState().loaded || tab.getPageState().blank) {
            webFragment.setAddressText(CommonUtils.toSearchUrl(activity, url));
        } else {
            String searchKeyword = CommonUtils.getSearchKeyword();
            if (url.contains(searchKeyword)) {
                webFragment.setAddressText(CommonUtils.toSearchUrl(activity, title));
            } else {
                webFragment.setAddressText(title);
            }
        }
    }

    /**
     * Opens the find bar over the current tab. It hides the bottom bar, replaces any earlier find
     * view, and records the tab's WebView as the target for runFindAction and findAll.
     */
    @Override
    public void showFindBar(FindCallback listener) {
        // Nothing happens without the bottom bar or the find container.
        if (bottomBar == null || findContainer == null) return;

        findContainer.setFitsSystemWindows(true);
        updateToolbar();
        findContainer.setVisibility(View.VISIBLE);
        // removeAllViews clears the previous find view together with anything else in the
        // container.
        if (webFindView != null) {
            findContainer.removeAllViews();
        }

        // Needs a current tab; its WebView becomes the target until the bar is closed.
        searchWebView = getCurrentTab().getWebView();
        webFindView = new WebFindView(BrowserApplication.appContext, listener);
        FrameLayout.LayoutParams params = createBottomLayoutParams();
        findContainer.addView(webFindView, params);
        BrowserApplication.findBarShown = true;
    }

    @Override
    public void showTabProgress(Tab tab) {
        int progress = tab.getProgress();
        // Invalid tabs change nothing. Empty pages skip the fragment's progress update, and the
        // page progress view shows progress only in chosen fullscreen with adsEnabled false and
        // progress enabled.
        if (tab.isValid()) {
            if (!tab.isEmptyPage()) {
                webFragment.updateProgress(progress);
            }
            if (BrowserApplication.fullScreenChosen && !BrowserApplication.adsEnabled && FullScreenUtils.isProgressEnabled()) {
                pageProgressView.setProgress(progress);
            } else {
                pageProgressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setActiveTab(Tab tab) {
        // Unlike setTabActive, the fragment refreshes the tab and the bottom bar is never forced.
        if (!tab.isValid()) {
            return;
        }
        webFragment.refreshTab(tab);
        bottomBar.updateForTab(tab, false);
    }

    @Override
    public WebFragment getWebFragment() {
        // Created lazily if the constructor's transaction has not set the field; this instance is
        // not added to the fragment manager here.
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(this, host);
        }
        return webFragment;
    }

    @Override
    public void findAll(String text) {
        // Search runs asynchronously on the web view that showFindBar recorded.
        if (searchWebView != null) {
            searchWebView.findAllAsync(text);
        }
    }

    /**
     * Handles swipes on the left overlay during fullscreen video and writes into the controller's
     * gestureBrightness and brightness views.
     */
    private class BrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Activity activity;
        BrightnessGestureListener(Context context) {
            super();
            activity = (Activity) context;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            // An upward swipe gives a positive delta as a share of display height. For example, on
            // a 2000 px display, a swipe from y = 1500 to raw y = 1000 gives 500 / 2000 = 0.25.
            float delta = (e1.getY() - (int) e2.getRawY()) / windowHeight;
            adjustBrightness(delta);
            return super.onScroll(e1, e2, x, y);
        }

        private void adjustBrightness(float delta) {
            // The baseline is read once per swipe. A window value of 0 or less is replaced by 0.5,
            // and the result is never below 0.01.
            if (BrowserController.this.gestureBrightness < 0) {
                BrowserController.this.gestureBrightness = activity.getWindow().getAttributes().screenBrightness;
                if (BrowserController.this.gestureBrightness <= 0.00f) {
                    BrowserController.this.gestureBrightness = 0.50f;
                }

                if (BrowserController.this.gestureBrightness < 0.01f) {
                    BrowserController.this.gestureBrightness = 0.01f;
                }
            }

            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The new brightness is baseline plus delta, clamped to 0.01..1. For example, 0.5 +
            // 0.25 = 0.75 shows as 75 on the bar.
            params.screenBrightness = BrowserController.this.gestureBrightness + delta;

            if (params.screenBrightness > 1.0f) {
                params.screenBrightness = 1.0f;
            } else if (params.screenBrightness < 0.01f) {
                params.screenBrightness = 0.01f;
            }

            activity.getWindow().setAttributes(params);
            BrowserController.this.brightnessLayout.setVisibility(View.VISIBLE);
            BrowserController.this.brightnessBar.setProgress((int) (params.screenBrightness * 100));
        }
    }

    /**
     * Handles swipes on the right overlay during fullscreen video, changing music stream volume in
     * whole steps.
     */
    private class VolumeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private AudioManager audioManager;
        private Activity activity;
        private int maxVolume;
        VolumeGestureListener(Context context) {
            super();
            this.activity = (Activity) context;
            initAudio();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            float delta = (e1.getY() - (int) e2.getRawY()) / windowHeight;
            adjustVolume(delta);
            return super.onScroll(e1, e2, x, y);
        }

        private void initAudio() {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // The music stream's maximum sets how many volume steps a full-screen-height swipe
            // covers.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        private void adjustVolume(float step) {
            // The baseline is read from the music stream once per swipe, and negative readings
            // become 0.
            if (BrowserController.this.savedVolume == -1) {
                BrowserController.this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (BrowserController.this.savedVolume < 0) {
                    BrowserController.this.savedVolume = 0;
                }
            }

            // For example, with a maximum of 15, a baseline of 5 and a delta of 0.25, (int)(0.25 *
            // 15) = 3 gives volume 8 and progress 8 * 100 / 15 = 53. Results are clamped to
            // 0..max.
            int volume = BrowserController.this.savedVolume + (int) (step * maxVolume);
            if (volume > maxVolume) {
                volume = maxVolume;
            } else if (volume < 0) {
                volume = 0;
            }

            int progress = volume * 100 / maxVolume;
            BrowserController.this.volumeLayout.setVisibility(View.VISIBLE);
            BrowserController.this.volumeBar.setProgress(progress);
            // Flags of 0 set the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
    /**
     * Resolves a browsable, default-category VIEW intent for aboutUrl, matching default handlers
     * only, and returns the package of the activity that would open it. Any failure, or a result
     * with no activity info, gives an empty string.
     */
    private String getDefaultBrowserPackage(){
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(aboutUrl));
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo!=null) {
                return resolveInfo.activityInfo.packageName;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
