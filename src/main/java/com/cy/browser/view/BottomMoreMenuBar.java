/*
 * Builds and drives the browser's bottom "more" menu: it looks up its views inside contentView,
 * sends their clicks to onClick, and repaints icons and label colors for day or night and for each
 * toggle's state. State is spread across the default shared preferences, ConfigPrefs and static
 * flags on BrowserApplication, and nightMode, fullScreenChosen and lowMemory pick most drawables.
 * onClick always closes the menu first and then dispatches by view id to full-screen, private
 * browsing, no-image mode, UA switching and translation, or starts another activity.
 * updateItemColors colors the four toggle labels, and their array order follows the isStateOn type
 * numbers 0 to 3. initViews must finish before any other method runs, because every styling method
 * dereferences the fields it assigns.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.PhotoActivity;
import com.cy.browser.SettingActivity;
import com.cy.browser.UserCentreActivity;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.TabController;
import com.cy.browser.share.ShareDialog;
import com.app.browser.utils.AppManager;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.FileDeleter;
import com.app.browser.utils.StatUtils;
import com.cy.browser.R;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.BottomDialog2;
import com.tormetra.publiccode.common.ImageLoader;
import com.tormetra.publiccode.net.http.request.HttpRequester;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe 全能键菜单
 */

public class BottomMoreMenuBar extends BaseMoreMenuBar implements View.OnClickListener {

    /**
     * Row containers that only setBackgroundStyle touches, each given the same themed background
     * resource.
     */
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout topRow;

    private View refreshView;
    private ImageView feedbackBadge;// 反馈小红点
    private CircleImageView avatarButton;// 头像
    private View resetButton;
    private View shareView;
    private View exitView;
    private ImageView fullScreenIcon;// 全屏
    private View dividerTop;
    private View dividerBottom;

    private LinearLayout translateLayout;// 立即翻译
    private TextView translateLabel;
    /**
     * Toggle labels in isStateOn type order (full screen, no image, private, translate), indexed
     * directly by updateItemColors; null until initViews builds the array.
     */
    private TextView[] tabLabels = null;
    /**
     * Labels with no on/off state, all painted the same text color by applyTheme.
     */
    private TextView[] themeLabels = null;
    private CircleImageView avatarView;//用户头像
    private LinearLayout findButton;
    private LinearLayout morePanel;

    /**
     * True while avatarView shows a loaded user icon, so setBackgroundStyle keeps the picture and
     * only changes the border instead of putting back the default drawable.
     */
    private boolean hasAvatar = false;
    private LinearLayout mainPanel;
    private TextView feedbackLabel;

    /**
     * Public static copy of the private-browsing preference, read again from prefs by
     * refreshToggleStates on each refresh.
     */
    public static boolean noCacheOpen;// 隐私浏览
    /**
     * Static so refreshDotIcon can reach it without an instance; each new menu overwrites it with
     * its own badge view.
     */
    private static ImageView downloadBadge;// 下载小黄点
    private ImageView photoBadge;
    private ImageView noImageIcon;// 无图模式
    private ImageView noCacheIcon;// 隐私浏览
    private ImageView uaImage;// 电脑版切换按钮
    private ImageView translateIcon;// 立即翻译

    private ImageView bookmarkIcon;// 书签
    private ImageView downloadIcon;
    private ImageView resetIcon;

    private ImageView nightIcon;
    private ImageView refreshIcon;
    private ImageView settingsIcon;
    private ImageView moreIcon;
    private ImageView feedbackIcon;
    private ImageView findIcon;
    private ImageView shareIcon;
    private ImageView reportIcon;
    private ImageView photoIcon;
    private ImageView translateBadge;// 翻译小红点
    private RelativeLayout bottomLayout;
    private RelativeLayout rowLayout;
    private TextView dayNightButton;//夜间模式按钮

    /**
     * Clickable item views collected in initViews; setBackgroundStyle gives each of them the
     * themed background.
     */
    private List<View> menuItems = new ArrayList<>();

    private TextView shareLabel;
    private TextView findLabel;
    private TextView resetLabel;
    /** 当前用户标题 ***/
    private TextView usernameText;
    /** 夜间模式标题 ***/
    private TextView modeLabel;
    private TextView photoLabel;
    private TextView fullScreenLabel;
    private TextView noImageLabel;
    private TextView privateLabel;
    private TextView moreLabel;
    private TextView refreshLabel;
    private TextView downloadLabel;
    private TextView bookmarkLabel;
    private TextView settingsLabel;

    private BrowserController browserController;
    private TabController tabController;

    private Activity hostActivity;

    /**
     * Reassigned from the default shared preferences in showContent and refreshToggleStates;
     * toggleNightMode and the private-browsing click write through it.
     */
    private SharedPreferences prefs;

    // 当前日间/夜间模式
    private String browserMode;

    /**
     * Kept in a field so the item listener created in onClick can dismiss the dialog it belongs
     * to.
     */
    private BottomDialog2 imageModeDialog;

    /**
     * initViews runs last, after both controllers are stored, because the applyTheme and
     * refreshToggleStates calls it makes go through browserController.
     */
    public BottomMoreMenuBar(Activity activity, TabController tabController, BrowserController controller) {
        super(activity);
        hostActivity = activity;
        this.browserController = controller;
        this.tabController = tabController;
        initViews();
    }

