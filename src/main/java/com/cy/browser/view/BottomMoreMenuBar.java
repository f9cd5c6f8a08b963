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

    private LinearLayout rowPanelA;
    private LinearLayout rowPanelB;
    private LinearLayout topRow;

    private View clearCacheView;
    private ImageView feedbackBadge;// 反馈小红点
    private CircleImageView avatarButton;// 头像
    private View reloadButton;
    private View fullScreenView;
    private View homeView;
    private ImageView fullScreenIcon;// 全屏
    private View nightBgViewA;
    private View nightBgViewB;

    private LinearLayout translateLayout;// 立即翻译
    private TextView tabLabel;
    /**
     * Indexed by the isStateOn type; null until initViews assigns it.
     */
    private TextView[] tabLabels = null;
    private TextView[] themeLabels = null;
    private CircleImageView avatarView;//用户头像
    private LinearLayout loginButton;
    private LinearLayout menuPanelB;

    private boolean hasAvatar = false;
    private LinearLayout panelLayout;
    private TextView settingsTextView;

    /**
     * Static, so it holds the last value read or toggled by any instance.
     */
    public static boolean noCacheOpen;// 隐私浏览
    private static ImageView dotIcon;// 下载小黄点
    private ImageView historyBadge;
    private ImageView noImageIcon;// 无图模式
    private ImageView noCacheIcon;// 隐私浏览
    private ImageView uaImage;// 电脑版切换按钮
    private ImageView trackerIcon;// 立即翻译

    private ImageView bookmarkIcon;// 书签
    private ImageView historyIcon;
    private ImageView homeIcon;

    private ImageView themeIconA;
    private ImageView themeIconB;
    private ImageView themeIconC;
    private ImageView themeIconD;
    private ImageView themeIconE;
    private ImageView loginIcon;
    private ImageView shareIcon;
    private ImageView uaToggleIcon;
    private ImageView imageModeIcon;
    private ImageView translateBadge;// 翻译小红点
    private RelativeLayout nightLayout;
    private RelativeLayout rowLayout;
    private TextView dayNightButton;//夜间模式按钮

    /**
     * Views repainted by setBackgroundStyle; filled in initViews.
     */
    private List<View> menuItems = new ArrayList<>();

    private TextView titleLabel;
    private TextView secondaryLabel;
    private TextView shareLabel;
    /** 当前用户标题 ***/
    private TextView usernameText;
    /** 夜间模式标题 ***/
    private TextView modeLabel;
    private TextView labelText;
    private TextView homeLabel;
    private TextView downloadLabel;
    private TextView bookmarkLabel;
    private TextView fontSizeLabel;
    private TextView refreshLabel;
    private TextView searchLabel;
    private TextView historyLabel;
    private TextView settingsLabel;

    private BrowserController browserController;
    private TabController tabController;

    private Activity hostActivity;

    private SharedPreferences prefs;

    // 当前日间/夜间模式
    private String browserMode;

    private BottomDialog2 imageModeDialog;

    public BottomMoreMenuBar(Activity activity, TabController session, BrowserController controller) {
        super(activity);
        hostActivity = activity;
        this.browserController = controller;
        this.tabController = session;
        // Runs after both controllers are assigned, because initViews reaches browserController
        // through applyTheme, updateViewVisibility and setUserAgentImage.
        initViews();
    }

    /**
     * 设置Ua图标
     */
    private void setUserAgentImage(boolean hasprompt) {
        // Any exception, such as a missing current tab or UnsupportedEncodingException from
        // URLEncoder, is printed and swallowed. The icon set above it stays changed.
        try {
            if (ConfigPrefs.getNameUaStatus(context) == 1) {// 手机版浏览模式
                uaImage.setImageResource(BrowserApplication.initialized ? 2131232002 : 2131230988);
                // 弹出提示
                if (hasprompt) {
                    Toast.makeText(context, "UA已切换为手机版", Toast.LENGTH_LONG).show();
                    if (!browserController.getCurrentTab().isHome()) {
                        browserController.getCurrentTab().webView.getSettings().setUserAgentString(ActivityUtils.getMobileUserAgent(context));//设置手机UA
                        browserController.getCurrentTab().reload();
                    }
                    StatUtils.trackEvent("click_phone_ua");
                }
            } else {// 电脑版浏览模式
                uaImage.setImageResource(BrowserApplication.initialized ? 2131232003 : 2131230989);
                if (hasprompt) {
                    Toast.makeText(context, "UA已切换为电脑版", Toast.LENGTH_LONG).show();
                    if (!browserController.getCurrentTab().isHome()) {
                        browserController.getCurrentTab().webView.getSettings().setUserAgentString(ActivityUtils.getDesktopUserAgent(context));
                        String webUrl = browserController.getCurrentTab().webView.getUrl();
                        Pattern pattern = Pattern.compile("https://pan.baidu.com/wap/", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(webUrl);
                        if (matcher.find()) {
                            String replaceUrl = webUrl.replaceAll("(?i)https://pan.baidu.com/wap/", "https://pan.baidu.com/disk/");
                            // The suffix is appended only when the URL does not already end in
                            // "&vmode=list", so an already rewritten URL is not extended twice.
                            if (!replaceUrl.toLowerCase().endsWith("&vmode=list")) {
                                replaceUrl += "all?path=%2F&vmode=list";
                            }
                            // location.replace swaps the current history entry, so Back does not
                            // return to the mobile page.
                            String replaceJs = "javascript:location.replace('" + replaceUrl + "')";
                            browserController.getCurrentTab().webView.loadUrl(replaceJs);
                        } else {
                            browserController.getCurrentTab().reload();
                        }

                        //上报切换到PC Url
                        String currentUrl = browserController.getCurrentTab().getUrl();
                        // Only URLs starting with "http" are reported. The URL is percent-encoded
                        // as UTF-8 so it can sit inside the url query parameter.
                        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {// http开头的地址才上报
                            currentUrl = URLEncoder.encode(currentUrl, "UTF-8");
                            HttpRequester.get(context, "https://service.example/service/addurlchangepclog?url=" + currentUrl, null);
                        }
                    }
                    // The event name records whether the button was animating when tapped.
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
        // Same icon choice as in applyTheme: "-1" (images shown) picks the off icon.
        if ("-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context))) {
            if (BrowserApplication.initialized) {
                noImageIcon.setImageResource(2131232033);
            } else {
                noImageIcon.setImageResource(2131232031);
            }
        } else {
            if (BrowserApplication.initialized) {
                noImageIcon.setImageResource(2131232034);
            } else {
                noImageIcon.setImageResource(2131232032);
            }
        }
        updateItemColors(1);
    }

    private void applyTheme() {
        // One text color per mode, shared by the mode button, username and themeLabels.
        int menuTextColor = BrowserApplication.initialized ? hostActivity.getResources().getColor(2131099698) : hostActivity.getResources().getColor(R.color.black);
        updateViewVisibility();
        boolean isonImg = !"-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context));
        // 给Icon更改图片
        if ("night".equals(browserMode)) {
            bookmarkIcon.setImageResource(2131232186);
            historyIcon.setImageResource(2131232009);
            themeIconD.setImageResource(2131232019);
            themeIconA.setImageResource(2131232011);
            themeIconB.setImageResource(2131232006);
            themeIconE.setImageResource(2131232017);
            themeIconC.setImageResource(2131232018);
            loginIcon.setImageResource(2131232007);
            shareIcon.setImageResource(2131232022);

            nightBgViewA.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            nightBgViewB.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            nightLayout.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            dayNightButton.setBackgroundResource(2131232460);
            modeLabel.setText("日间模式");
        } else if ("day".equals(browserMode)) {
            bookmarkIcon.setImageResource(2131232187);
            historyIcon.setImageResource(2131231127);
            themeIconD.setImageResource(2131231135);
            themeIconA.setImageResource(2131231129);
            themeIconB.setImageResource(2131231124);
            themeIconE.setImageResource(2131231133);
            themeIconC.setImageResource(2131231134);
            loginIcon.setImageResource(2131231125);
            shareIcon.setImageResource(2131231138);

            nightBgViewA.setBackgroundResource(R.color.white);
            nightBgViewB.setBackgroundResource(R.color.white);
            nightLayout.setBackgroundResource(R.color.white);
            dayNightButton.setBackgroundResource(2131232459);
            modeLabel.setText("夜间模式");
        }
        // 设置颜色
        modeLabel.setTextColor(menuTextColor);
        dayNightButton.setTextColor(menuTextColor);
        usernameText.setTextColor(menuTextColor);
        for (int i = 0; i < themeLabels.length; i++) {
            themeLabels[i].setTextColor(menuTextColor);
        }

        // 设置无图图片
        if (isonImg) {
            if (BrowserApplication.initialized) {
                noImageIcon.setImageResource(2131232034);
            } else {
                noImageIcon.setImageResource(2131232032);
            }
        } else {
            if (BrowserApplication.initialized) {
                noImageIcon.setImageResource(2131232033);
            } else {
                noImageIcon.setImageResource(2131232031);
            }
        }
        updateItemColors(1);

        // false only refreshes the UA icon, with no toast, user-agent change or reload.
        setUserAgentImage(false);//手机电脑切换按钮
    }

    private void toggleNightMode() {
        if ("day".equals(browserMode)) {
            // commit() writes synchronously, so the new mode is stored before the UI refresh below
            // reads preferences. showContent reads "browser_model" back with "day" as the default.
            prefs.edit().putString("browser_model", "night").commit();// 状态保存
            browserMode = "night";
            // BrowserApplication.initialized doubles as the night-mode flag: true after switching
            // to night, false after switching to day. Every day/night branch in this class tests
            // it.
            BrowserApplication.initialized = true;
        } else if ("night".equals(browserMode)) {
            prefs.edit().putString("browser_model", "day").commit();// 状态保存
            browserMode = "day";
            BrowserApplication.initialized = false;
        }
        // The mode and flag are updated first because refreshToggleStates picks icons by
        // BrowserApplication.initialized. If browserMode is neither "day" nor "night", nothing
        // changes but the refresh still runs.
        browserController.setBrowserMode(browserMode);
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
        FullScreenUtils.enterFullScreen(browserController.activity);
        browserController.hideNavigation();
        BrowserApplication.fullScreenChosen = true;
        fullScreenIcon.setImageResource(2131231482);
        updateItemColors(0);
        Toast.makeText(hostActivity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
        ConfigPrefs.setFullscreen(hostActivity, true);
    }

    /**
     * 进入个人中心
     */
    private void openUserCenter() {
        Intent intent = new Intent(context, UserCentreActivity.class);
        intent.putExtra("from", 10);
        browserController.activity.startActivityForResult(intent, 1070);
    }

    /**
     * 点击全屏
     */
    private void handleFullScreenToggle() {
        // In low-memory mode the full-screen toggle does nothing; updateFullScreenIcon shows
        // separate icons for that case.
        if (BrowserApplication.lowMemory) {
            return;
        }
        // On the home tab only the flag, icon and saved preference change, and
        // FullScreenUtils.enterFullScreen is not called. On other tabs enterFullScreen does the actual
        // switch. Any other state, either active or flagged, exits.
        if (!FullScreenUtils.isFullScreen() && !BrowserApplication.fullScreenChosen && tabController.getCurrentTab().isHome()) {
            BrowserApplication.fullScreenChosen = true;
            fullScreenIcon.setImageResource(BrowserApplication.initialized ? 2131231483 : 2131231482);//切到全屏模式图标

            updateItemColors(0);
            Toast.makeText(hostActivity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
            ConfigPrefs.setFullscreen(hostActivity, true);
        } else if (!FullScreenUtils.isFullScreen() && !BrowserApplication.fullScreenChosen && !tabController.getCurrentTab().isHome()) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Static and acting on dotIcon, which initViews assigns. It throws NullPointerException if no
     * menu has been constructed yet, and affects only the most recently built menu.
     */
    public static void refreshDotIcon() {
        boolean showDotIcon = ConfigPrefs.isShowDownloadNotice(BrowserApplication.appContext);
        dotIcon.setVisibility(showDotIcon ? VISIBLE : GONE);
    }

    /**
     * 退出全屏模式
     */
    private void exitFullScreen() {
        if (BrowserApplication.initialized) {// 夜间模式
            fullScreenIcon.setImageResource(2131231481);
        } else {
            fullScreenIcon.setImageResource(2131231480);
        }
        browserController.clearBottomOffset(true);
        FullScreenUtils.exitFullScreen(browserController.activity);
        // Cleared before updateItemColors(0) at the end so the label is colored as off.
        BrowserApplication.fullScreenChosen = false;

        browserController.onHideCustomView();
        browserController.hidePageProgress();
        BrowserApplication.adsEnabled = false;
        Toast.makeText(hostActivity, "全屏模式已关闭", Toast.LENGTH_SHORT).show();
        ConfigPrefs.setFullscreen(hostActivity, false);
        // -1 resets the saved full-screen position values.
        ConfigPrefs.setFullX(hostActivity, -1);
        ConfigPrefs.setFullY(hostActivity, -1);
        updateItemColors(0);
    }

    public View getBottomMenuBar() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The menu closes before any action, so it is closed even when a case below returns early.
        hide();
        switch (v.getId()) {
            case 2131362731:// 个人中心
                openUserCenter();
                break;
            case 2131362732: {
                BrowserWebView webView = tabController.getCurrentTab().getTabWebView();
                if (webView != null) {
                    webView.evaluateJs("toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);");
                }
                break;
            }
            case 2131362733:// 个人中心
                openUserCenter();
                break;
            case 2131363853:// 隐私浏览
                // The static flag mirrors the "noCacheOpen" preference. isStateOn(2) and
                // refreshToggleStates read the preference, not the field.
                if (noCacheOpen) {// 关闭隐私浏览模式
                    noCacheIcon.setImageResource(2131232115);
                    updateItemColors(2);
                    noCacheOpen = false;
                    Toast.makeText(context, "无痕浏览已关闭", Toast.LENGTH_LONG).show();
                    prefs.edit().putBoolean("noCacheOpen", noCacheOpen).commit();// 状态保存
                    // noCacheLayer is a static view on BottomBar and is shown only while private
                    // browsing is on.
                    BottomBar.noCacheLayer.setVisibility(View.GONE);
                } else {// 开启隐私浏览模式
                    noCacheIcon.setImageResource(2131232116);
                    updateItemColors(2);
                    noCacheOpen = true;
                    Toast.makeText(context, "无痕浏览已开启", Toast.LENGTH_LONG).show();
                    prefs.edit().putBoolean("noCacheOpen", noCacheOpen).commit();// 状态保存
                    BottomBar.noCacheLayer.setVisibility(View.VISIBLE);
                }
                // Re-reads the just-committed preference and recolors the item, since the
                // updateItemColors(2) above ran before the commit and still saw the old value.
                refreshToggleStates();// 调整无痕浏览
                break;
            case 2131363855:
                // The reset happens only when the web fragment is showing; otherwise the click
                // just closes the menu.
                if (browserController.isWebFragmentVisible()) {
                    browserController.resetWebState();
                }
                break;
            case 2131363856:// 下载
                ConfigPrefs.setShowDownloadNotice(hostActivity, false);
                if (FileDeleter.isStorageAvailable()) {
                    Intent intent = new Intent();
                    intent.setClass(context, DownloadManagerActivity.class);
                    ActivityUtils.startActivity(context, intent);
                } else {
                    Toast.makeText(context, context.getString(2131821019), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 2131363857:
                // With exit confirmation enabled the dialog handles the exit; otherwise the
                // browser exits at once.
                if (ConfigPrefs.isExitConfirmEnabled(context)) {
                    browserController.showExitDialog();
                    break;
                }
                tabController.exitBrowser();
                break;
            case 2131363859:// 全屏
                handleFullScreenToggle();
                break;
            case 2131363860: {// 意见反馈
                String currentUrl = "";
                if (tabController != null && tabController.getCurrentTab() != null) {
                    currentUrl = tabController.getCurrentTab().getUrl();
                }
                Intent feedbackIntent = new Intent(context, FeedBackActivity.class);
                feedbackIntent.putExtra("recentlyurl", currentUrl);
                feedbackBadge.setVisibility(View.GONE);
                ActivityUtils.startActivity(context, feedbackIntent);
                break;
            }
            case 2131363861: {
                hideBadge();
                if (!FileDeleter.isStorageAvailable()) {
                    Toast.makeText(context, context.getString(2131821019), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent photoIntent = new Intent();
                photoIntent.setClass(context, PhotoActivity.class);
                ActivityUtils.startActivity(context, photoIntent);
                break;
            }
            case 2131363862:// 夜间模式
                toggleNightMode();
                break;
            case 2131363864:// 无图模式
                // Image type "-1" means images are shown. "2" is no-image mode and "1" shows
                // images only on Wi-Fi. Any value other than "-1" counts as no-image on in
                // isStateOn(1).
                if ("-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context))) {
                    BottomDialog2.DialogBuilder dialog = new BottomDialog2.DialogBuilder(context);
                    dialog.setStyle(1);
                    dialog.setNightMode(BrowserApplication.initialized);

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
                            imageModeDialog.dismiss();
                        }
                    });
                    imageModeDialog = dialog.create();
                    imageModeDialog.show();
                } else {
                    Toast.makeText(context, "已关闭无图模式", Toast.LENGTH_SHORT).show();
                    com.tormetra.publiccode.common.ConfigPrefs.setImageShowType(context, "-1");
                }
                // Runs right after the dialog is shown, before any choice is made in it.
                updateNoImageIcon();
                break;
            case 2131363866:// 书签
                openBookmarkHistory(0);
                break;
            case 2131363867:// 刷新
                browserController.getCurrentTab().reload();
                // Runs after the reload is requested.
                tabController.setFullscreen(false);
                break;
            case 2131363868: {// 设置
                String recentUrl = "";
                if (tabController != null && tabController.getCurrentTab() != null) {
                    recentUrl = tabController.getCurrentTab().getUrl();
                }
                Intent intent = new Intent();
                intent.setClass(browserController.activity, SettingActivity.class);
                intent.putExtra("recentlyurl", recentUrl);
                browserController.activity.startActivityForResult(intent, 88);
                break;
            }
            case 2131363869: {// 分享，将webview绘制转换成bitmap
                String shareTitle = tabController.getCurrentTab().getTitle();
                String shareUrl = tabController.getCurrentTab().getShareUrl();

                // The page is captured as a bitmap for the share card. Nothing is shown if the
                // WeChat API object is null.
                Bitmap bitmap = StatUtils.captureBitmap(hostActivity, tabController.getCurrentTab().getTabWebView());
                IWXAPI wxAPI = BrowserActivity.wxApi;
                if (wxAPI != null) {
                    // context is cast to Activity, so this menu must be built with an Activity
                    // context.
                    ShareDialog.showShareDialog((Activity) context, shareTitle, shareUrl, bitmap, wxAPI);
                }
                break;
            }
            case 2131363872: {// 手机版或电脑版切换模式
                // This local shadows the field for the rest of the block.
                Context context = this.context;
                // Flips the stored status: 1 (mobile) becomes 2, and any other value, including 2,
                // becomes 1. A stored 3 would therefore switch to mobile.
                int nameUaStatus = ConfigPrefs.getNameUaStatus(context) != 1 ? 1 : 2;
                ConfigPrefs.setNameUaStatus(context, nameUaStatus);
                // Passing true shows the toast, applies the new user agent to a non-home tab and
                // reloads it.
                setUserAgentImage(true);
                break;
            }
            case 2131364571:
                // While homeShown is true, this item does nothing apart from closing the
                // menu.
                if (BrowserApplication.homeShown) {
                    return;
                }
                tabController.showFindBar();
                break;
            case 2131364573: {// 立即翻译
                // The stored flag is flipped first. The translate script runs only when switching
                // on and only if the tab has a web view; switching off just clears the flag.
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
        return isExpanded;
    }

    /**
     * 给View设置背景
     */
    public void setBackgroundStyle(final TypedValue value) {
        // The same background resource is applied to all row containers and, further down, to
        // every view in menuItems.
        rowPanelA.setBackgroundResource(value.resourceId);
        rowPanelB.setBackgroundResource(value.resourceId);
        topRow.setBackgroundResource(value.resourceId);
        menuPanelB.setBackgroundResource(value.resourceId);

        panelLayout.setBackgroundResource(value.resourceId);
        rowLayout.setBackgroundResource(value.resourceId);

        if (BrowserApplication.initialized) {// 夜间模式
            nightLayout.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            nightBgViewA.setBackgroundResource(com.cy.browser.R.color.dialogbg);
            nightBgViewB.setBackgroundResource(com.cy.browser.R.color.dialogbg);
        } else {
            nightLayout.setBackgroundResource(R.color.white);
            nightBgViewA.setBackgroundResource(R.color.white);
            nightBgViewB.setBackgroundResource(R.color.white);
        }

        for (View view : menuItems) {
            view.setBackgroundResource(value.resourceId);
        }
        if (BrowserApplication.initialized) {// 夜间模式
            // hasAvatar keeps a loaded user avatar from being replaced by the default image.
            if (!hasAvatar) {
                avatarView.setImageResource(2131232012);
            }
            avatarView.setBorderColor(Color.parseColor("#1B1F24"));

            uaToggleIcon.setImageResource(2131230986);
        } else { // 日间模式
            if (!hasAvatar) {
                avatarView.setImageResource(2131231130);
            }
            avatarView.setBorderColor(Color.WHITE);

            uaToggleIcon.setImageResource(2131230985);
        }

        updateFullScreenIcon();// 全屏模式图标修改
    }

    @Override
    public void showContent(int state) {
        // Preferences and the mode are reloaded on every show, so changes made elsewhere appear
        // the next time the menu opens.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        browserMode = prefs.getString("browser_model", "day");
        // The full theme is reapplied only for state 1, and before super.showContent runs.
        if (state == 1) {
            applyTheme();
        }

        super.showContent(state);
        updateUserState();
        refreshToggleStates();// 自动获取各种Toggle状态调整UI
        boolean showBadge = StatUtils.shouldShowTranslateBadge(context);
        translateBadge.setVisibility(showBadge ? VISIBLE : GONE);
    }

    /**
     * 全屏图标状态
     */
    public void updateFullScreenIcon() {
        // Outside low-memory mode the same icon is used for day and night.
        if (BrowserApplication.lowMemory) {
            if (BrowserApplication.initialized) { // 夜间模式
                fullScreenIcon.setImageResource(2131231479);
            } else {
                fullScreenIcon.setImageResource(2131231478);
            }
        } else {
            fullScreenIcon.setImageResource(2131231480);
        }
        // -1 resets only the first status label's color, not one chosen by state.
        updateItemColors(-1);
    }

    /**
     * 开关切换各种UI
     */
    public void refreshToggleStates() {
        // Resynchronizes the static noCacheOpen with the saved preference, so the icon follows the
        // stored value rather than a stale field.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        noCacheOpen = prefs.getBoolean("noCacheOpen", false);
        if (BrowserApplication.initialized) {// 夜间模式
            if (noCacheOpen) {
                noCacheIcon.setImageResource(2131232122);
                updateItemColors(2);
            } else {
                noCacheIcon.setImageResource(2131232121);
                updateItemColors(2);
            }
            if (BrowserApplication.fullScreenChosen) {
                fullScreenIcon.setImageResource(2131231483);
                updateItemColors(0);
            } else {
                fullScreenIcon.setImageResource(2131231481);
                updateItemColors(0);
            }
            uaToggleIcon.setImageResource(2131230986);

            if (ConfigPrefs.isOpenTranslateType(context)) {
                trackerIcon.setImageResource(2131232465);
                updateItemColors(3);
            } else {
                trackerIcon.setImageResource(2131232464);
                updateItemColors(3);
            }
        } else {
            uaToggleIcon.setImageResource(2131230985);
            if (noCacheOpen) {
                noCacheIcon.setImageResource(2131232116);
                updateItemColors(2);
            } else {
                noCacheIcon.setImageResource(2131232115);
                updateItemColors(2);
            }
            // In day mode with full screen off, updateFullScreenIcon picks the icon; this also
            // covers the low-memory variant.
            if (BrowserApplication.fullScreenChosen) {
                fullScreenIcon.setImageResource(2131231482);
                updateItemColors(0);
            } else {
                updateFullScreenIcon();
            }

            if (ConfigPrefs.isOpenTranslateType(context)) {
                trackerIcon.setImageResource(2131232463);
                updateItemColors(3);
            } else {
                trackerIcon.setImageResource(2131232462);
                updateItemColors(3);
            }
        }
    }

    /**
     * 设置各小红点Icon
     */
    public synchronized void updateViewVisibility() {
        // Returns early when there is no context. Each badge is null-checked, so this can run
        // before its view is bound.
        if (context == null) {
            return;
        }
        if (historyBadge != null) {
            historyBadge.setVisibility(ConfigPrefs.isShowImgNotice(context) ? VISIBLE : GONE);
        }
        if (dotIcon != null) {
            dotIcon.setVisibility(ConfigPrefs.isShowDownloadNotice(context) ? VISIBLE : GONE);
        }
        if (feedbackBadge != null) {
            // The feedback badge is shown only when feedbackReplied is true.
            feedbackBadge.setVisibility(BrowserApplication.feedbackReplied ? VISIBLE : GONE);
        }
        browserController.setBadge(1);
    }

    /**
     * 根据当前页面调整菜单项状态
     */
    public void updateUserState() {
        try {
            if (browserController != null) {
                // The full-screen item is made clickable on every call, regardless of which page
                // is shown.
                fullScreenView.setClickable(true);
                if (BrowserApplication.initialized) {// 夜间模式
                    imageModeIcon.setImageResource(2131232020);
                    labelText.setTextColor(getResources().getColor(2131099698));
                } else {
                    imageModeIcon.setImageResource(2131231136);
                    labelText.setTextColor(getResources().getColor(R.color.black));
                }
                // When the web fragment is hidden, reload and the login item are made unclickable,
                // the UA toggle is hidden, and dimmed colors are used.
                if (!browserController.isWebFragmentVisible()) {
                    if (BrowserApplication.initialized) {// 夜间模式
                        homeIcon.setImageResource(2131232005);
                        loginIcon.setImageResource(2131232008);
                        shareLabel.setTextColor(Color.parseColor("#353c41"));
                        secondaryLabel.setTextColor(Color.parseColor("#353c41"));
                    } else {// 日间模式
                        homeIcon.setImageResource(2131231123);
                        loginIcon.setImageResource(2131231126);
                        shareLabel.setTextColor(getResources().getColor(2131099990));
                        secondaryLabel.setTextColor(getResources().getColor(2131099990));
                    }
                    reloadButton.setClickable(false);
                    loginButton.setClickable(false);
                    uaToggleIcon.setVisibility(GONE);
                } else {
                    if (BrowserApplication.initialized) {// 夜间模式
                        homeIcon.setImageResource(2131232004);
                        loginIcon.setImageResource(2131232007);
                        shareLabel.setTextColor(getResources().getColor(2131099698));
                        secondaryLabel.setTextColor(getResources().getColor(2131099698));
                    } else {// 日间模式
                        homeIcon.setImageResource(2131231122);
                        loginIcon.setImageResource(2131231125);
                        shareLabel.setTextColor(getResources().getColor(R.color.black));
                        secondaryLabel.setTextColor(getResources().getColor(R.color.black));
                    }
                    reloadButton.setClickable(true);
                    loginButton.setClickable(true);
                    uaToggleIcon.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type numbers match the tabLabels order. Unknown types return false.
     */
    public boolean isStateOn(int type) {
        if (type == 0) {// 全屏模式
            return BrowserApplication.fullScreenChosen;
        } else if (type == 1) {// 无图模式
            return !"-1".equals(com.tormetra.publiccode.common.ConfigPrefs.getImageShowType(context));
        } else if (type == 2) {// 隐私浏览
            // Read from preferences rather than the static field, so a stale field value does not
            // affect coloring.
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(context);
            return pres.getBoolean("noCacheOpen", false);
        } else if (type == 3) {// 立即翻译
            return ConfigPrefs.isOpenTranslateType(context);
        } else {
            return false;
        }
    }

    public void initViews() {
        topRow = (LinearLayout) contentView.findViewById(2131363711);
        rowPanelA = (LinearLayout) contentView.findViewById(2131362074);
        rowPanelB = (LinearLayout) contentView.findViewById(2131362073);
        bookmarkIcon = (ImageView) contentView.findViewById(2131363863);
        fullScreenIcon = (ImageView) contentView.findViewById(2131363858);
        noCacheIcon = (ImageView) contentView.findViewById(2131363854);
        noImageIcon = (ImageView) contentView.findViewById(2131363865);
        trackerIcon = (ImageView) contentView.findViewById(2131364574);
        menuPanelB = (LinearLayout) contentView.findViewById(2131363609);
        panelLayout = (LinearLayout) contentView.findViewById(2131363599);
        rowLayout = (RelativeLayout) contentView.findViewById(2131363993);
        // Looked up on this view, not on contentView like its neighbors.
        usernameText = (TextView) findViewById(2131362733);
        usernameText.setOnClickListener(this);
        homeView = contentView.findViewById(2131363857);
        homeView.setOnClickListener(this);
        View tab4Icon = contentView.findViewById(2131363862);
        tab4Icon.setOnClickListener(this);
        // menuItems collects the views whose background setBackgroundStyle replaces.
        menuItems.add(tab4Icon);// 夜间模式
        View bookmark = contentView.findViewById(2131363866);
        bookmark.setOnClickListener(this);
        menuItems.add(bookmark);
        View more = contentView.findViewById(2131363870);
        menuItems.add(more);

        avatarView = (CircleImageView) contentView.findViewById(2131362730);
        avatarButton = (CircleImageView) contentView.findViewById(2131362731);
        avatarButton.setOnClickListener(this);
        if (BrowserApplication.initialized) {// 夜间模式
            avatarView.setBorderColor(Color.parseColor("#1B1F24"));
            avatarView.setImageResource(2131232012);
        } else {// 日间模式
            avatarView.setBorderColor(Color.parseColor("#FFFFFF"));
            avatarView.setImageResource(2131231130);
        }

        // The more item swaps panels. INVISIBLE keeps panelLayout's space in the layout, and the
        // login item is hidden on the home tab.
        more.setOnClickListener(new View.OnClickListener() { // 更多设置
            @Override
            public void onClick(View view) {
                if (browserController.getCurrentTab().isHome()) {
                    loginButton.setVisibility(INVISIBLE);
                } else {
                    loginButton.setVisibility(VISIBLE);
                }
                menuPanelB.setVisibility(VISIBLE);
                panelLayout.setVisibility(INVISIBLE);
            }
        });

        uaToggleIcon = (ImageView) contentView.findViewById(2131362732);
        uaToggleIcon.setOnClickListener(this);

        feedbackBadge = (ImageView) contentView.findViewById(2131362230);

        reloadButton = contentView.findViewById(2131363855);
        reloadButton.setOnClickListener(this);
        menuItems.add(reloadButton);

        View feedback = contentView.findViewById(2131363860);
        feedback.setOnClickListener(this);
        menuItems.add(feedback);

        View camera = contentView.findViewById(2131363861);
        camera.setOnClickListener(this);
        menuItems.add(camera);

        View qishipan = contentView.findViewById(2131363856);
        qishipan.setOnClickListener(this);
        menuItems.add(qishipan);

        View kiteration = contentView.findViewById(2131363868);
        kiteration.setOnClickListener(this);
        menuItems.add(kiteration);

        View config = contentView.findViewById(2131363853);
        config.setOnClickListener(this);
        menuItems.add(config);

        View clear = contentView.findViewById(2131363859);
        clear.setOnClickListener(this);
        menuItems.add(clear);

        View shot = contentView.findViewById(2131363864);
        shot.setOnClickListener(this);
        menuItems.add(shot);

        uaImage = (ImageView) findViewById(2131362728);

        View nimage = contentView.findViewById(2131363872);
        nimage.setOnClickListener(this);
        menuItems.add(nimage);

        homeIcon = (ImageView) contentView.findViewById(2131362712);
        labelText = (TextView) contentView.findViewById(2131362727);

        fullScreenView = contentView.findViewById(2131363869);
        fullScreenView.setOnClickListener(this);
        menuItems.add(fullScreenView);
        // 立即翻译
        translateLayout = (LinearLayout) contentView.findViewById(2131364573);
        translateLayout.setOnClickListener(this);
        menuItems.add(translateLayout);

        clearCacheView = contentView.findViewById(2131363867);
        clearCacheView.setOnClickListener(this);
        menuItems.add(clearCacheView);

        loginButton = (LinearLayout) contentView.findViewById(2131364571);
        loginButton.setOnClickListener(this);
        menuItems.add(loginButton);

        imageModeIcon = (ImageView) contentView.findViewById(2131362726);
        shareLabel = (TextView) contentView.findViewById(2131362005);
        titleLabel = (TextView) contentView.findViewById(2131364358);
        tabLabel = (TextView) contentView.findViewById(2131364359);
        secondaryLabel = (TextView) contentView.findViewById(2131364349);

        historyBadge = (ImageView) contentView.findViewById(2131363675);
        // Assigned to a static field, so each new menu replaces the view refreshDotIcon updates.
        dotIcon = (ImageView) contentView.findViewById(2131363674);// 下载

        themeIconD = (ImageView) contentView.findViewById(2131362725);
        historyIcon = (ImageView) contentView.findViewById(2131362722);
        themeIconA = (ImageView) contentView.findViewById(2131362720);
        themeIconB = (ImageView) contentView.findViewById(2131362717);
        themeIconE = (ImageView) contentView.findViewById(2131362721);
        themeIconC = (ImageView) contentView.findViewById(2131362724);
        loginIcon = (ImageView) contentView.findViewById(2131364572);
        shareIcon = (ImageView) contentView.findViewById(2131363871);

        // A login type of 0 means not logged in; updateUserAvatar shows "立即登录" in that case. Here
        // the label is left as the layout sets it.
        int userType = ConfigPrefs.getUserLoginType(getContext());
        if (userType != 0) {
            usernameText.setText("");
            String userIcon = ConfigPrefs.getUserIcon(getContext());
            // An empty or null icon URL falls back to the default image for the current mode.
            if (userIcon != null && !userIcon.isEmpty()) {// 头像存在
                ImageLoader.display(hostActivity, userIcon, avatarView);
                hasAvatar = true;
            } else { // 如果用户头像不存在
                if (BrowserApplication.initialized) {// 夜间模式
                    avatarView.setImageResource(2131232012);
                } else { // 日间模式
                    avatarView.setImageResource(2131231130);
                }
                hasAvatar = false;
            }
        }

        translateBadge = (ImageView) contentView.findViewById(2131363677);
        homeLabel = (TextView) contentView.findViewById(2131364350);
        downloadLabel = (TextView) contentView.findViewById(2131364355);
        bookmarkLabel = (TextView) contentView.findViewById(2131364356);
        modeLabel = (TextView) contentView.findViewById(2131364347);
        fontSizeLabel = (TextView) contentView.findViewById(2131364360);
        refreshLabel = (TextView) contentView.findViewById(2131364346);
        searchLabel = (TextView) contentView.findViewById(2131364352);
        historyLabel = (TextView) contentView.findViewById(2131364351);
        settingsTextView = (TextView) contentView.findViewById(2131364348);
        settingsLabel = (TextView) contentView.findViewById(2131364357);
        nightLayout = (RelativeLayout) contentView.findViewById(2131363954);
        nightBgViewA = contentView.findViewById(2131364532);
        nightBgViewB = contentView.findViewById(2131364533);
        dayNightButton = (TextView) contentView.findViewById(2131364343);

        // 按 isStateOn 的类型顺序排列
        tabLabels = new TextView[]{homeLabel, downloadLabel, bookmarkLabel, tabLabel};
        // Must be assigned before applyTheme below, which loops over it without a null check.
        themeLabels = new TextView[]{fontSizeLabel, refreshLabel, searchLabel, historyLabel, settingsTextView, shareLabel, settingsLabel, titleLabel, secondaryLabel};

        // At construction browserMode is still null, so neither icon branch in applyTheme runs.
        // Only colors, badges and the no-image icon are set until showContent loads the saved
        // mode.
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
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setClass(context, BookmarkHistoryActivity.class);
        ((BrowserActivity) context).startActivityForResult(intent, 0);
    }

    /**
     * 关闭红点
     */
    public void hideBadge() {
        // Clearing the preference keeps the badge hidden on later shows, since
        // updateViewVisibility reads it.
        ConfigPrefs.setShowImgNotice(context, false);
        historyBadge.setVisibility(GONE);
    }

    // 刷新登录状态
    public void updateUserAvatar() {
        // Same avatar logic as in initViews, plus the logged-out branch that restores the login
        // prompt.
        int userType = ConfigPrefs.getUserLoginType(getContext());
        if (userType != 0) {
            String userIcon = ConfigPrefs.getUserIcon(getContext());
            usernameText.setText("");
            if (userIcon != null && !userIcon.isEmpty()) {// 头像存在
                ImageLoader.display(hostActivity, userIcon, avatarView);
                hasAvatar = true;
            } else { // 如果用户头像不存在
                if (BrowserApplication.initialized) {// 夜间模式
                    avatarView.setImageResource(2131232012);
                } else { // 日间模式
                    avatarView.setImageResource(2131231130);
                }
                hasAvatar = false;
            }
        } else {
            usernameText.setText("立即登录");
            if (BrowserApplication.initialized) {// 夜间模式
                avatarView.setImageResource(2131232012);
            } else { // 日间模式
                avatarView.setImageResource(2131231130);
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

        // An id of -1 resets only tabLabels[0] to the plain text color, without consulting
        // isStateOn(0). updateFullScreenIcon relies on this. Any other id must be 0 to 3, because
        // it indexes tabLabels directly; 4 or more throws ArrayIndexOutOfBoundsException.
        if (id == -1) {
            int color = BrowserApplication.initialized ? hostActivity.getResources().getColor(2131099698) : hostActivity.getResources().getColor(R.color.black);
            tabLabels[0].setTextColor(color);
            return;
        }
        // Exactly one of the four branches below applies. The label is highlighted when the state
        // is on, with separate colors for night (initialized true) and day.
        if (isStateOn(id) && BrowserApplication.initialized) {// 夜间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(2131099700));
            }
        }
        if (isStateOn(id) && !BrowserApplication.initialized) {// 日间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(2131099699));
            }
        }

        if (!isStateOn(id) && BrowserApplication.initialized) {// 夜间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(2131099698));
            }
        }
        if (!isStateOn(id) && !BrowserApplication.initialized) {// 日间模式
            if (tabLabels != null) {
                tabLabels[id].setTextColor(hostActivity.getResources().getColor(R.color.black));
            }
        }
    }
}
