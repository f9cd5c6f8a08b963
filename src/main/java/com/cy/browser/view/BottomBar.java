/*
 * Builds and drives a browser's bottom toolbar. It inflates R.layout.bottom_bar into itself, wires
 * the back, forward, home, reader and menu buttons to one click handler, and routes their actions
 * to the TabController and BrowserController given to the constructor. Callers push state in
 * through updateForTab, which swaps each enabled/disabled button pair and the video or audio
 * buttons, and through refreshTabs, which attaches the bar to the UI and shows the tab count.
 * Styling comes from applyTheme, which picks either a wallpaper-based skin or the built-in day or
 * night set from static BrowserApplication flags. The newest instance and its no-cache layer live
 * in static fields, so every reader of those fields shares them.
 */
package com.cy.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.cy.browser.BrowserApplication;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.BrowserFrame;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabController;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.AppFlags;
import com.app.browser.utils.BadgeUtils;
import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.webViewVideo.VideoHistoryStore;
import com.cy.browser.webViewVideo.VideoUrlUtils;
import com.cy.browser.webViewVideo.VideoDatabase;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppModeUtils;
import com.tormetra.publiccode.noveltranscode.NovelFlags;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;

import download.data.db.dao.DownloadDao;
import download.data.db.dao.DownloadDbHelper;