    /**
     * 设置Ua图标
     */
    private void setUserAgentImage(boolean hasprompt) {
        // A stored UA status of 1 means the mobile layout, and any other value means desktop. When
        // hasprompt is false only the icon changes (applyTheme uses this); when true, a non-home
        // tab also gets the new UA string and reloads, and a stat event is logged. Every exception
        // is caught and printed.
        try {
            if (ConfigPrefs.getNameUaStatus(context) == 1) {// 手机版浏览模式
                uaImage.setImageResource(BrowserApplication.nightMode ? R.drawable.menu_ua_mobile_night : R.drawable.menu_ua_mobile_day);
                // 弹出提示
                if (hasprompt) {
                    Toast.makeText(context, "UA已切换为手机版", Toast.LENGTH_LONG).show();
                    // The home tab has no page to re-request, so only the icon, toast and stat
                    // event apply there.
                    if (!browserController.getCurrentTab().isHome()) {
                        browserController.getCurrentTab().webView.getSettings().setUserAgentString(ActivityUtils.getMobileUserAgent(context));//设置手机UA
                        browserController.getCurrentTab().reload();
                    }
                    StatUtils.trackEvent("click_phone_ua");
                }
            } else {// 电脑版浏览模式
                uaImage.setImageResource(BrowserApplication.nightMode ? R.drawable.menu_ua_desktop_night : R.drawable.menu_ua_desktop_day);
                if (hasprompt) {
                    Toast.makeText(context, "UA已切换为电脑版", Toast.LENGTH_LONG).show();
                    if (!browserController.getCurrentTab().isHome()) {
                        browserController.getCurrentTab().webView.getSettings().setUserAgentString(ActivityUtils.getDesktopUserAgent(context));
                        String webUrl = browserController.getCurrentTab().webView.getUrl();
                        // For a URL that contains this prefix (case-insensitive), the page is sent
                        // to a rewritten address rather than reloaded. If getUrl returns null,
                        // matcher throws and the outer catch ends the method before any stat
                        // event.
                        Pattern pattern = Pattern.compile("https://pan.baidu.com/wap/", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(webUrl);
                        if (matcher.find()) {
                            // Example: a URL with the matched prefix followed by "home" becomes
                            // the replacement prefix followed by "homeall?path=%2F&vmode=list",
                            // because it does not end with "&vmode=list".
                            String replaceUrl = webUrl.replaceAll("(?i)https://pan.baidu.com/wap/", "https://pan.baidu.com/disk/");
                            if (!replaceUrl.toLowerCase().endsWith("&vmode=list")) {
                                replaceUrl += "all?path=%2F&vmode=list";
                            }
                            // location.replace in the page loads the new address in place of the
                            // current history entry, so Back does not come back to the mobile
                            // page.
                            String replaceJs = "javascript:location.replace('" + replaceUrl + "')";
                            browserController.getCurrentTab().webView.loadUrl(replaceJs);
                        } else {
                            browserController.getCurrentTab().reload();
                        }

                        //上报切换到PC Url
                        String currentUrl = browserController.getCurrentTab().getUrl();
                        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {// http开头的地址才上报
                            currentUrl = URLEncoder.encode(currentUrl, "UTF-8");
                            HttpRequester.get(context, "https://service.example/service/addurlchangepclog?url=" + currentUrl, null);
                        }
                    }
                    // The event name depends on whether an animation is attached to the UA icon at
                    // the moment of the tap.
                    if (uaImage.getAnimation() != null) {
                        StatUtils.trackEvent("click_pc_ua_animation");
                    } else {
                        StatUtils.trackEvent("click_pc_ua");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置无图模式图标
     */
    private void updateNoImageIcon() {
        // An image show type of "-1" means images are shown, so the icon reads "off"; any other
        // stored value shows the "on" icon. The label color is then reset by updateItemColors(1),
        // which reads the same setting.
        if ("-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context))) {
            if (BrowserApplication.nightMode) {
                noImageIcon.setImageResource(R.drawable.menu_no_image_off_night);
            } else {
                noImageIcon.setImageResource(R.drawable.menu_no_image_off_day);
            }
        } else {
            if (BrowserApplication.nightMode) {
                noImageIcon.setImageResource(R.drawable.menu_no_image_on_night);
            } else {
                noImageIcon.setImageResource(R.drawable.menu_no_image_on_day);
            }
        }
        updateItemColors(1);
    }

    /**
     * Text color and the no-image icon follow BrowserApplication.nightMode, while the icon set
     * below follows browserMode; toggleNightMode changes both together. Badges are refreshed
     * first, and the UA icon is set without a toast or reload.
     */
    private void applyTheme() {
        int menuTextColor = BrowserApplication.nightMode ? hostActivity.getResources().getColor(R.color.menu_text_night) : hostActivity.getResources().getColor(R.color.black);
        updateViewVisibility();
        // Computed before the icon swap so that the no-image icon below uses the same rule as
        // updateNoImageIcon: any value other than "-1" means no-image mode is on.
        boolean isonImg = !"-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context));
        // 给Icon更改图片
        if ("night".equals(browserMode)) {
            bookmarkIcon.setImageResource(R.drawable.menu_bookmark_night);
            downloadIcon.setImageResource(R.drawable.menu_download_night);
            moreIcon.setImageResource(R.drawable.menu_more_night);
            nightIcon.setImageResource(R.drawable.menu_night_night);
            refreshIcon.setImageResource(R.drawable.menu_refresh_night);
            feedbackIcon.setImageResource(R.drawable.menu_feedback_night);
            settingsIcon.setImageResource(R.drawable.menu_settings_night);
            findIcon.setImageResource(R.drawable.menu_find_night);
            shareIcon.setImageResource(R.drawable.menu_share_night);

            dividerTop.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            dividerBottom.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            bottomLayout.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            dayNightButton.setBackgroundResource(R.drawable.menu_handle_night);
            modeLabel.setText("日间模式");
        } else if ("day".equals(browserMode)) {
            bookmarkIcon.setImageResource(R.drawable.menu_bookmark_day);
            downloadIcon.setImageResource(R.drawable.menu_download_day);
            moreIcon.setImageResource(R.drawable.menu_more_day);
            nightIcon.setImageResource(R.drawable.menu_night_day);
            refreshIcon.setImageResource(R.drawable.menu_refresh_day);
            feedbackIcon.setImageResource(R.drawable.menu_feedback_day);
            settingsIcon.setImageResource(R.drawable.menu_settings_day);
            findIcon.setImageResource(R.drawable.menu_find_day);
            shareIcon.setImageResource(R.drawable.menu_share_day);

            dividerTop.setBackgroundResource(R.color.white);
            dividerBottom.setBackgroundResource(R.color.white);
            bottomLayout.setBackgroundResource(R.color.white);
            dayNightButton.setBackgroundResource(R.drawable.menu_handle_day);
            modeLabel.setText("夜间模式");
        }
        // 设置颜色
        modeLabel.setTextColor(menuTextColor);
        dayNightButton.setTextColor(menuTextColor);
        usernameText.setTextColor(menuTextColor);
        // Only themeLabels get the plain color here; toggle labels get state-based colors from
        // updateItemColors, and of those only the no-image label is recolored in this method.
        for (int i = 0; i < themeLabels.length; i++) {
            themeLabels[i].setTextColor(menuTextColor);
        }

        // 设置无图图片
        if (isonImg) {
            if (BrowserApplication.nightMode) {
                noImageIcon.setImageResource(R.drawable.menu_no_image_on_night);
            } else {
                noImageIcon.setImageResource(R.drawable.menu_no_image_on_day);
            }
        } else {
            if (BrowserApplication.nightMode) {
                noImageIcon.setImageResource(R.drawable.menu_no_image_off_night);
            } else {
                noImageIcon.setImageResource(R.drawable.menu_no_image_off_day);
            }
        }
        updateItemColors(1);

        setUserAgentImage(false);//手机电脑切换按钮
    }

    private void toggleNightMode() {
        if ("day".equals(browserMode)) {
            // commit writes synchronously, so the next showContent read of "browser_model" already
            // sees the new mode.
            prefs.edit().putString("browser_model", "night").commit();// 状态保存
            browserMode = "night";
            // BrowserApplication.nightMode doubles as the night-mode flag: true after switching
            // to night, false after switching to day. Every day/night branch in this class tests
            // it.
            BrowserApplication.nightMode = true;
        } else if ("night".equals(browserMode)) {
            prefs.edit().putString("browser_model", "day").commit();// 状态保存
            browserMode = "day";
            BrowserApplication.nightMode = false;
        }
        // The mode and flag are updated first because refreshToggleStates picks icons by
        // BrowserApplication.nightMode. If browserMode is neither "day" nor "night", nothing
        // changes but the refresh still runs.
        browserController.setBrowserMode(browserMode);
        // Repaints the toggle icons for the new nightMode value; the icon set that follows
        // browserMode changes only when applyTheme runs again.
        refreshToggleStates();// 统一UI更改
        AppManager.getInstance().getSession().refresh();
    }

    /**
     * 进入全屏模式
     */
    private void enterFullScreen() {
        // BrowserApplication.fullScreenChosen is the full-screen state that isStateOn(0) returns. It is
        // set before updateItemColors(0) so the label is colored as on.
        browserController.clearBottomOffset(false);
        // clearBottomOffset(false) here pairs with clearBottomOffset(true) in exitFullScreen.
        FullScreenUtils.enterFullScreen(browserController.activity);
        browserController.hideNavigation();
        BrowserApplication.fullScreenChosen = true;
        fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_on_day);
        updateItemColors(0);
        Toast.makeText(hostActivity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
        // Persisting the choice lets the full-screen state be restored from ConfigPrefs later,
        // separately from the in-memory fullScreenChosen flag.
        ConfigPrefs.setFullscreen(hostActivity, true);
    }

    /**
     * 进入个人中心
     */
    private void openUserCenter() {
        // The "from" extra of 10 and request code 1070 are the values the host activity gets back
        // in onActivityResult and in the started screen; both avatar and username clicks come
        // here.
        Intent intent = new Intent(context, UserCentreActivity.class);
        intent.putExtra("from", 10);
        browserController.activity.startActivityForResult(intent, 1070);
    }

    /**
     * 点击全屏
     */
    private void handleFullScreenToggle() {
        // In low-memory state a tap does nothing apart from closing the menu; updateFullScreenIcon
        // shows the low-memory icon for this case.
        if (BrowserApplication.lowMemory) {
            return;
        }
        // On the home tab only the flag, icon and saved preference change, and
        // FullScreenUtils.enterFullScreen is not called. On other tabs enterFullScreen does the actual
        // switch. Any other state, either active or flagged, exits.
        if (!FullScreenUtils.isFullScreen() && !BrowserApplication.fullScreenChosen && tabController.getCurrentTab().isHome()) {
            BrowserApplication.fullScreenChosen = true;
            fullScreenIcon.setImageResource(BrowserApplication.nightMode ? R.drawable.menu_fullscreen_on_night : R.drawable.menu_fullscreen_on_day);//切到全屏模式图标

            updateItemColors(0);
            Toast.makeText(hostActivity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
            ConfigPrefs.setFullscreen(hostActivity, true);
        } else if (!FullScreenUtils.isFullScreen() && !BrowserApplication.fullScreenChosen && !tabController.getCurrentTab().isHome()) {
            enterFullScreen();
        } else {
            // Reached when the window is already full screen or the flag is set. Example: the flag
            // was set on the home tab without a real full-screen switch, and a second tap clears
            // it here through exitFullScreen.
            exitFullScreen();
        }
    }

    /**
     * Static and acting on downloadBadge, which initViews assigns. It throws NullPointerException if no
     * menu has been constructed yet, and affects only the most recently built menu.
     */
    public static void refreshDotIcon() {
        // Uses the application context, so it can run from code that holds no menu instance.
        boolean showDotIcon = ConfigPrefs.isShowDownloadNotice(BrowserApplication.appContext);
        downloadBadge.setVisibility(showDotIcon ? VISIBLE : GONE);
    }

    /**
     * 退出全屏模式
     */
    private void exitFullScreen() {
        // Besides leaving full screen this clears the saved position (both coordinates set to -1),
        // sets BrowserApplication.adsEnabled to false, and hides any custom view and the page
        // progress bar.
        if (BrowserApplication.nightMode) {// 夜间模式
            fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_off_night);
        } else {
            fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_off_day);
        }
        browserController.clearBottomOffset(true);
        FullScreenUtils.exitFullScreen(browserController.activity);
        // Cleared before updateItemColors(0) at the end, so isStateOn(0) returns false and the
        // label gets the plain color.
        BrowserApplication.fullScreenChosen = false;

        browserController.onHideCustomView();
        browserController.hidePageProgress();
        BrowserApplication.adsEnabled = false;
        Toast.makeText(hostActivity, "全屏模式已关闭", Toast.LENGTH_SHORT).show();
        ConfigPrefs.setFullscreen(hostActivity, false);
        ConfigPrefs.setFullX(hostActivity, -1);
        ConfigPrefs.setFullY(hostActivity, -1);
        updateItemColors(0);
    }

    public View getBottomMenuBar() {
        // contentView is the inflated menu layout that the base class holds.
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Called before dispatch, so every item closes the menu, including the branches that
        // return early.
        hide();
        switch (v.getId()) {
            case R.id.menu_avatar_button:// 个人中心
                openUserCenter();
                break;
            case R.id.menu_report_icon: {
                // Runs a script in the current page that passes the page's user agent and URL to a
                // JavaScript bridge named toApp; nothing happens when the tab has no web view.
                BrowserWebView webView = tabController.getCurrentTab().getTabWebView();
                if (webView != null) {
                    webView.evaluateJs("toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);");
                }
                break;
            }
            case R.id.menu_username:// 个人中心
                openUserCenter();
                break;
            case R.id.menu_private:// 隐私浏览
                // isStateOn(2) reads the preference, which is committed only a few lines later, so
                // the final icon and label color come from refreshToggleStates after the commit,
                // which also picks the night icon if needed.
                if (noCacheOpen) {// 关闭隐私浏览模式
                    noCacheIcon.setImageResource(R.drawable.menu_private_off_day);
                    updateItemColors(2);
                    noCacheOpen = false;
                    Toast.makeText(context, "无痕浏览已关闭", Toast.LENGTH_LONG).show();
                    prefs.edit().putBoolean("noCacheOpen", noCacheOpen).commit();// 状态保存
                    // The static overlay on BottomBar is shown exactly while private browsing is
                    // on.
                    BottomBar.noCacheLayer.setVisibility(View.GONE);
                } else {// 开启隐私浏览模式
                    noCacheIcon.setImageResource(R.drawable.menu_private_on_day);
                    updateItemColors(2);
                    noCacheOpen = true;
                    Toast.makeText(context, "无痕浏览已开启", Toast.LENGTH_LONG).show();
                    prefs.edit().putBoolean("noCacheOpen", noCacheOpen).commit();// 状态保存
                    BottomBar.noCacheLayer.setVisibility(View.VISIBLE);
                }
                refreshToggleStates();// 调整无痕浏览
                break;
            case R.id.menu_reset:
                // The reset item is also made unclickable by updateUserState when the web fragment
                // is hidden; this check covers taps in the state before that refresh.
                if (browserController.isWebFragmentVisible()) {
                    browserController.resetWebState();
                }
                break;
            case R.id.menu_download:// 下载
                // The download notice is cleared before the storage check, so the badge flag is
                // reset even when storage is unavailable.
                ConfigPrefs.setShowDownloadNotice(hostActivity, false);
                if (FileDeleter.isStorageAvailable()) {
                    Intent intent = new Intent();
                    intent.setClass(context, DownloadManagerActivity.class);
                    ActivityUtils.startActivity(context, intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.unavailable_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.menu_exit:
                // With confirmation enabled the controller shows its exit dialog, and the direct
                // exit below is skipped.
                if (ConfigPrefs.isExitConfirmEnabled(context)) {
                    browserController.showExitDialog();
                    break;
                }
                tabController.exitBrowser();
                break;
            case R.id.menu_fullscreen:// 全屏
                handleFullScreenToggle();
                break;
            case R.id.menu_feedback: {// 意见反馈
                // Defaults to an empty string when there is no controller or current tab, so the
                // extra is never missing.
                String currentUrl = "";
                if (tabController != null && tabController.getCurrentTab() != null) {
                    currentUrl = tabController.getCurrentTab().getUrl();
                }
                Intent feedbackIntent = new Intent(context, FeedBackActivity.class);
                feedbackIntent.putExtra("recentlyurl", currentUrl);
                // Only the view is hidden; updateViewVisibility shows the badge again as long as
                // BrowserApplication.feedbackReplied stays true.
                feedbackBadge.setVisibility(View.GONE);
                ActivityUtils.startActivity(context, feedbackIntent);
                break;
            }
            case R.id.menu_photo: {
                // The photo notice is cleared before the storage check, so the badge goes away
                // even if the screen then fails to open.
                hideBadge();
                if (!FileDeleter.isStorageAvailable()) {
                    Toast.makeText(context, context.getString(R.string.unavailable_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent photoIntent = new Intent();
                photoIntent.setClass(context, PhotoActivity.class);
                ActivityUtils.startActivity(context, photoIntent);
                break;
            }
            case R.id.menu_night:// 夜间模式
                toggleNightMode();
                break;
            case R.id.menu_no_image:// 无图模式
                // When images are shown ("-1"), a bottom dialog offers "2" (no images) or "1"
                // (images only on WiFi, as its toast says). When any other mode is set, one tap
                // goes straight back to "-1".
                if ("-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context))) {
                    BottomDialog2.DialogBuilder dialog = new BottomDialog2.DialogBuilder(context);
                    dialog.setStyle(1);
                    dialog.setNightMode(BrowserApplication.nightMode);

                    dialog.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case com.cy.browser.R.id.tv_no_image_canle:
                                    imageModeDialog.dismiss();
                                    break;
                                case com.cy.browser.R.id.tv_bottom_image_no:
                                    com.tormetra.publiccode.common.ConfigPrefs.setImageShowType(context, "2");
                                    Toast.makeText(context, "已开启无图模式", Toast.LENGTH_SHORT).show();
                                    break;
                                case com.cy.browser.R.id.tv_bottom_image_4g:
                                    com.tormetra.publiccode.common.ConfigPrefs.setImageShowType(context, "1");
                                    Toast.makeText(context, "已开启智能无图，仅在WiFi下显示图片", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                            // Runs after each item, so the cancel item leads to dismiss being
                            // called twice.
                            imageModeDialog.dismiss();
                        }
                    });
                    imageModeDialog = dialog.create();
                    imageModeDialog.show();
                } else {
                    Toast.makeText(context, "已关闭无图模式", Toast.LENGTH_SHORT).show();
                    com.tormetra.publiccode.common.ConfigPrefs.setImageShowType(context, "-1");
                }
                // Runs just after show(), before the user picks, so while the dialog is open the
                // icon still reflects "-1"; a choice made in the dialog shows on the icon the next
                // time applyTheme or this method runs.
                updateNoImageIcon();
                break;
            case R.id.menu_bookmark:// 书签
                openBookmarkHistory(0);
                break;
            case R.id.menu_refresh:// 刷新
                // Reloads the current tab and turns the tab controller's full-screen state off.
                browserController.getCurrentTab().reload();
                tabController.setFullscreen(false);
                break;
            case R.id.menu_settings: {// 设置
                String recentUrl = "";
                if (tabController != null && tabController.getCurrentTab() != null) {
                    recentUrl = tabController.getCurrentTab().getUrl();
                }
                Intent intent = new Intent();
                intent.setClass(browserController.activity, SettingActivity.class);
                intent.putExtra("recentlyurl", recentUrl);
                // Request code 88 lets the host activity tell the settings result apart from the
                // user centre (1070) and bookmarks (0).
                browserController.activity.startActivityForResult(intent, 88);
                break;
            }
            case R.id.menu_share: {// 分享，将webview绘制转换成bitmap
                String shareTitle = tabController.getCurrentTab().getTitle();
                String shareUrl = tabController.getCurrentTab().getShareUrl();

                // A bitmap of the current web view is captured for the share dialog; when
                // BrowserActivity.wxApi is null the dialog is not shown and the tap does nothing
                // else.
                Bitmap bitmap = StatUtils.captureBitmap(hostActivity, tabController.getCurrentTab().getTabWebView());
                IWXAPI wxAPI = BrowserActivity.wxApi;
                if (wxAPI != null) {
                    ShareDialog.showShareDialog((Activity) context, shareTitle, shareUrl, bitmap, wxAPI);
                }
                break;
            }
            case R.id.menu_ua: {// 手机版或电脑版切换模式
                Context context = this.context;
                // Status 1 flips to 2 and any other value flips to 1. Example: 1 (mobile) stores
                // 2, and setUserAgentImage then takes the desktop branch; 0 or 2 stores 1 and
                // switches to mobile.
                int nameUaStatus = ConfigPrefs.getNameUaStatus(context) != 1 ? 1 : 2;
                ConfigPrefs.setNameUaStatus(context, nameUaStatus);
                setUserAgentImage(true);
                break;
            }
            case R.id.menu_find:
                // While homeShown is true, this item does nothing apart from closing the
                // menu.
                if (BrowserApplication.homeShown) {
                    return;
                }
                tabController.showFindBar();
                break;
            case R.id.menu_translate: {// 立即翻译
                // The stored flag is flipped first. Only turning it on injects the translate
                // script and shows a two-second toast; turning it off leaves the page as it is.
                // The icon and label are repainted later by refreshToggleStates.
                boolean istrans = ConfigPrefs.isOpenTranslateType(context);
                ConfigPrefs.setOpenTranslateType(context, !istrans);// 切换
                if (!istrans) {
                    try {
                        if (tabController.getCurrentTab().getTabWebView() != null) {
                            tabController.getCurrentTab().getTabWebView().evaluateJs(ActivityUtils.TRANSLATE_SCRIPT);
                            StatUtils.showToast((Activity) context, "正在翻译页面...", 2000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public boolean isShowing() {
        // isExpanded comes from the base class and tracks whether the menu is open.
        return isExpanded;
    }

    /**
     * 给View设置背景
     */
    public void setBackgroundStyle(final TypedValue value) {
        // The attribute's resourceId is applied to rows, panels and every view in menuItems, while
        // the bottom bar and dividers take fixed colors chosen by nightMode.
        firstRow.setBackgroundResource(value.resourceId);
        secondRow.setBackgroundResource(value.resourceId);
        topRow.setBackgroundResource(value.resourceId);
        morePanel.setBackgroundResource(value.resourceId);

        mainPanel.setBackgroundResource(value.resourceId);
        rowLayout.setBackgroundResource(value.resourceId);

        if (BrowserApplication.nightMode) {// 夜间模式
            bottomLayout.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            dividerTop.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            dividerBottom.setBackgroundResource(com.cy.browser.R.color.dialogbg);
        } else {
            bottomLayout.setBackgroundResource(R.color.white);
            dividerTop.setBackgroundResource(R.color.white);
            dividerBottom.setBackgroundResource(R.color.white);
        }

        for (View view : menuItems) {
            view.setBackgroundResource(value.resourceId);
        }
        if (BrowserApplication.nightMode) {// 夜间模式
            // hasAvatar guards the user's loaded picture, so only the default avatar is swapped
            // for the night or day variant.
            if (!hasAvatar) {
                avatarView.setImageResource(R.drawable.menu_avatar_night);
            }
            avatarView.setBorderColor(Color.parseColor("#1B1F24"));

            reportIcon.setImageResource(R.drawable.menu_report_night);
        } else { // 日间模式
            if (!hasAvatar) {
                avatarView.setImageResource(R.drawable.menu_avatar_day);
            }
            avatarView.setBorderColor(Color.WHITE);

            reportIcon.setImageResource(R.drawable.menu_report_day);
        }

        // Ends by setting the low-memory or off full-screen icon and resetting that label to the
        // plain color.
        updateFullScreenIcon();// 全屏模式图标修改
    }

    @Override
    public void showContent(int state) {
        // Preferences and browserMode are read again on every show, so a mode saved elsewhere is
        // picked up here.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        browserMode = prefs.getString("browser_model", "day");
        // Only state 1 runs the full restyle in applyTheme, before the base class shows the
        // content; other states keep the current icon set.
        if (state == 1) {
            applyTheme();
        }

        super.showContent(state);
        updateUserState();
        refreshToggleStates();// 自动获取各种Toggle状态调整UI
        // The translate badge's visibility is decided by StatUtils each time the menu is shown.
        boolean showBadge = StatUtils.shouldShowTranslateBadge(context);
        translateBadge.setVisibility(showBadge ? VISIBLE : GONE);
    }

    /**
     * 全屏图标状态
     */
    public void updateFullScreenIcon() {
        // In low-memory state the icon marks full screen as unavailable; otherwise the off icon is
        // shown. updateItemColors(-1) then resets only the full-screen label, whatever the state.
        if (BrowserApplication.lowMemory) {
            if (BrowserApplication.nightMode) { // 夜间模式
                fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_lowmem_night);
            } else {
                fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_lowmem_day);
            }
        } else {
            fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_off_day);
        }
        updateItemColors(-1);
    }

    /**
     * 开关切换各种UI
     */
    public void refreshToggleStates() {
        // Reloads noCacheOpen from the preference, so the static flag matches what was last
        // committed, then paints each toggle icon and recolors its label through updateItemColors.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        noCacheOpen = prefs.getBoolean("noCacheOpen", false);
        if (BrowserApplication.nightMode) {// 夜间模式
            if (noCacheOpen) {
                noCacheIcon.setImageResource(R.drawable.menu_private_on_night);
                updateItemColors(2);
            } else {
                noCacheIcon.setImageResource(R.drawable.menu_private_off_night);
                updateItemColors(2);
            }
            if (BrowserApplication.fullScreenChosen) {
                fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_on_night);
                updateItemColors(0);
            } else {
                fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_off_night);
                updateItemColors(0);
            }
            reportIcon.setImageResource(R.drawable.menu_report_night);

            if (ConfigPrefs.isOpenTranslateType(context)) {
                translateIcon.setImageResource(R.drawable.menu_translate_on_night);
                updateItemColors(3);
            } else {
                translateIcon.setImageResource(R.drawable.menu_translate_off_night);
                updateItemColors(3);
            }
        } else {
            reportIcon.setImageResource(R.drawable.menu_report_day);
            if (noCacheOpen) {
                noCacheIcon.setImageResource(R.drawable.menu_private_on_day);
                updateItemColors(2);
            } else {
                noCacheIcon.setImageResource(R.drawable.menu_private_off_day);
                updateItemColors(2);
            }
            if (BrowserApplication.fullScreenChosen) {
                fullScreenIcon.setImageResource(R.drawable.menu_fullscreen_on_day);
                updateItemColors(0);
            } else {
                // In day mode an unchosen full screen is delegated to updateFullScreenIcon, which
                // also shows the low-memory icon when that flag is set.
                updateFullScreenIcon();
            }

            if (ConfigPrefs.isOpenTranslateType(context)) {
                translateIcon.setImageResource(R.drawable.menu_translate_on_day);
                updateItemColors(3);
            } else {
                translateIcon.setImageResource(R.drawable.menu_translate_off_day);
                updateItemColors(3);
            }
        }
    }

    /**
     * 设置各小红点Icon
     */
    public synchronized void updateViewVisibility() {
        // Synchronized so calls from different threads don't interleave; with no context nothing
        // runs, and each badge is null-checked.
        if (context == null) {
            return;
        }
        if (photoBadge != null) {
            photoBadge.setVisibility(ConfigPrefs.isShowImgNotice(context) ? VISIBLE : GONE);
        }
        if (downloadBadge != null) {
            downloadBadge.setVisibility(ConfigPrefs.isShowDownloadNotice(context) ? VISIBLE : GONE);
        }
        if (feedbackBadge != null) {
            // The feedback badge is shown only when feedbackReplied is true.
            feedbackBadge.setVisibility(BrowserApplication.feedbackReplied ? VISIBLE : GONE);
        }
        // Called whenever context is non-null, even if every badge view is null.
        browserController.setBadge(1);
    }

    /**
     * 根据当前页面调整菜单项状态
     */
    public void updateUserState() {
        // Any exception thrown while restyling is caught and printed, so a failure leaves the
        // items partly updated.
        try {
            if (browserController != null) {
                // The share item is made clickable on every call, regardless of which page
                // is shown.
                shareView.setClickable(true);
                if (BrowserApplication.nightMode) {// 夜间模式
                    photoIcon.setImageResource(R.drawable.menu_photo_night);
                    photoLabel.setTextColor(getResources().getColor(R.color.menu_text_night));
                } else {
                    photoIcon.setImageResource(R.drawable.menu_photo_day);
                    photoLabel.setTextColor(getResources().getColor(R.color.black));
                }
                // When the web fragment is hidden, the reset and find items are made unclickable,
                // the report icon is hidden, and dimmed colors are used.
                if (!browserController.isWebFragmentVisible()) {
                    if (BrowserApplication.nightMode) {// 夜间模式
                        resetIcon.setImageResource(R.drawable.menu_reset_disabled_night);
                        findIcon.setImageResource(R.drawable.menu_find_disabled_night);
                        resetLabel.setTextColor(Color.parseColor("#353c41"));
                        findLabel.setTextColor(Color.parseColor("#353c41"));
                    } else {// 日间模式
                        resetIcon.setImageResource(R.drawable.menu_reset_disabled_day);
                        findIcon.setImageResource(R.drawable.menu_find_disabled_day);
                        resetLabel.setTextColor(getResources().getColor(R.color.menu_text_disabled_day));
                        findLabel.setTextColor(getResources().getColor(R.color.menu_text_disabled_day));
                    }
                    resetButton.setClickable(false);
                    findButton.setClickable(false);
                    reportIcon.setVisibility(GONE);
                } else {
                    if (BrowserApplication.nightMode) {// 夜间模式
                        resetIcon.setImageResource(R.drawable.menu_reset_night);
                        findIcon.setImageResource(R.drawable.menu_find_night);
                        resetLabel.setTextColor(getResources().getColor(R.color.menu_text_night));
                        findLabel.setTextColor(getResources().getColor(R.color.menu_text_night));
                    } else {// 日间模式
                        resetIcon.setImageResource(R.drawable.menu_reset_day);
                        findIcon.setImageResource(R.drawable.menu_find_day);
                        resetLabel.setTextColor(getResources().getColor(R.color.black));
                        findLabel.setTextColor(getResources().getColor(R.color.black));
                    }
                    resetButton.setClickable(true);
                    findButton.setClickable(true);
                    reportIcon.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStateOn(int type) {
        // Type numbers match the tabLabels indices; any value outside 0 to 3 returns false.
        if (type == 0) {// 全屏模式
            return BrowserApplication.fullScreenChosen;
        } else if (type == 1) {// 无图模式
            return !"-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context));
        } else if (type == 2) {// 隐私浏览
            // Private browsing is read from the preference on each call rather than from the
            // static noCacheOpen.
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(context);
            return pres.getBoolean("noCacheOpen", false);
        } else if (type == 3) {// 立即翻译
            return ConfigPrefs.isOpenTranslateType(context);
        } else {
            return false;
        }
    }

    public void initViews() {
        // Views are looked up and wired in order; tabLabels and themeLabels are built only after
        // every label exists, and applyTheme and refreshToggleStates come last because they
        // dereference those arrays and views.
        topRow = contentView.findViewById(R.id.menu_user_row);
        firstRow = contentView.findViewById(R.id.menu_row_a);
        secondRow = contentView.findViewById(R.id.menu_row_b);
        bookmarkIcon = contentView.findViewById(R.id.menu_bookmark_icon);
        fullScreenIcon = contentView.findViewById(R.id.menu_fullscreen_icon);
        noCacheIcon = contentView.findViewById(R.id.menu_private_icon);
        noImageIcon = contentView.findViewById(R.id.menu_no_image_icon);
        translateIcon = contentView.findViewById(R.id.menu_translate_icon);
        morePanel = contentView.findViewById(R.id.menu_panel_more);
        mainPanel = contentView.findViewById(R.id.menu_panel_main);
        rowLayout = contentView.findViewById(R.id.menu_bottom_row);
        usernameText = findViewById(R.id.menu_username);
        usernameText.setOnClickListener(this);
        exitView = contentView.findViewById(R.id.menu_exit);
        exitView.setOnClickListener(this);
        View nightItem = contentView.findViewById(R.id.menu_night);
        nightItem.setOnClickListener(this);
        menuItems.add(nightItem);// 夜间模式
        View bookmark = contentView.findViewById(R.id.menu_bookmark);
        bookmark.setOnClickListener(this);
        menuItems.add(bookmark);
        View more = contentView.findViewById(R.id.menu_more);
        // The "more" item is added to menuItems for its background but gets its own listener
        // below, so a tap on it does not go through onClick and does not close the menu.
        menuItems.add(more);

        avatarView = contentView.findViewById(R.id.menu_avatar);
        avatarButton = contentView.findViewById(R.id.menu_avatar_button);
        avatarButton.setOnClickListener(this);
        if (BrowserApplication.nightMode) {// 夜间模式
            avatarView.setBorderColor(Color.parseColor("#1B1F24"));
            avatarView.setImageResource(R.drawable.menu_avatar_night);
        } else {// 日间模式
            avatarView.setBorderColor(Color.parseColor("#FFFFFF"));
            avatarView.setImageResource(R.drawable.menu_avatar_day);
        }

        // The more item swaps panels. INVISIBLE keeps mainPanel's space in the layout, and the
        // find item is hidden on the home tab.
        more.setOnClickListener(new View.OnClickListener() { // 更多设置
            @Override
            public void onClick(View view) {
                if (browserController.getCurrentTab().isHome()) {
                    findButton.setVisibility(INVISIBLE);
                } else {
                    findButton.setVisibility(VISIBLE);
                }
                morePanel.setVisibility(VISIBLE);
                mainPanel.setVisibility(INVISIBLE);
            }
        });

        reportIcon = contentView.findViewById(R.id.menu_report_icon);
        reportIcon.setOnClickListener(this);

        feedbackBadge = contentView.findViewById(R.id.menu_feedback_badge);

        resetButton = contentView.findViewById(R.id.menu_reset);
        resetButton.setOnClickListener(this);
        menuItems.add(resetButton);

        View feedback = contentView.findViewById(R.id.menu_feedback);
        feedback.setOnClickListener(this);
        menuItems.add(feedback);

        View photoItem = contentView.findViewById(R.id.menu_photo);
        photoItem.setOnClickListener(this);
        menuItems.add(photoItem);

        View downloadItem = contentView.findViewById(R.id.menu_download);
        downloadItem.setOnClickListener(this);
        menuItems.add(downloadItem);

        View settingsItem = contentView.findViewById(R.id.menu_settings);
        settingsItem.setOnClickListener(this);
        menuItems.add(settingsItem);

        View privateItem = contentView.findViewById(R.id.menu_private);
        privateItem.setOnClickListener(this);
        menuItems.add(privateItem);

        View fullScreenItem = contentView.findViewById(R.id.menu_fullscreen);
        fullScreenItem.setOnClickListener(this);
        menuItems.add(fullScreenItem);

        View noImageItem = contentView.findViewById(R.id.menu_no_image);
        noImageItem.setOnClickListener(this);
        menuItems.add(noImageItem);

        uaImage = findViewById(R.id.menu_ua_icon);

        View uaItem = contentView.findViewById(R.id.menu_ua);
        uaItem.setOnClickListener(this);
        menuItems.add(uaItem);

        resetIcon = contentView.findViewById(R.id.menu_reset_icon);
        photoLabel = contentView.findViewById(R.id.menu_photo_label);

        shareView = contentView.findViewById(R.id.menu_share);
        shareView.setOnClickListener(this);
        menuItems.add(shareView);
        // 立即翻译
        translateLayout = contentView.findViewById(R.id.menu_translate);
        translateLayout.setOnClickListener(this);
        menuItems.add(translateLayout);

        refreshView = contentView.findViewById(R.id.menu_refresh);
        refreshView.setOnClickListener(this);
        menuItems.add(refreshView);

        findButton = contentView.findViewById(R.id.menu_find);
        findButton.setOnClickListener(this);
        menuItems.add(findButton);

        photoIcon = contentView.findViewById(R.id.menu_photo_icon);
        resetLabel = contentView.findViewById(R.id.menu_reset_label);
        shareLabel = contentView.findViewById(R.id.menu_share_label);
        translateLabel = contentView.findViewById(R.id.menu_translate_label);
        findLabel = contentView.findViewById(R.id.menu_find_label);

        photoBadge = contentView.findViewById(R.id.menu_photo_badge);
        downloadBadge = contentView.findViewById(R.id.menu_download_badge);// 下载

        moreIcon = contentView.findViewById(R.id.menu_more_icon);
        downloadIcon = contentView.findViewById(R.id.menu_download_icon);
        nightIcon = contentView.findViewById(R.id.menu_night_icon);
        refreshIcon = contentView.findViewById(R.id.menu_refresh_icon);
        feedbackIcon = contentView.findViewById(R.id.menu_feedback_icon);
        settingsIcon = contentView.findViewById(R.id.menu_settings_icon);
        findIcon = contentView.findViewById(R.id.menu_find_icon);
        shareIcon = contentView.findViewById(R.id.menu_share_icon);

        // A non-zero login type clears the name text and loads the stored icon URL when one
        // exists; a zero type leaves the layout's default text until updateUserAvatar runs.
        int userType = ConfigPrefs.getUserLoginType(getContext());
        if (userType != 0) {
            usernameText.setText("");
            String userIcon = ConfigPrefs.getUserIcon(getContext());
            if (userIcon != null && !userIcon.isEmpty()) {// 头像存在
                ImageLoader.display(hostActivity, userIcon, avatarView);
                hasAvatar = true;
            } else { // 如果用户头像不存在
                if (BrowserApplication.nightMode) {// 夜间模式
                    avatarView.setImageResource(R.drawable.menu_avatar_night);
                } else { // 日间模式
                    avatarView.setImageResource(R.drawable.menu_avatar_day);
                }
                hasAvatar = false;
            }
        }

        translateBadge = contentView.findViewById(R.id.menu_translate_badge);
        fullScreenLabel = contentView.findViewById(R.id.menu_fullscreen_label);
        noImageLabel = contentView.findViewById(R.id.menu_no_image_label);
        privateLabel = contentView.findViewById(R.id.menu_private_label);
        modeLabel = contentView.findViewById(R.id.menu_night_label);
        moreLabel = contentView.findViewById(R.id.menu_more_label);
        refreshLabel = contentView.findViewById(R.id.menu_refresh_label);
        downloadLabel = contentView.findViewById(R.id.menu_download_label);
        bookmarkLabel = contentView.findViewById(R.id.menu_bookmark_label);
        feedbackLabel = contentView.findViewById(R.id.menu_feedback_label);
        settingsLabel = contentView.findViewById(R.id.menu_settings_label);
        bottomLayout = contentView.findViewById(R.id.menu_bottom_layout);
        dividerTop = contentView.findViewById(R.id.menu_divider_top);
        dividerBottom = contentView.findViewById(R.id.menu_divider_bottom);
        dayNightButton = contentView.findViewById(R.id.menu_handle);

        // 按 isStateOn 的类型顺序排列
        tabLabels = new TextView[]{fullScreenLabel, noImageLabel, privateLabel, translateLabel};
        // Nine labels share one text color; resetLabel, shareLabel and findLabel also get dimmed
        // or normal colors from updateUserState.
        themeLabels = new TextView[]{moreLabel, refreshLabel, downloadLabel, bookmarkLabel, feedbackLabel, resetLabel, settingsLabel, shareLabel, findLabel};

        // browserMode is still null here, so applyTheme sets colors, the no-image icon and the UA
        // icon, but no day or night icon set.
        applyTheme();
        //自动调整UI各种各种界面
        refreshToggleStates();
    }

    /**
     * 进入书签界面
     *
     * @param position
     */
    public void openBookmarkHistory(int position) {
        // The position extra selects what the bookmark screen opens on; onClick passes 0. The cast
        // requires the host context to be a BrowserActivity, and the request code is 0.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setClass(context, BookmarkHistoryActivity.class);
        ((BrowserActivity) context).startActivityForResult(intent, 0);
    }

    /**
     * 关闭红点
     */
    public void hideBadge() {
        // Clears the stored notice as well as the view, so updateViewVisibility does not show the
        // photo badge again.
        ConfigPrefs.setShowImgNotice(context, false);
        photoBadge.setVisibility(GONE);
    }

    // 刷新登录状态
    public void updateUserAvatar() {
        // Same logic as the login block in initViews, plus the logged-out case, which shows the
        // login prompt and the default avatar. hasAvatar is updated every time so
        // setBackgroundStyle knows whether to keep the picture.
        int userType = ConfigPrefs.getUserLoginType(getContext());
        if (userType != 0) {
            String userIcon = ConfigPrefs.getUserIcon(getContext());
            usernameText.setText("");
            if (userIcon != null && !userIcon.isEmpty()) {// 头像存在
                ImageLoader.display(hostActivity, userIcon, avatarView);
                hasAvatar = true;
            } else { // 如果用户头像不存在
                if (BrowserApplication.nightMode) {// 夜间模式
                    avatarView.setImageResource(R.drawable.menu_avatar_night);
                } else { // 日间模式
                    avatarView.setImageResource(R.drawable.menu_avatar_day);
                }
                hasAvatar = false;
            }
        } else {
            usernameText.setText("立即登录");
            if (BrowserApplication.nightMode) {// 夜间模式
                avatarView.setImageResource(R.drawable.menu_avatar_night);
            } else { // 日间模式
                avatarView.setImageResource(R.drawable.menu_avatar_day);
            }
            hasAvatar = false;
        }
    }

    /**
     * 更新各种Item颜色(文字)
     *
     * @param id
     */
    public void updateItemColors(int id) {

        // -1 is a special id: it gives only the full-screen label the plain color and skips the
        // state check. Any other id must be 0 to 3, since it indexes tabLabels directly.
        if (id == -1) {
            int color = BrowserApplication.nightMode ? hostActivity.getResources().getColor(R.color.menu_text_night) : hostActivity.getResources().getColor(R.color.black);
            tabLabels[0].setTextColor(color);
            return;
        }
        // Exactly one of the four branches below applies. The label is highlighted when the state
        // is on, with separate colors for night (nightMode true) and day.
        if (isStateOn(id) && BrowserApplication.nightMode) {// 夜间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(R.color.menu_text_on_night));
            }
        }
        if (isStateOn(id) && !BrowserApplication.nightMode) {// 日间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(R.color.menu_text_on_day));
            }
        }

        if (!isStateOn(id) && BrowserApplication.nightMode) {// 夜间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(R.color.menu_text_night));
            }
        }
        if (!isStateOn(id) && !BrowserApplication.nightMode) {// 日间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(R.color.black));
            }
        }
    }
}
