/*
 * Shows the browser's home page: a five-column grid of shortcut sites, a search bar with the
 * current engine's icon, a weather card and a day or night wallpaper. Every link a user taps goes
 * through openUrl, which may rewrite it and then hands it to the hosting activity's UrlOpener.
 * newInstance must run first, because it stores the presenter and tab in static fields that the
 * lifecycle methods and click handlers use. State is shared through static BrowserApplication
 * flags such as nightMode, trailingItemRemoved, skipHiddenChange and fullScreenChosen. EventBus
 * string and MessageEvent posts refresh the grid, the weather card and the wallpaper.
 */
package com.cy.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.ChangeSearchEngineActivity;
import com.cy.browser.ChoiceCityActivity;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.WallpagerCenterActivity;
import com.cy.browser.ad.FullScreenAdManager;
import com.cy.browser.adapter.GridViewAdapter;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.BrowserUi;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.entity.DownloadInfo;
import com.cy.browser.entity.TransferItem;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.prefs.AppPrefs;
import com.cy.browser.push.WeatherPush;
import com.cy.browser.event.MessageEvent;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.app.browser.utils.AppConfig;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.GlideImageLoader;
import com.app.browser.utils.ItemDragHelper;
import com.app.browser.utils.UiUtils;
import com.cy.browser.view.CustomRootView;
import com.cy.browser.view.MyNestedScrollView;
import com.cy.browser.view.dialog.PermissionDialog;
import com.cy.browser.R;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.PermissionConstants;
import com.tormetra.publiccode.common.StatisticsUtils;
import com.tormetra.publiccode.common.WallpaperUtils;
import com.tormetra.publiccode.net.http.request.HttpRequester;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends StatisticFragment
        implements CustomRootView.FullScreenListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Static, so it is shared by every instance and set only by newInstance. Most lifecycle and
     * click paths dereference it, so it must be set before this fragment is attached.
     */
    private static BrowserUi presenter;

    /**
     * Static tab handed to newInstance. It is passed to presenter.onTabClosed each time the home
     * page becomes visible.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static Tab currentTab;
    /**
     * The hosting activity cast in onAttach. It stays null when the activity does not implement
     * UrlOpener.
     */
    private UrlOpener listener;
    /**
     * Column widths computed in onActivityCreated from the shorter screen side, less 46dp of
     * padding.
     */
    int threeColumnWidth;
    int fourColumnWidth;
    /**
     * Read from ConfigPrefs.isReviewed in onViewCreated and again in updateGameNewsLabel. While
     * false, it picks the pre-review game label and the substitute for one news link in openUrl.
     */
    private boolean reviewed;
    private RecyclerView recyclerView;
    GridViewAdapter adapter;
    private ItemTouchHelper dragHelper;
    String channel = "";
    String versionName = "";
    private ImageView scanButton;
    private TextView searchHintText;
    private Context context;
    private RelativeLayout searchLayout;
    private ImageView backgroundImage;
    private ImageView searchEngineIcon;
    private RelativeLayout headerLayout;
    private MyNestedScrollView scrollView;
    TextView gameNewsText;
    String weatherIconUrl = "";
    String weatherIconBaseUrl = "http://weather.example/images/weather/";
    private ImageView weatherBackgroundImage;
    private ImageView searchIcon;
    private TextView weatherText;
    private TextView temperatureText;
    private TextView airQualityText;
    private TextView cityText;
    private ImageView weatherIcon;
    private TextView dateText;
    private RelativeLayout weatherLayout;
    int currentHour;
    /**
     * 0 before a wallpaper check, 1 for the light-asset theme and 2 for the dark-text theme. It is
     * set in updateWeatherState and passed to applyWeatherTheme.
     */
    private int weatherState = 0;

    /**
     * The dialog is built once and then reused. The flags are set again on every call, so a shown
     * dialog cannot be dismissed by touching outside it or by pressing back.
     */
    private void showCameraPermissionDialog() {
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(
                        context,
                        new PermissionDialog.PermissionListener() {
                            @Override
                            public void onConfirm() {
                                // Opens this app's system settings page with request code 5002,
                                // the same code used for the runtime camera request in
                                // openScanner.
                                UiUtils.openAppSettings((Activity) context, 5002);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSkip() {
                            }
                        },
                        3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(UiUtils.getAppName(context) + "需要相机权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shortcut grid on the shortcuts list already filled by onViewCreated. It also
     * attaches drag reordering, which gets a HistoryDao when the database opens, and sets the tap,
     * long-press and raw-touch handlers.
     */
    private void initRecyclerViews(View view) {
        this.recyclerView = view.findViewById(R.id.home_grid);
        this.scrollView = view.findViewById(R.id.home_scroll);
        this.headerLayout = view.findViewById(R.id.home_header);
        // Value 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll glow on both the grid
        // and its scroll container.
        this.recyclerView.setOverScrollMode(2);
        this.scrollView.setOverScrollMode(2);
        this.adapter = new GridViewAdapter(getActivity(), shortcuts);
        this.recyclerView.setAnimationCacheEnabled(false);
        HistoryDao historyDao = null;
        SQLiteDatabase connection = DatabaseHelper.getInstance().getWritableDatabase();
        // When getWritableDatabase returns null, historyDao stays null and is passed that way to
        // the drag helper.
        if (connection != null) historyDao = new HistoryDao(connection, BrowserApplication.getInstance());
        // Five columns, vertical, not reversed. Each shortcut takes one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.dragHelper = new ItemDragHelper().createItemTouchHelper(this.recyclerView, this.adapter, this.shortcuts, historyDao);
        this.dragHelper.attachToRecyclerView(this.recyclerView);
        // The adapter gets the same ItemTouchHelper that is attached to the grid, so it can start
        // drags from its own item views.
        this.adapter.setItemTouchHelper(this.dragHelper);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((itemView, position) -> {
            // A tap on the last cell opens favorites. The handler does not return here, so unless
            // edit mode is on, the same cell's link is then checked and opened like any other.
            if (position == adapter.getItemCount() - 1) {
                presenter.showFavorites();
            }
            if (adapter.isEditMode()) {
                return;
            }
            // Two fixed pseudo-links open local screens instead of a page: one opens feedback with
            // style 2, the other opens the wallpaper center.
            if (shortcuts.get(position).getLink().equals("https://gotobbs/")) {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                intent.putExtra("style", 2);
                getActivity().startActivity(intent);
                return;
            }
            if (shortcuts.get(position).getLink().equals("https://gotobz/")) {
                Intent intent = new Intent(getActivity(), WallpagerCenterActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            openUrl(shortcuts.get(position).getLink());
        });
        // A long press (outside edit mode) drops the last entry of shortcuts and sets
        // trailingItemRemoved. The next tap on the grid, the next onResume or an "onSetUpCancelDelCode"
        // message then puts a fresh trailing item back through addShortcut, which clears the flag
        // again.
        this.adapter.setOnItemLongClickListener((itemView, position) -> {
            // The link checks below run without a null test, so every item in shortcuts is
            // expected to have a non-null link.
            boolean isNull = shortcuts.get(position).getLink().equals("");
            String str = "onItemClick: " + isNull;
            if (adapter.isEditMode()) {
                return;
            }
            presenter.showFavorites();
            shortcuts.remove(shortcuts.size() - 1);
            adapter.setItems(shortcuts, true);
            BrowserApplication.trailingItemRemoved = true;
            // Saves the grid's top on screen and its bottom edge in the parent into
            // BrowserApplication, so other code can read the grid's vertical extent after the
            // trailing item is removed.
            int[] location = new int[2];
            recyclerView.getLocationOnScreen(location);
            BrowserApplication.gridTop = location[1];
            BrowserApplication.gridBottom = recyclerView.getBottom();
        });
        // The listener returns false, so taps and drags still reach the RecyclerView and the item
        // touch helper.
        this.recyclerView.setOnTouchListener((touched, event) -> handleTouch(touched, event));
    }

    /**
     * Finds the weather card's views. The city row and four weather views all send clicks to
     * onClick, and the card is shown only when the show-weather preference is on.
     */
    private void initWeatherViews(View view) {
        this.dateText = view.findViewById(R.id.home_date);
        this.weatherBackgroundImage = view.findViewById(R.id.home_weather_bg);
        this.searchIcon = view.findViewById(R.id.home_search_icon);
        this.temperatureText = view.findViewById(R.id.home_temperature);
        this.airQualityText = view.findViewById(R.id.home_air_quality);
        this.cityText = view.findViewById(R.id.home_city);
        this.weatherText = view.findViewById(R.id.home_weather_text);
        this.weatherIcon = view.findViewById(R.id.home_weather_icon);
        LinearLayout layout2 = view.findViewById(R.id.home_city_row);
        this.weatherLayout = view.findViewById(R.id.home_weather_card);
        layout2.setOnClickListener(this);
        this.airQualityText.setOnClickListener(this);
        this.weatherText.setOnClickListener(this);
        this.weatherIcon.setOnClickListener(this);
        this.temperatureText.setOnClickListener(this);
        if (ConfigPrefs.isShowWeatherEnabled(hostContext)) {
            this.weatherLayout.setVisibility(View.VISIBLE);
        } else {
            this.weatherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On API 23 and above the camera opens only with the runtime permission. Otherwise, if the
     * stored flag that onPermissionsDenied sets is true, the go-to-settings dialog is shown. If
     * not, a rationale dialog is shown and the permission is requested through EasyPermissions
     * with code 5002.
     */
    private void openScanner() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (UiUtils.hasPermission(context, PermissionConstants.cameraPermission)) {
                UiUtils.openCamera((Activity) context);
            } else if (ConfigPrefs.isCameraPermissionGranted(hostContext)) {
                showCameraPermissionDialog();
            } else {
                // The request's result comes back through onRequestPermissionsResult, which hands
                // it to EasyPermissions. That in turn calls onPermissionsGranted or
                // onPermissionsDenied.
                PermissionConstants.createPermissionDialog(hostContext, 5002).show();
                EasyPermissions.requestPermissions((BrowserActivity) hostContext, "需要相机的权限", 5002, PermissionConstants.cameraPermission);
            }
            return;
        }
        UiUtils.openCamera((Activity) context);
    }

    /**
     * Mode 0 reads the daytime wallpaper value and mode 1 reads the night value. Any other mode
     * changes nothing. A stored value looks like "<flag>,viax<image url>". An empty or null value
     * clears the wallpaper through WallpaperUtils and hides the image.
     */
    private void refreshWallpaper(int mode) {
        if (mode == 0) {
            String wallpaper = ConfigPrefs.getDaytimeWallpaperUrl(hostContext);
            if (wallpaper == null || wallpaper.equals("")) {
                WallpaperUtils.clearWallpaper(getActivity(), true);
                this.backgroundImage.setVisibility(View.GONE);
                return;
            }
            this.backgroundImage.setVisibility(View.VISIBLE);
            String[] parts = wallpaper.split(",viax");
            // Loads only when the value splits into at least two parts. A value without ",viax"
            // leaves the image visible but does not reload it.
            if (parts.length >= 2) {
                GlideImageLoader.loadUrlWithSize(hostContext, parts[1], this.backgroundImage, R.color.white);
                return;
            }
            return;
        }
        if (mode == 1) {
            String wallpaper = ConfigPrefs.getNightWallpaperUrl(hostContext);
            if (wallpaper == null || wallpaper.equals("")) {
                WallpaperUtils.clearWallpaper(getActivity(), false);
                this.backgroundImage.setVisibility(View.GONE);
                return;
            }
            this.backgroundImage.setVisibility(View.VISIBLE);
            String[] parts = wallpaper.split(",viax");
            if (parts.length >= 2) {
                GlideImageLoader.loadUrlWithSize(hostContext, parts[1], this.backgroundImage, R.color.wallpaper_placeholder);
            }
        }
    }

    /**
     * Records the press position on ACTION_DOWN (0). ACTION_UP (1) is checked against it below.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }
        // A tap re-appends the trailing entry only while trailingItemRemoved is set, which the
        // long-click handler sets after removing the last shortcut. For example, a press at (100,
        // 200) released at (103, 204) counts; one released at (106, 200) does not.
        if (motionEvent.getAction() == 1 && view.getId() != 0 && Math.abs(downX - motionEvent.getX()) <= 5.0f && Math.abs(downY - motionEvent.getY()) <= 5.0f && BrowserApplication.trailingItemRemoved) {
            addShortcut();
        }
        return false;
    }

    /**
     * Sets the static presenter and tab shared by every HomeFragment and returns a new fragment
     * with no arguments.
     */
    public static HomeFragment newInstance(BrowserUi browserPresenter, Tab tab) {
        presenter = browserPresenter;
        currentTab = tab;
        return new HomeFragment();
    }

    /**
     * The history is one string of wallpaper values, each ending in ",wphistory". Any earlier
     * entry with the same image URL is removed before the new value is appended, so the newest
     * copy always ends up last. Example: history "a,viaxU1,wphistoryb,viaxU2,wphistory" with new
     * value "c,viaxU1" becomes "b,viaxU2,wphistoryc,viaxU1,wphistory".
     */
    private void saveWallpaperRecord(String wallpaper) {
        if (TextUtils.isEmpty(wallpaper)) {
            return;
        }
        // Read before any checks; split and contains below are called on it directly.
        String history = ConfigPrefs.getHistoryWallpaperList(hostContext);
        // The value must contain ",viax". Without it parts[1] throws, which onGetMessage catches.
        String[] parts = wallpaper.split(",viax");
        String[] entries = history.split(",wphistory");
        if (history.contains(parts[1])) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].contains(parts[1])) {
                    history = history.replace(entries[i] + ",wphistory", "");
                }
            }
        }
        // Writes back the history with duplicates removed, plus the new value and its separator.
        ConfigPrefs.setHistoryWallpaperList(hostContext, history + wallpaper + ",wphistory");
    }

    /**
     * Some links are rewritten before loading. Game links use a configurable URL with a built-in
     * default. Two other patterns are swapped only when AppConfig.isExtraEnabled() is true. One
     * exact link is replaced only when reviewed is false.
     */
    private void openUrl(String url) {
        if (AppConfig.isGameUrl(url)) {
            url = ConfigPrefs.getStringWithDefault(hostContext, "spgameurl", "http://wap.gamersky.com/news/");
        } else if (url.contains("opgirl.cn")) {
            if (AppConfig.isExtraEnabled()) {
                url = AppPrefs.getInstance().getOpGirlOtherUrl();
            }
        } else if (url.contains("s=myfilm")) {
            if (AppConfig.isExtraEnabled()) {
                url = AppPrefs.getInstance().getBdFilmUrl(hostContext);
            }
        } else if (url.equals("https://news.example/newshome?deviceid=") && !this.reviewed) {
            url = "http://m.people.cn/";
        }
        // Every click path ends here. The possibly rewritten URL goes to the hosting activity.
        this.listener.loadUrl(url);
    }

    /**
     * Builds the trailing "add website" cell and appends it to shortcuts. Its link carries every
     * nonzero state of the stored HistoryDao items as a comma list: states 3, 0 and 7 give
     * "siteid=3,7,". If the read throws, the link keeps whatever was appended before the failure,
     * down to an empty id list.
     */
    private void addShortcut() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            HistoryDao sqLiteInfoDAO = new HistoryDao(DatabaseHelper.getInstance().getWritableDatabase(), hostContext);
            ArrayList<TransferItem> siteInfoArrayList =
                    sqLiteInfoDAO.getAll();
            for (int i = 0; i < siteInfoArrayList.size(); i++) {
                if (siteInfoArrayList.get(i).getState() != 0) {
                    stringBuilder.append(siteInfoArrayList.get(i).getState() + ",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentItem contentItem = new ContentItem();
        String link = AppPrefs.getInstance().getValidDomain() + "/site.aspx?siteid=" + stringBuilder.toString();
        contentItem.setTitle("");
        contentItem.setIcon("addwebsite");
        contentItem.setTagColor("#4bb466");
        contentItem.setLink(link);
        this.shortcuts.add(contentItem);

        // The adapter's second argument is false here but true in the long-press removal.
        this.adapter.setItems(this.shortcuts, false);
        // Clearing the flag stops handleTouch and onResume from adding a second trailing cell.
        BrowserApplication.trailingItemRemoved = false;
    }

    /**
     * Wires the search bar, scan button, engine icon and five quick-link views to onClick. It runs
     * after reviewed is read, because it picks the game label's text from that flag.
     */
    private void initSearchBar(View view) {
        this.searchLayout = view.findViewById(R.id.home_search_bar);
        this.backgroundImage = view.findViewById(R.id.home_wallpaper);
        this.searchEngineIcon = view.findViewById(R.id.home_engine_icon);
        this.scanButton = view.findViewById(R.id.home_scan);
        this.searchHintText = view.findViewById(R.id.home_search_hint);
        AppConfig.loadConfig(hostContext);
        this.searchHintText.setOnClickListener(this);
        this.searchEngineIcon.setOnClickListener(this);
        this.scanButton.setOnClickListener(this);
        view.findViewById(R.id.home_jd).setOnClickListener(this);
        view.findViewById(R.id.home_taobao).setOnClickListener(this);
        view.findViewById(R.id.home_game).setOnClickListener(this);
        this.gameNewsText = view.findViewById(R.id.home_game_label);
        if (!this.reviewed) {
            this.gameNewsText.setText("游戏资讯");
        }
        view.findViewById(R.id.home_novel).setOnClickListener(this);
        view.findViewById(R.id.home_news).setOnClickListener(this);
    }

    /**
     * Theme 1 uses light icons, a light search bar and white date, city, weather and temperature
     * text. Theme 2 uses dark icons, a gray search bar and dark text. Any other value leaves the
     * views unchanged.
     */
    private void applyWeatherTheme(int theme) {
        if (theme == 1) {
            this.scanButton.setImageResource(R.drawable.home_scan_light);
            this.searchLayout.setBackground(getResources().getDrawable(R.drawable.home_search_bar_light));
            this.searchHintText.setTextColor(getResources().getColor(R.color.home_search_hint_light));
            this.dateText.setTextColor(getResources().getColor(R.color.white));
            this.dateText.setBackgroundResource(R.drawable.home_date_bg_dark);
            this.searchIcon.setImageResource(R.drawable.home_search_icon_light);
            this.cityText.setTextColor(getResources().getColor(R.color.white));
            this.weatherText.setTextColor(getResources().getColor(R.color.white));
            this.temperatureText.setTextColor(getResources().getColor(R.color.white));
            return;
        }
        if (theme == 2) {
            this.scanButton.setImageResource(R.drawable.home_scan_dark);
            this.searchLayout.setBackground(getResources().getDrawable(R.drawable.home_search_bar_gray));
            this.searchHintText.setTextColor(getResources().getColor(R.color.home_search_hint_dark));
            this.dateText.setTextColor(getResources().getColor(R.color.home_weather_text_dark));
            this.dateText.setBackgroundResource(R.drawable.home_date_bg_light);
            this.searchIcon.setImageResource(R.drawable.home_search_icon_dark);
            this.cityText.setTextColor(getResources().getColor(R.color.home_weather_text_dark));
            this.weatherText.setTextColor(getResources().getColor(R.color.home_weather_text_dark));
            this.temperatureText.setTextColor(getResources().getColor(R.color.home_weather_text_dark));
        }
    }

    /**
     * Sticky, so the last String posted before register is delivered as soon as onViewCreated
     * registers. "refreshLable" sets refreshPending and then reloads the grid from bookmarks.
     * "show_weather" shows or hides the weather card from the preference. Other strings are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void changeUpLoadViewState(String message) {
        if (message != null) {
            if (message.equals("refreshLable")) {
                requestRefresh();
                refreshShortcuts();
                return;
            } else if (message.equals("show_weather")) {
                if (ConfigPrefs.isShowWeatherEnabled(hostContext)) {
                    this.weatherLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.weatherLayout.setVisibility(View.GONE);
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Column width example: a 1080-pixel short side at density 3 gives 46dp = 138px, so (1080 -
     * 138) / 4 = 235 and (1080 - 138) / 3 = 314.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // When full screen was chosen, the keyboard UI is hidden and ads are turned off before any
        // width is computed.
        if (BrowserApplication.fullScreenChosen) {
            presenter.hideKeyboardUi();
            BrowserApplication.adsEnabled = false;
        }
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = defaultDisplay.getWidth();
        if (screenWidth > defaultDisplay.getHeight()) {
            screenWidth = defaultDisplay.getHeight();
        }
        this.fourColumnWidth = (screenWidth - UiUtils.dp2px(46)) / 4;
        this.threeColumnWidth = (screenWidth - UiUtils.dp2px(46)) / 3;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            this.listener = (UrlOpener) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Quick links go through openUrl using a preference URL with a built-in default, and most also
     * log a tracking event. The weather views search for the city text plus a fixed word with the
     * default search URL.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_game:
                UiUtils.trackEvent("dt_youxi");
                openUrl(ConfigPrefs.getStringWithDefault(getActivity(), "spgameurl", "http://wap.gamersky.com/news/"));
                return;
            case R.id.home_weather_icon:
            case R.id.home_air_quality:
            case R.id.home_temperature:
            case R.id.home_weather_text:
                openUrl(AppPrefs.getInstance().getDefaultSearchUrl(BrowserApplication.hostContext) + this.cityText.getText().toString() + "天气");
                return;
            case R.id.home_news:
                UiUtils.trackEvent("dt_xinwen");
                openNewsPage();
                return;
            case R.id.home_novel:
                UiUtils.trackEvent("dt_xiaoshuo");
                openUrl(AppConfig.getNovelUrl());
                return;
            case R.id.home_city_row:
                Intent intent = new Intent(getActivity(), ChoiceCityActivity.class);
                // Started on the activity, so the city picker's result with code 108 goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 108);
                return;
            case R.id.home_jd:
                UiUtils.trackEvent("dt_jingdong");
                openUrl(ConfigPrefs.getStringWithDefault(BrowserApplication.hostContext, "spjingdongurl", "http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=YOUR_AID&euid=&t=http%3A%2F%2Fm.jd.com%2F"));
                return;
            case R.id.home_engine_icon:
                startActivity(new Intent(getActivity(), ChangeSearchEngineActivity.class));
                return;
            case R.id.home_scan:
                openScanner();
                return;
            case R.id.home_search_hint:
                // Sets the BrowserApplication flag before showHistory, so the flag is already set
                // when the history screen opens.
                BrowserApplication.topCopyBarRequested = true;
                presenter.showHistory();
                return;
            case R.id.home_taobao:
                UiUtils.trackEvent("dt_taobao");
                openUrl(ConfigPrefs.getStringWithDefault(BrowserApplication.hostContext, "spitaobaourl", "https://ai.m.taobao.com/index.html?pid=YOUR_PID"));
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Pairs with the register call at the end of onViewCreated. The subscription lasts until the
     * fragment itself is destroyed, not just its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only two actions matter. "onSetUpCancelDelCode" appends a trailing shortcut without checking
     * trailingItemRemoved. "onSetUpWallPagerCode" records the wallpaper and refreshes the
     * wallpaper, toolbar and weather theme.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        String action = messageEvent.action;
        if (!action.equals("onSetUpWallPagerCode")) {
            if (action.equals("onSetUpCancelDelCode")) {
                addShortcut();
                return;
            }
            return;
        }
        // A failure in recording or refreshing is only printed. The statistics event and the
        // full-screen ad with type 8 still run afterwards.
        try {
            if (!TextUtils.isEmpty(messageEvent.payload)) {
                saveWallpaperRecord(messageEvent.payload);
            }
            // nightMode picks the night (1) or daytime (0) wallpaper key. The same expression is
            // used everywhere the wallpaper is refreshed.
            refreshWallpaper(BrowserApplication.nightMode ? 1 : 0);
            presenter.refreshToolbar();
            updateWeatherState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUtils.reportEvent(hostContext, "viax_wallpaper", "setWallpaper");
        FullScreenAdManager.getInstance().showAd(hostContext, 8);
    }

    /**
     * Showing the home page stops the current tab's load and clears the main layout's top margin.
     * It restores the status bar, closes the stored tab through the presenter and refreshes the
     * grid, weather theme, wallpaper and engine icon. Hiding it pushes the main layout below the
     * status bar on API 19 and above, then hides the status bar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // skipHiddenChange turns this call into a no-op that only resets the flag, so the next
        // visibility change runs normally again.
        if (!BrowserApplication.skipHiddenChange) {
            FrameLayout.LayoutParams layoutParams;
            layoutParams = (FrameLayout.LayoutParams) BrowserController.mainLayout.getLayoutParams();
            if (!hidden) {
                BrowserApplication.homeShown = true;
                try {
                    // The chain to the current web view may fail with no tab or view; the catch
                    // keeps the rest of the show path running.
                    presenter.getTabManager().getCurrentTab().getWebView().stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                layoutParams.topMargin = 0;
                BrowserController.mainLayout.setLayoutParams(layoutParams);
                UiUtils.restoreStatusBar((Activity) hostContext);
                presenter.onTabClosed(currentTab);
                refreshShortcuts();
                updateWeatherState();
                refreshWallpaper(BrowserApplication.nightMode ? 1 : 0);
                // When full screen was chosen, the page progress is hidden, the presenter is put
                // into a refreshing state and full screen is applied. The page is then refreshed
                // with ads off.
                if (BrowserApplication.fullScreenChosen) {
                    presenter.hidePageProgress();
                    presenter.setRefreshing(true);
                    FullScreenUtils.applyFullScreen(hostContext);
                    presenter.refreshPage();
                    BrowserApplication.adsEnabled = false;
                }
                updateSearchEngineIcon();
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    layoutParams.topMargin = ActivityUtils.getStatusBarHeight(hostContext);
                    BrowserController.mainLayout.setLayoutParams(layoutParams);
                }
                UiUtils.hideStatusBar((Activity) hostContext);
            }
            // Final value for both branches, set after the show branch has already set it to true.
            BrowserApplication.homeShown = !hidden;
            presenter.refreshToolbar();
        } else {
            BrowserApplication.skipHiddenChange = false;
        }
    }

    /**
     * Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied for request 5002.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The trailing cell is put back first, so a long press followed by leaving the screen still
     * restores the grid on return. Then pending bookmark reloads, the weather theme, wallpaper and
     * toolbar are refreshed, and the weather text is redrawn when the presenter already has data.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSearchEngineIcon();
        if (BrowserApplication.trailingItemRemoved) {
            addShortcut();
        }
        refreshShortcuts();
        updateWeatherState();
        refreshWallpaper(BrowserApplication.nightMode ? 1 : 0);
        presenter.refreshToolbar();
        WeatherInfo weatherInfo = presenter.getWeatherInfo();
        if (weatherInfo != null) {
            updateWeather(weatherInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters here. reviewed is read before initSearchBar uses it. shortcuts is filled from
     * the presenter's history before initRecyclerViews builds the adapter on that list.
     * Registering comes last, because sticky events call into the views and adapter at once.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.reviewed = ConfigPrefs.isReviewed(hostContext);
        initSearchBar(view);
        initWeatherViews(view);
        try {
            // The channel comes from the "UMENG_CHANNEL" meta-data entry. A missing package is
            // caught, but other failures are not.
            this.channel = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            this.versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.shortcuts.clear();
        this.shortcuts.addAll(presenter.getHistoryList());
        initRecyclerViews(view);
        // Looks up the platform's status_bar_height dimension. When it is missing, statusBarHeight
        // keeps its default of 0.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            this.statusBarHeight = getResources().getDimensionPixelSize(identifier);
        }
        // Registered here, once the views and the adapter that a sticky string reaches at once
        // exist, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Applies the current theme's toolbarBackground attribute to the header, picks the search bar
     * drawable and hint color from nightMode, and redraws the grid and weather text.
     */
    public void applyTheme() {
        TypedValue typedValue = new TypedValue();
        TypedValue typedValue2 = new TypedValue();
        TypedValue typedValue3 = new TypedValue();
        TypedValue typedValue4 = new TypedValue();
        TypedValue typedValue5 = new TypedValue();
        TypedValue typedValue6 = new TypedValue();
        TypedValue typedValue7 = new TypedValue();
        TypedValue typedValue8 = new TypedValue();
        TypedValue toolbarBackground = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.toolbarBackground, toolbarBackground, true);
        theme.resolveAttribute(R.attr.homeAccentColor, typedValue, true);
        theme.resolveAttribute(R.attr.homeCardBackground, typedValue2, true);
        theme.resolveAttribute(R.attr.homeDividerColor, typedValue3, true);
        theme.resolveAttribute(R.attr.homeIconTint, typedValue4, true);
        theme.resolveAttribute(R.attr.homeHintColor, typedValue5, true);
        theme.resolveAttribute(R.attr.homeSecondaryBackground, typedValue6, true);
        theme.resolveAttribute(R.attr.pageTitleColor, typedValue7, true);
        theme.resolveAttribute(R.attr.homeLinkColor, typedValue8, true);
        if (BrowserApplication.nightMode) {
            this.searchLayout.setBackgroundResource(R.drawable.home_search_bar_night);
            this.searchHintText.setTextColor(getResources().getColor(R.color.home_search_hint_dark));
        } else {
            this.searchLayout.setBackgroundResource(R.drawable.home_search_bar_light);
            this.searchHintText.setTextColor(getResources().getColor(R.color.tv_night));
        }
        this.headerLayout.setBackgroundResource(toolbarBackground.resourceId);
        this.adapter.notifyDataSetChanged();
        WeatherInfo weatherInfo = presenter.getWeatherInfo();
        if (weatherInfo != null) {
            updateWeather(weatherInfo);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Stores the flag that later makes openScanner show the go-to-settings dialog instead of
        // asking again.
        ConfigPrefs.setCameraPermission(context, true);
    }

    /**
     * Re-reads the reviewed preference. The label changes only when reviewed is true and still
     * shows the text set in initSearchBar, so repeated calls do nothing more.
     */
    public void updateGameNewsLabel() {
        this.reviewed = ConfigPrefs.isReviewed(getActivity());
        if (this.reviewed) {
            if (this.gameNewsText != null && this.gameNewsText.getText().toString().equals("游戏资讯")) {
                this.gameNewsText.setText("游戏");
            }
        }
    }

    /**
     * Picks the engine icon by matching host substrings in the default search URL. The first match
     * in order wins, and anything else gets the default icon.
     */
    public void updateSearchEngineIcon() {
        if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("baidu.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_baidu);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("wap.sogou.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_sogou);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("www.google.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_google);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("m.sm.cn")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_shenma);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("m.so.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_360);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("duckduckgo.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_duckduckgo);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("www.qwant.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_qwant);
        } else if (AppPrefs.getInstance().getDefaultSearchUrl(getActivity()).contains("yandex.com")) {
            this.searchEngineIcon.setImageResource(R.drawable.engine_yandex);
        } else {
            this.searchEngineIcon.setImageResource(R.drawable.engine_default);
        }
    }

    /**
     * Asks the presenter to refresh weather; the new data comes back to this fragment through
     * updateWeather.
     */
    public void initPresenterData() {
        presenter.refreshWeather();
    }

    public void openNewsPage() {
        openUrl(ConfigPrefs.getStringWithDefault(context, "spnewsurl", "https://toutiao.eastday.com/?qid=YOUR_QID"));
    }

    /**
     * Only sets the flag. The next refreshShortcuts call does the reload.
     */
    public void requestRefresh() {
        this.refreshPending = true;
    }

    /**
     * Reached through EasyPermissions after the camera request is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        UiUtils.openCamera((Activity) context);
    }

    /**
     * Chooses light or dark weather styling from the active wallpaper value. split takes a regex,
     * so ".viax" matches any character followed by "viax". A value "true,viax<url>" gives parts[0]
     * = "true" and state 1 with light assets, while any other prefix gives state 2. With no
     * wallpaper, night mode uses theme 1 and daytime uses theme 2, each with the default
     * background and no card background.
     */
    public void updateWeatherState() {
        this.weatherState = 0;
        if (BrowserApplication.nightMode) {
            String wallpaper = ConfigPrefs.getNightWallpaperUrl(hostContext);
            if (wallpaper != null && !wallpaper.equals("")) {
                String[] parts = wallpaper.split(".viax");
                this.weatherState = 2;
                if (parts[0].equals("true")) {
                    this.weatherState = 1;
                }
                applyWeatherTheme(this.weatherState);
                GlideImageLoader.loadResourceWithSize(this.context, this.weatherState != 1 ? R.drawable.home_weather_bg_dark : R.drawable.home_weather_bg_light, this.weatherBackgroundImage, R.drawable.home_weather_bg_default);
                this.weatherLayout.setBackground(getActivity().getResources().getDrawable(this.weatherState != 1 ? R.drawable.home_weather_card_dark : R.drawable.home_weather_card_light));
            } else {
                applyWeatherTheme(1);
                GlideImageLoader.loadResourceWithSize(this.context, R.drawable.home_weather_bg_default, this.weatherBackgroundImage, R.drawable.home_weather_bg_default);
                this.weatherLayout.setBackground(null);
            }
        } else {
            String wallpaper = ConfigPrefs.getDaytimeWallpaperUrl(hostContext);
            if (wallpaper != null && !wallpaper.equals("")) {
                String[] parts = wallpaper.split(".viax");
                this.weatherState = 2;
                if (parts[0].equals("true")) {
                    this.weatherState = 1;
                }
                applyWeatherTheme(this.weatherState);
                GlideImageLoader.loadResourceWithSize(this.context, this.weatherState != 1 ? R.drawable.home_weather_bg_dark : R.drawable.home_weather_bg_light, this.weatherBackgroundImage, R.drawable.home_weather_bg_default);
                this.weatherLayout.setBackground(getActivity().getResources().getDrawable(this.weatherState != 1 ? R.drawable.home_weather_card_dark : R.drawable.home_weather_card_light));
            } else {
                applyWeatherTheme(2);
                GlideImageLoader.loadResourceWithSize(this.context, R.drawable.home_weather_bg_default, this.weatherBackgroundImage, R.drawable.home_weather_bg_default);
                this.weatherLayout.setBackground(null);
            }
        }
        // Redraws the grid so its cells pick up the new styling.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the wallpaper and weather theme, then fills the weather text from weatherInfo. Any
     * exception, such as a short date string or missing fields, is caught and printed, so the
     * views keep the values set before the failure.
     */
    public void updateWeather(WeatherInfo weatherInfo) {
        try {
            AppConfig.loadConfig(hostContext);
            refreshWallpaper(BrowserApplication.nightMode ? 1 : 0);
            updateWeatherState();
            this.currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            this.cityText.setText(weatherInfo.area);
            String tailDataForDay = UiUtils.getCurrentDate();
            if (!TextUtils.isEmpty(tailDataForDay)) {
                // Keeps the characters at indexes 6 and 7 of the current-date string. A string
                // shorter than 8 characters throws, and the catch below absorbs it.
                tailDataForDay = tailDataForDay.substring(6, 8);
                this.dateText.setText(tailDataForDay);
            }
            WeatherPush.pushWeather(weatherInfo.area, weatherInfo.city);
            this.weatherText.setText(weatherInfo.weather);
            // The PM value picks a label and background, highest band first. For example, 120
            // fails the tests for >300, >200 and >150, passes >100 and gets the light-pollution
            // background; 50 or less reaches the final branch.
            if (weatherInfo.pm > 300) {
                this.airQualityText.setText("严重污染 " + weatherInfo.pm);
                this.airQualityText.setBackgroundResource(R.drawable.aqi_bad);
            } else if (weatherInfo.pm > 200) {
                this.airQualityText.setText("重度污染 " + weatherInfo.pm);
                this.airQualityText.setBackgroundResource(R.drawable.aqi_bad);
            } else if (weatherInfo.pm > 150) {
                this.airQualityText.setText("中度污染 " + weatherInfo.pm);
                this.airQualityText.setBackgroundResource(R.drawable.aqi_bad);
            } else if (weatherInfo.pm > 100) {
                this.airQualityText.setText("轻度污染 " + weatherInfo.pm);
                this.airQualityText.setBackgroundResource(R.drawable.aqi_light);
            } else if (weatherInfo.pm > 50) {
                this.airQualityText.setText("良 " + weatherInfo.pm);
                this.airQualityText.setBackgroundResource(R.drawable.aqi_good);
            } else {
                this.airQualityText.setText("优 " + weatherInfo.pm);
                this.airQualityText.setBackgroundResource(R.drawable.aqi_good);
            }
            if (weatherInfo.wendu != null) {
                // Keeps the text after the full-width colon, drops the last two characters and
                // adds a degree sign. "T：25°C" gives "25°". With no colon, indexOf returns -1 and
                // the text starts at index 0.
                this.temperatureText.setText(weatherInfo.wendu.substring(weatherInfo.wendu.indexOf("：") + 1, weatherInfo.wendu.length() - 2) + "°");
            }
            // Before 15:00 the day picture is used, otherwise the night picture. The plain folder
            // is used only in daytime mode with no daytime wallpaper, and the transparent folder
            // in every other case. Example: picDay "x/y/01.png" gives the base URL plus
            // "day/01.png". When the chosen picture is null, weatherIconUrl keeps its previous
            // value.
            if (this.currentHour < 15) {
                if (weatherInfo.picDay != null) {
                    if (!BrowserApplication.nightMode && ConfigPrefs.getDaytimeWallpaperUrl(hostContext).equals("")) {
                        this.weatherIconUrl = this.weatherIconBaseUrl + "day/" + weatherInfo.picDay.substring(weatherInfo.picDay.lastIndexOf("/") + 1, weatherInfo.picDay.length());
                    } else {
                        this.weatherIconUrl = this.weatherIconBaseUrl + "transparent_day/" + weatherInfo.picDay.substring(weatherInfo.picDay.lastIndexOf("/") + 1, weatherInfo.picDay.length());
                    }
                }
            } else if (weatherInfo.picNight != null) {
                if (!BrowserApplication.nightMode && ConfigPrefs.getDaytimeWallpaperUrl(hostContext).equals("")) {
                    this.weatherIconUrl = this.weatherIconBaseUrl + "night/" + weatherInfo.picNight.substring(weatherInfo.picNight.lastIndexOf("/") + 1, weatherInfo.picNight.length());
                } else {
                    this.weatherIconUrl = this.weatherIconBaseUrl + "transparent_night/" + weatherInfo.picNight.substring(weatherInfo.picNight.lastIndexOf("/") + 1, weatherInfo.picNight.length());
                }
            }
            // The URL goes through HttpRequester.rewriteUrl before Glide loads it into the icon.
            Glide.with(hostContext).load(HttpRequester.rewriteUrl(this.weatherIconUrl)).into(this.weatherIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while refreshPending is set and clears it first. It then replaces the whole grid
     * with the presenter's bookmarks, so one requestRefresh causes at most one reload.
     */
    public void refreshShortcuts() {
        if (this.refreshPending) {
            this.refreshPending = false;
            this.shortcuts.clear();
            this.shortcuts.addAll(presenter.getBookmarks());
            this.adapter.notifyDataSetChanged();
        }
    }

    private List<DownloadInfo> downloadInfos = new ArrayList<>();
    /**
     * The list the adapter is built on and that the drag helper reorders. onViewCreated,
     * refreshShortcuts, addShortcut and the long-press handler all change it in place.
     */
    private List<ContentItem> shortcuts = new ArrayList<>();
    int statusBarHeight;
    /**
     * Set by requestRefresh and by the "refreshLable" event, and consumed by refreshShortcuts.
     */
    public boolean refreshPending = false;
    /**
     * Position of the last ACTION_DOWN on the grid, used by handleTouch to tell a tap from a drag.
     */
    float downX = 0.0f;
    float downY = 0.0f;
    private boolean firstShow = true;
    private PermissionDialog permissionDialog;

    /**
     * Implemented by the hosting activity and cast in onAttach. openUrl calls it for every link it
     * opens.
     */
    public interface UrlOpener {
        void loadUrl(String s);
    }

    @Override
    public void setFullScreen(boolean enable) {

    }
}