public class BottomBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Static, so each new BottomBar replaces it. It is shown only when the noCacheOpen preference
     * was true at construction.
     */
    public static View noCacheLayer;
    /**
     * Set to the last constructed instance at the start of initLayout.
     */
    public static BottomBar bottomBarInstance = null;
    private View refreshDisabled;
    /**
     * Set true by setupBottomBar; while true, updateTranslation does nothing.
     */
    private boolean visibleBottom;
    private ImageView back_bt;
    /**
     * Set true the first time attachBottomBar runs. From then on getEmbeddedHeight returns 0,
     * updateTranslation returns early, and later attach calls return at once while the bar still
     * has a parent.
     */
    private boolean hideBottomBar = false;
    /**
     * Null until setPhoneUI is called; onClick dismisses its popups only when it is set and the
     * device is not in pad mode.
     */
    private BrowserFrame phoneUi;
    private RelativeLayout bottomMorePanel;
    private View refresh_reload;
    private RelativeLayout mRelativeLayout;
    private TextView tabsCount;
    private ImageView foward_bt;
    /**
     * Stays null when DownloadDbHelper yields no database.
     */
    private DownloadDao dao;
    private View forwardView;
    /**
     * The running slide animation from setupBottomBar; stopAnimation cancels and clears it.
     */
    private Animator mAnimator;
    private boolean noCacheOpen;
    private ImageView novelIcon;
    private ImageView moreIcon;
    private TextView separator;
    /**
     * Created lazily by updateVideoButtons on first use, then reused.
     */
    private VideoHistoryStore videoDao;
    private View forwardDisabled;
    private View novelView;
    private ImageView home_bt;
    private View moreView;
    public ImageView imageBadge;
    private SharedPreferences mPrefs;
    private View homeView;
    /**
     * When true, setupBottomBar shows the bar at translation 0 instead of animating it.
     */
    private boolean mSkipTitleBarAnimations;
    private ImageView tabsIcon;
    private ImageView moveView;
    /**
     * Filled in initLayout with the seven clickable bar views, in the order they are looked up.
     */
    private List<View> mButtons = new ArrayList();
    /**
     * True only after updateVideoButtons finds a non-audio recorded video for the tab. It is reset
     * to false at the start of each run that passes that method's mode check.
     */
    public boolean hasVideo = false;
    /**
     * On animation end it re-applies the resting offset through updateTranslation; the other
     * callbacks do nothing.
     */
    private Animator.AnimatorListener mTitleAnimatorListener = new Animator.AnimatorListener() {
        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animation) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            BottomBar.this.updateTranslation();
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animation) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animation) {
        }
    };
    private Context mContext;
    private TabController mController;
    private BrowserController mUi;
    private FrameLayout mFrameLayout;

    /**
     * Sums positions taken relative to each view's own parent. For example, homeView right 200,
     * novelView left 40 and moveView left 10 give 250. Before layout all three are 0.
     */
    public int getAnimotionLastLeftPlace() {
        return this.homeView.getRight() + this.novelView.getLeft() + this.moveView.getLeft();
    }

    /**
     * Top of moveView within its own parent, the vertical counterpart of
     * getAnimotionLastLeftPlace.
     */
    public int getAnimotionLastTopPlace() {
        return this.moveView.getTop();
    }

    /**
     * Fields are assigned before initLayout because initLayout calls applyTheme, which ends by
     * using mController.
     */
    public BottomBar(Context context, TabController controller, BrowserController web, FrameLayout topLayout) {
        super(context, null);
        this.mContext = context;
        this.mController = controller;
        this.mUi = web;
        this.mFrameLayout = topLayout;
        initLayout();
    }

    private void initLayout() {
        bottomBarInstance = this;
        // Inflating with this as root attaches the layout's views to the bar, so the findViewById
        // calls below search them.
        LayoutInflater.from(this.mContext).inflate(R.layout.bottom_bar, this);
        this.mRelativeLayout = findViewById(R.id.bar_root);
        this.refreshDisabled = findViewById(R.id.bar_refresh_disabled);
        this.mButtons.add(this.refreshDisabled);
        this.refresh_reload = findViewById(R.id.bar_refresh);
        this.mButtons.add(this.refresh_reload);
        this.forwardDisabled = findViewById(R.id.bar_forward_disabled);
        this.mButtons.add(this.forwardDisabled);
        this.forwardView = findViewById(R.id.bar_forward);
        this.mButtons.add(this.forwardView);
        this.moreView = findViewById(R.id.bar_more);
        this.mButtons.add(this.moreView);
        this.homeView = findViewById(R.id.bar_home);
        this.mButtons.add(this.homeView);
        this.novelView = findViewById(R.id.bar_novel);
        this.mButtons.add(this.novelView);
        this.bottomMorePanel = findViewById(R.id.bar_more_panel);
        this.tabsCount = findViewById(R.id.bar_tabs_count);
        this.separator = findViewById(R.id.bar_separator);
        this.imageBadge = findViewById(R.id.bar_more_badge);
        this.tabsIcon = findViewById(R.id.bar_tabs_icon);
        // Written to the static field, so it always points at the layer of the newest bar.
        noCacheLayer = findViewById(R.id.bar_no_cache_layer);
        this.back_bt = findViewById(R.id.bar_refresh_icon);
        this.home_bt = findViewById(R.id.bar_home_icon);
        this.novelIcon = findViewById(R.id.bar_novel_icon);
        this.foward_bt = findViewById(R.id.bar_forward_icon);
        this.moreIcon = findViewById(R.id.bar_more_icon);
        this.moveView = findViewById(R.id.bar_move_view);
        this.refresh_reload.setOnClickListener(this);
        this.refreshDisabled.setOnClickListener(this);
        this.forwardView.setOnClickListener(this);
        this.forwardDisabled.setOnClickListener(this);
        this.moreView.setOnClickListener(this);
        this.homeView.setOnClickListener(this);
        this.novelView.setOnClickListener(this);
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        // The preference defaults to false, which leaves the layer hidden.
        this.noCacheOpen = this.mPrefs.getBoolean("noCacheOpen", false);
        if (this.noCacheOpen) {
            noCacheLayer.setVisibility(View.VISIBLE);
        } else {
            noCacheLayer.setVisibility(View.GONE);
        }
        // Theme is applied before the database step, so the early return below still leaves the
        // bar styled.
        applyTheme();
        // With no database the method returns here and dao stays null.
        SQLiteDatabase sqlDb = DownloadDbHelper.getInstance(this.mContext).getDatabase();
        if (sqlDb == null) {
            return;
        }
        this.dao = new DownloadDao(sqlDb, this.mContext);
    }

    /**
     * Runs for the bar_refresh view, which acts as a back button: it switches the UI to browsing
     * mode, then navigates the current tab back in history.
     */
    private void performRefresh() {
        this.mUi.onBrowsingMode();
        // Loading is stopped before going back. getCurrentTab() must not be null here.
        this.mController.getCurrentTab().stopLoading();
        this.mController.getCurrentTab().goBack();
    }

    /**
     * Applies one of two fixed sets of colors and icons to the bar background, the separator, six
     * icons, the menu panel, the no-cache layer and the tab counter.
     */
    private void applyDarkTheme() {
        // Picks the dark resource set when BrowserApplication.nightMode is true and the light
        // set otherwise.
        if (BrowserApplication.nightMode) {
            this.mRelativeLayout.setBackgroundColor(Color.parseColor("#FF000000"));
            this.separator.setBackgroundColor(Color.parseColor("#23262B"));
            // Hidden in the dark theme; the light branch shows it again.
            this.separator.setVisibility(View.GONE);
            this.home_bt.setImageResource(R.drawable.bar_home_night);
            this.back_bt.setImageResource(R.drawable.bar_refresh_night);
            this.foward_bt.setImageResource(R.drawable.bar_forward_night);
            this.novelIcon.setImageResource(R.drawable.bar_novel_night);
            this.tabsIcon.setImageResource(R.drawable.bar_tabs_night);
            this.moreIcon.setImageResource(R.drawable.bar_more_night);
            this.bottomMorePanel.setBackgroundResource(R.drawable.bar_more_panel_night);
            noCacheLayer.setBackgroundResource(R.drawable.bar_private_layer_night);
            this.tabsCount.setTextColor(Color.parseColor("#FFFFFF"));
            return;
        }
        this.mRelativeLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        this.separator.setBackgroundColor(Color.parseColor("#DADADA"));
        this.separator.setVisibility(View.VISIBLE);
        this.home_bt.setImageResource(R.drawable.bar_home_day);
        this.back_bt.setImageResource(R.drawable.bar_refresh_day);
        this.foward_bt.setImageResource(R.drawable.bar_forward_day);
        this.novelIcon.setImageResource(R.drawable.bar_novel_day);
        this.tabsIcon.setImageResource(R.drawable.bar_tabs_day);
        this.moreIcon.setImageResource(R.drawable.bar_more_day);
        this.bottomMorePanel.setBackgroundResource(R.drawable.bar_more_panel_day);
        noCacheLayer.setBackgroundResource(R.drawable.bar_private_layer_day);
        this.tabsCount.setTextColor(Color.parseColor("#FF333333"));
    }

    /**
     * Runs from refreshTabs. If the bar was already attached and still has a parent, it returns at
     * once, so repeated tab refreshes don't re-add the view.
     */
    private void attachBottomBar() {
        ViewGroup parent = (ViewGroup) getParent();
        if (this.hideBottomBar && parent != null) {
            return;
        }
        this.hideBottomBar = true;
        // Animations are skipped around setupBottomBar so the bar appears at once at translation 0
        // and visibleBottom becomes true.
        setSkipTitleBarAnimations(true);
        setupBottomBar();
        setSkipTitleBarAnimations(false);
        // A view can have only one parent, so it is removed before being added again; adding it
        // while attached would throw IllegalStateException.
        if (parent != null) {
            parent.removeView(this);
        }
        if (this.hideBottomBar) {
            this.mUi.addExtraView(this);
        } else {
            this.mFrameLayout.addView(this, createLayoutParams());
        }
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Skipped entirely in lite mode. The home page always hides the video icon; other pages show
     * it only when VideoUrlUtils.isVideoUrl accepts the tab URL.
     */
    private void refreshVideoPlayButtons(Tab tab) {
        if (!AppConfig.isLiteMode()) {
            if (tab.isHomePage()) {
                tab.hideVideoIcon();
            } else if (VideoUrlUtils.isVideoUrl(tab.getUrl())) {
                tab.showVideoIcon();
            } else {
                tab.hideVideoIcon();
            }
        }
    }

    private int getBarHeight() {
        return 0;
    }

    /**
     * Returns 0 when hideBottomBar is set and otherwise getBarHeight, which also returns 0. The
     * offsets that setupBottomBar and updateTranslation derive from it are therefore 0.
     */
    public int getEmbeddedHeight() {
        if (this.hideBottomBar) {
            return 0;
        }
        return getBarHeight();
    }

    public View getMoreView() {
        return this.moreView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Popups are dismissed before any action, including clicks on the two disabled views.
        // Their ids fall to default, so those clicks do nothing more.
        if (this.phoneUi != null && !AppModeUtils.isPadMode(this.mContext)) {
            this.phoneUi.dismissPopups();
        }
        switch (v.getId()) {
            case R.id.bar_more:
                // The cast on the next line requires mUi to be a BrowserFrame; otherwise a
                // ClassCastException is thrown.
                this.mUi.hideBottomDialog();
                ((BrowserFrame) this.mUi).onMoreClicked();
                // Opening the menu clears the badge and records that the menu has been seen.
                this.imageBadge.setVisibility(View.GONE);
                AppConfig.markMoreMenuSeen(this.mContext);
                return;
            case R.id.bar_home:
                showHomepage();
                return;
            case R.id.bar_refresh:
                // Returns before going back while this Jzvd check holds.
                if (Jzvd.backPress()) {
                    return;
                }
                // In reader mode the back button asks for fullscreen instead of going back.
                if (NovelFlags.readerMode) {
                    this.mController.setFullscreen(true);
                    return;
                }
                performRefresh();
                return;
            // Forward follows the same reader-mode rule as back, but has no Jzvd check.
            case R.id.bar_forward:
                if (NovelFlags.readerMode) {
                    this.mController.setFullscreen(true);
                    return;
                }
                this.mUi.onBrowsingMode();
                this.mController.getCurrentTab().goForward();
                return;
            default:
                return;
            // The default label sits above this one, but Java matches case labels by value, so
            // bar_novel still arrives here. It turns reader mode on, shows the novel page, then
            // hides the homepage.
            case R.id.bar_novel:
                NovelFlags.setReaderMode(this.mContext, true);
                ((BrowserFrame) this.mUi).showNovelPage();
                this.mUi.hideHomepage();
                return;
        }
    }

    public void setPhoneUI(BrowserFrame phoneUi) {
        this.phoneUi = phoneUi;
    }

    /**
     * Only setupBottomBar reads it; attachBottomBar switches it on and off around that call.
     */
    void setSkipTitleBarAnimations(boolean skip) {
        this.mSkipTitleBarAnimations = skip;
    }

    /**
     * Shows the number as decimal text, so 3 becomes "3".
     */
    public void setTabCount(int number) {
        this.tabsCount.setText(String.valueOf(number));
    }

    /**
     * Gives a 200 ms duration and a DecelerateInterpolator with factor 2.5, which eases out more
     * sharply than the default factor of 1.
     */
    void setupTitleBarAnimator(Animator animator) {
        animator.setInterpolator(new DecelerateInterpolator(2.5f));
        animator.setDuration(200L);
    }

    /**
     * Sets the bar background from the theme's toolbarBackground attribute, then picks a skin. Any
     * skin branch that sets a background color replaces that drawable.
     */
    public void applyTheme() {
        TypedValue normalBackground = new TypedValue();
        TypedValue pressedBackground = new TypedValue();
        TypedValue toolbarBackground = new TypedValue();
        Resources.Theme theme = this.mContext.getTheme();
        theme.resolveAttribute(R.attr.barButtonBackground, normalBackground, true);
        theme.resolveAttribute(R.attr.barButtonPressedBackground, pressedBackground, true);
        theme.resolveAttribute(R.attr.toolbarBackground, toolbarBackground, true);
        this.mRelativeLayout.setBackgroundResource(toolbarBackground.resourceId);
        if (BrowserApplication.nightMode) {
            // A custom skin is used only when its string is non-empty and homeShown is set.
            // Otherwise the built-in set from applyDarkTheme is used.
            if (!ConfigPrefs.getNightWallpaperUrl(this.mContext).equals("") && BrowserApplication.homeShown) {
                applyCustomTheme(ConfigPrefs.getNightWallpaperUrl(this.mContext));
            } else {
                applyDarkTheme();
            }
        } else if (!ConfigPrefs.getDaytimeWallpaperUrl(this.mContext).equals("") && BrowserApplication.homeShown) {
            applyCustomTheme(ConfigPrefs.getDaytimeWallpaperUrl(this.mContext));
        } else {
            applyDarkTheme();
        }
        // Runs on every path, after the bar is styled; this is why mController must be assigned
        // before initLayout.
        this.mController.refreshTheme();
    }

    // Shows the play or audio button of the UI for the current tab when a recorded video is known for its URL.
    public void updateVideoButtons(Tab tab, boolean b) {
        try {
            // Nothing changes, hasVideo included, when b is true or video sniffing is off.
            if (!b && AppModeUtils.isVideoSniffEnabled(this.mContext)) {
                this.hasVideo = false;
                if (tab != null && !tab.isHomePage()) {
                    if (this.videoDao == null) {
                        // Built once on the BrowserApplication instance and kept for later calls.
                        SQLiteDatabase database = VideoDatabase.getInstance().getDatabase();
                        this.videoDao = new VideoHistoryStore(database, BrowserApplication.getInstance());
                    }
                    // findId returning -1 means no recorded entry for this URL, so both buttons
                    // are hidden.
                    if (this.videoDao.findId(tab.getUrl()) == -1) {
                        this.mUi.orientationButton.setVisibility(View.INVISIBLE);
                        this.mUi.secondaryButton.setVisibility(View.INVISIBLE);
                        return;
                    } else if (this.videoDao.getType(tab.getUrl()).contains("mp3")) {
                        if (!AppFlags.isBackgroundPlay) {
                            this.mUi.secondaryButton.setVisibility(View.VISIBLE);
                            this.mUi.secondaryButton.setClickable(true);
                        }
                        this.mUi.orientationButton.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        // Any other recorded type counts as video. With background play on, the
                        // orientation button gets the background-play icon and its clickable state
                        // is left as it was.
                        this.hasVideo = true;
                        this.mUi.orientationButton.setVisibility(View.VISIBLE);
                        this.mUi.secondaryButton.setVisibility(View.INVISIBLE);
                        if (AppFlags.isBackgroundPlay) {
                            this.mUi.orientationButton.setImageResource(R.drawable.video_icon_bkplay);
                            return;
                        }
                        this.mUi.orientationButton.setImageResource(R.drawable.video_play_bottom_bt);
                        this.mUi.orientationButton.setClickable(true);
                        return;
                    }
                }
                // Reached for a null tab or the home page.
                this.mUi.orientationButton.setVisibility(View.INVISIBLE);
                this.mUi.secondaryButton.setVisibility(View.INVISIBLE);
                return;
            }
        } catch (Exception e) {
            // Any exception in the lookups hides both buttons, so the catch never leaves one
            // visible.
            this.mUi.orientationButton.setVisibility(View.INVISIBLE);
            this.mUi.secondaryButton.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Cancels any running slide without resetting translation, then either shows the bar in place
     * or animates translationY to 0. With both height getters at 0, startPos is 0. A current
     * translation of 30 animates from max(0, 30) = 30 to 0, and one of -30 starts from max(0, -30)
     * = 0.
     */
    void setupBottomBar() {
        stopAnimation(false);
        if (this.mSkipTitleBarAnimations) {
            setVisibility(View.VISIBLE);
            setTranslationY(0.0f);
        } else {
            int visibleTitleHeight = getVisibleTitleHeight();
            float startPos = -getEmbeddedHeight() + visibleTitleHeight;
            setupTitleBarAnimator(this.mAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY() != 0.0f ? Math.max(startPos, getTranslationY()) : startPos, 0.0f));
            this.mAnimator.start();
        }
        // Marks the bar as shown, which makes later updateTranslation calls return early.
        this.visibleBottom = true;
    }

    // The theme string starts with "true" for a dark skin or "false" for a light one, followed by ".viax".
    public void applyCustomTheme(String themes) {
        // split takes a regular expression, so the leading dot matches any character.
        // "true.viaxabc" gives ["true", "abc"], and the first element decides the skin.
        String[] themesArray = themes.split(".viax");
        if (themesArray[0].equals("true")) {
            this.mRelativeLayout.setBackgroundColor(Color.parseColor("#1A000000"));
            this.separator.setBackgroundColor(Color.parseColor("#1A000000"));
            this.home_bt.setImageResource(R.drawable.bar_refresh_night);
            this.back_bt.setImageResource(R.drawable.bar_refresh_custom);
            this.foward_bt.setImageResource(R.drawable.bar_novel_night);
            this.novelIcon.setImageResource(R.drawable.bar_novel_custom);
            this.tabsIcon.setImageResource(R.drawable.bar_tabs_night);
            this.moreIcon.setImageResource(R.drawable.bar_more_night);
            this.bottomMorePanel.setBackgroundResource(R.drawable.bar_more_panel_night);
            noCacheLayer.setBackgroundResource(R.drawable.bar_private_layer_day);
            this.tabsIcon.setImageResource(R.drawable.bar_tabs_night);
            this.moreIcon.setImageResource(R.drawable.bar_more_night);
            this.tabsCount.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (themesArray[0].equals("false")) {
            this.mRelativeLayout.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            this.separator.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            this.home_bt.setImageResource(R.drawable.bar_home_day);
            this.back_bt.setImageResource(R.drawable.bar_refresh_day);
            this.foward_bt.setImageResource(R.drawable.bar_forward_day);
            this.novelIcon.setImageResource(R.drawable.bar_novel_day);
            this.tabsIcon.setImageResource(R.drawable.bar_tabs_day);
            this.moreIcon.setImageResource(R.drawable.bar_more_day);
            this.bottomMorePanel.setBackgroundResource(R.drawable.bar_more_panel_day);
            noCacheLayer.setBackgroundResource(R.drawable.bar_private_layer_day);
            this.tabsCount.setTextColor(Color.parseColor("#020202"));
        }
    }

    private int getVisibleTitleHeight() {
        return 0;
    }

    public void updateForTab(Tab tab, boolean forceNormal) {
        // Runs before the null check because it handles a null tab itself, hiding both video
        // buttons when its mode check passes.
        updateVideoButtons(tab, forceNormal);
        if (tab == null) {
            return;
        }
        // Each pair shows exactly one view: the active button when the tab allows the action,
        // otherwise its disabled twin.
        if (tab.canRefresh()) {
            this.refreshDisabled.setVisibility(View.GONE);
            this.refresh_reload.setVisibility(View.VISIBLE);
        } else {
            this.refreshDisabled.setVisibility(View.VISIBLE);
            this.refresh_reload.setVisibility(View.GONE);
        }
        if (tab.canGoForward()) {
            this.forwardDisabled.setVisibility(View.GONE);
            this.forwardView.setVisibility(View.VISIBLE);
        } else {
            this.forwardDisabled.setVisibility(View.VISIBLE);
            this.forwardView.setVisibility(View.GONE);
        }
        // Called for every non-null tab, before the tab's video icon is refreshed.
        this.mUi.onPageFinished(tab);
        refreshVideoPlayButtons(tab);
    }

    /**
     * Applies the offset visibleTop - embeddedHeight only while the bar has neither been shown by
     * setupBottomBar nor attached. With both heights 0, the offset is 0.
     */
    public void updateTranslation() {
        if (this.visibleBottom || this.hideBottomBar) {
            return;
        }
        int visibleTop = getVisibleTitleHeight();
        setTranslationY(visibleTop - getEmbeddedHeight());
    }

    /**
     * Even with show false, the badge ends visible if BadgeUtils reports a new badge, because
     * refreshImageBadge runs last and can only show it.
     */
    public void setBadgeView(boolean show) {
        if (this.imageBadge == null) {
            return;
        }
        if (show) {
            this.imageBadge.setVisibility(View.VISIBLE);
        } else {
            this.imageBadge.setVisibility(View.GONE);
        }
        // Also refreshes the menu dot through BottomMoreMenuBar's static method.
        BottomMoreMenuBar.refreshDotIcon();
        refreshImageBadge();
    }

    private void refreshImageBadge() {
        if (BadgeUtils.hasNewBadge(this.mContext)) {
            this.imageBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a current tab. The home page is loaded, then refreshed only when home refresh is not
     * turned off in ConfigPrefs and ActivityUtils.shouldRefreshHome agrees; in reader mode loading
     * is then stopped on the controller.
     */
    public void showHomepage() {
        this.mUi.hideHomepage();
        this.mController.getCurrentTab().loadHomePage();
        if (!ConfigPrefs.isHomeRefreshOff(this.mContext) && ActivityUtils.shouldRefreshHome(this.mContext)) {
            this.mController.getCurrentTab().refreshHomePage();
        }
        if (NovelFlags.readerMode) {
            this.mController.stopLoading();
        }
    }

    /**
     * Attaching first makes sure the bar is in the UI before the tab manager's count is shown.
     */
    public void refreshTabs() {
        attachBottomBar();
        int count = this.mController.getTabManager().getTabCount();
        setTabCount(count);
    }

    /**
     * Scale-up runs from 0.9 to 1.2 over 500 ms and repeats once, restarting from 0.9, so it lasts
     * about 1000 ms. Both scale-down animators then shrink from 1.2 to 0 over 200 ms, and the end
     * of the X one hides moveView again. The set's DecelerateInterpolator is applied to each
     * child.
     */
    public void playBounceAnimation() {
        this.moveView.setVisibility(View.VISIBLE);
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleUpAnimatorX = ObjectAnimator.ofFloat(this.moveView, "scaleX", 0.9f, 1.2f);
        ObjectAnimator scaleUpAnimatorY = ObjectAnimator.ofFloat(this.moveView, "scaleY", 0.9f, 1.2f);
        ObjectAnimator scaleDownAnimatorX = ObjectAnimator.ofFloat(this.moveView, "scaleX", 1.2f, 0.0f);
        ObjectAnimator scaleDownAnimatorY = ObjectAnimator.ofFloat(this.moveView, "scaleY", 1.2f, 0.0f);
        scaleUpAnimatorX.setDuration(500L);
        scaleUpAnimatorY.setDuration(500L);
        scaleDownAnimatorX.setDuration(200L);
        scaleDownAnimatorY.setDuration(200L);
        scaleUpAnimatorX.setRepeatCount(1);
        scaleUpAnimatorY.setRepeatCount(1);
        scaleDownAnimatorX.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator arg0) {
                BottomBar.this.moveView.setVisibility(View.INVISIBLE);
            }
        });
        bouncer.setInterpolator(new DecelerateInterpolator());
        // Both before calls attach to the scale-up X node, so the two scale-downs start together
        // once it ends.
        bouncer.play(scaleUpAnimatorX).with(scaleUpAnimatorY).before(scaleDownAnimatorX).before(scaleDownAnimatorY);
        bouncer.start();
    }

    /**
     * Cancels and clears the running slide. With allowTransition true it also snaps the bar back
     * to translation 0; setupBottomBar passes false and sets the position itself.
     */
    void stopAnimation(boolean allowTransition) {
        if (this.mAnimator != null) {
            this.mAnimator.cancel();
            this.mAnimator = null;
        }
        if (allowTransition) {
            setTranslationY(0.0f);
        }
    }
}
