/*
 * Shows the wallpapers passed in the intent as a horizontally paged preview. For the wallpaper on
 * the current page, the user can apply it as the day wallpaper, the night wallpaper or both, add
 * it to or remove it from a collection, download it, and switch between light and dark icons.
 * onCreate binds the views through applyTheme before setupPager builds the pager. setupPager sets
 * currentIndex, which is updated from the snapped page after each scroll and is the list position
 * every action reads. Apply and collect store delimited strings through ConfigPrefs, and apply
 * also posts an EventBus event. Download first runs a permission flow that depends on the API
 * level and retries through request code 5000.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.PreviewPhotoAdapter;
import com.cy.browser.entity.WallPagerEntity;
import com.cy.browser.event.MessageEvent;
import com.cy.browser.share.FileDownloader;
import com.app.browser.utils.DownloadUtils;
import com.app.browser.utils.NetworkUtils;
import com.app.browser.utils.PathConfig;
import com.app.browser.utils.PermissionUtils;
import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.view.dialog.AllFilesAccessDialog;
import com.cy.browser.view.dialog.ConfirmDialog;
import com.cy.browser.view.dialog.PermissionDialog;
import com.cy.browser.R;
import com.app.browser.utils.DensityUtils;
import com.tormetra.publiccode.common.PermissionTipHelper;
import com.app.browser.utils.StatusBarUtils;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles every button's clicks in one switch on the view id, and receives the storage permission
 * outcome through the EasyPermissions callbacks.
 */
public class ChoseWallpagerActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private ImageView closeButton;
    private ImageView applyButton;
    private RecyclerView photoList;
    private RelativeLayout tabOneLayout;
    private RelativeLayout tabTwoLayout;
    private RelativeLayout tabThreeLayout;
    private TextView tabOneText;
    private TextView tabTwoText;
    private TextView tabThreeText;
    private View tabOneIndicator;
    private View tabTwoIndicator;
    private View tabThreeIndicator;
    private RelativeLayout collectLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout themeToggleLayout;
    private ImageView collectIcon;
    private ImageView themeIconOne;
    private ImageView themeIconTwo;
    private TextView collectText;
    private TextView themeText;
    private TextView shareText;
    private PreviewPhotoAdapter photoAdapter;
    /**
     * List position of the wallpaper every action works on; setupPager seeds it from the entity's
     * index and the scroll listener replaces it with the snapped page's adapter position.
     */
    private int currentIndex = 0;
    private int tabIndex = 0; // 0：日间壁纸 1：夜间壁纸 2：日间和夜间壁纸
    private WallPagerEntity wallpaperEntity;
    /**
     * Drives both the "true"/"false" prefix of the saved wallpaper string and the collect mode,
     * "1" when true and "2" when false.
     */
    private boolean lightIcons = true;
    private boolean collected = false;
    private PermissionDialog permissionDialog;
    private SpacesItemDecoration spacesDecoration;
    private LinearLayoutManager layoutManager;
    private String fileName = "";
    /**
     * Static, so it is set before the activity starts and keeps its value for later openings; the
     * value "隐藏" makes applyTheme hide the download and collect buttons.
     */
    public static String hideMode = "";
    /**
     * Mode refreshCollectState matches entries against; it starts at "1" and is recomputed from
     * lightIcons only when collecting or removing, not when the icon style is toggled.
     */
    private String collectMode = "1";

    @Override
    public int getLayoutId() {
        return R.layout.activity_chose_wallpager;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpaperEntity = (WallPagerEntity) getIntent().getSerializableExtra("wallPagerEntity");
        // Must run before setupPager, because it binds photoList and the collect icon and label
        // that setupPager and refreshCollectState use.
        applyTheme(true);
        setupPager();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                finish();
                break;
            case R.id.applyButton:
                // Each branch builds the stored value as lightIcons + ",viax" + url + ",viax" +
                // author; for example, light icons, url u and author a give "true,viax" + u +
                // ",viaxa".
                String pathUrl = wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl();
                // tabIndex 0 writes only the daytime value, 1 only the night value and 2 both,
                // using the same string.
                if (tabIndex == 0) {
                    ConfigPrefs.setDaytimeWallpaperUrl(ChoseWallpagerActivity.this, lightIcons + ",viax" + pathUrl + ",viax" + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getAuthorname());
                } else if (tabIndex == 1) {
                    ConfigPrefs.setNightWallpaperUrl(ChoseWallpagerActivity.this, lightIcons + ",viax" + pathUrl + ",viax" + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getAuthorname());
                } else if (tabIndex == 2) {
                    ConfigPrefs.setDaytimeWallpaperUrl(ChoseWallpagerActivity.this, lightIcons + ",viax" + pathUrl + ",viax" + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getAuthorname());
                    ConfigPrefs.setNightWallpaperUrl(ChoseWallpagerActivity.this, lightIcons + ",viax" + pathUrl + ",viax" + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getAuthorname());
                }
                // The event carries the same "lightIcons,viax" + url + ",viax" + author string that
                // was just stored, so listeners can split it the same way.
                EventBus.getDefault().post(MessageEvent.create("onSetUpWallPagerCode", lightIcons + ",viax" + pathUrl + ",viax" + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getAuthorname()));
                Toast.makeText(ChoseWallpagerActivity.this, "设置成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.tabOneLayout:
                selectTab(0);
                break;
            case R.id.tabTwoLayout:
                selectTab(1);
                break;
            case R.id.tabThreeLayout:
                selectTab(2);
                break;
            case R.id.collectLayout:
                // The flag is flipped before the branch, so true means the user just collected and
                // false means the user asked to uncollect.
                collected = !collected;
                if (collected) {
                    String collectCode = ConfigPrefs.getCollectWallpaperList(ChoseWallpagerActivity.this);
                    collectMode = lightIcons ? "1" : "2";
                    // The collection list is one string of "wallpaperid|mode," entries, where mode
                    // is "1" when lightIcons is true and "2" otherwise. For example, id 42 with light
                    // icons gives "42|1,". The contains check keeps the same entry from being
                    // appended twice.
                    if (!("," + collectCode).contains("," + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getWallpaperid() + "|" + collectMode + ",")) {
                        ConfigPrefs.setCollectWallpaperList(ChoseWallpagerActivity.this, collectCode + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getWallpaperid() + "|" + collectMode + ",");
                    }
                    collectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    collectIcon.setImageResource(R.drawable.wp_collected);
                    collectText.setText("已收藏");
                } else {
                    // Removal needs confirmation: confirming calls removeFromCollection, while
                    // cancelling flips the flag back to true because the entry stays in the list.
                    ConfirmDialog deleteDailog = new ConfirmDialog(ChoseWallpagerActivity.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            removeFromCollection();
                        }

                        @Override
                        public void onCancel() {
                            collected = !collected;
                        }
                    }, R.style.ConfirmDialogStyle);
                    deleteDailog.setMessage("取消收藏本壁纸，本壁纸将从收藏列表移除，是否确认移除？");
                    deleteDailog.setCancelText("取消");
                    deleteDailog.setConfirmText("确认");
                    deleteDailog.setCancelable(true);
                    deleteDailog.show();
                }
                break;
            case R.id.downloadLayout:
                // Downloading waits for the storage permission flow, which calls downloadWallpaper
                // once access is available.
                requestStoragePermission();
                break;
            case R.id.themeToggleLayout:
                lightIcons = !lightIcons;
                // This only switches the adapter's icon mode and the label. The value saved on
                // apply and the collect mode are both read from lightIcons.
                photoAdapter.setEditMode(lightIcons);
                themeText.setText(lightIcons ? "浅色图标" : "深色图标");
                break;
        }
    }

    private void requestStoragePermission() {
        // Below API 23 the download starts at once; from API 30 the user is sent to the all-files
        // access screen; in between the runtime permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermissions(this, PermissionTipHelper.STORAGE_PERMISSIONS)) {
                downloadWallpaper();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AllFilesAccessDialog.showDialog(this, () -> openAllFilesSettings());
            } else {
                // This preference is set true in onPermissionsDenied, so after a denial the user
                // is offered the app settings screen instead of another runtime request.
                if (ConfigPrefs.hasStoragePermission(this)) {
                    showPermissionDialog();
                } else {
                    // The tip dialog stays up while the system prompt shows and is dismissed in
                    // onRequestPermissionsResult; request code 5000 matches the one checked in
                    // onActivityResult.
                    PermissionTipHelper.createTipDialog(this, 5000).show();
                    EasyPermissions.requestPermissions(this, "需要存储的权限", 5000, PermissionTipHelper.STORAGE_PERMISSIONS);
                }
            }
        } else {
            downloadWallpaper();
        }
    }

    private void downloadWallpaper() {
        // Without a network the method shows a toast and returns, so no file name is generated.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.unavailable_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        downloader = FileDownloader.getInstance();
        // 确定文件名后缀
        if (wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl() != null) {
            if (wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl().contains(".gif")) {
                fileName = UUID.randomUUID().toString() + ".gif";
            } else if (wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl().contains(".png")) {
                fileName = UUID.randomUUID().toString() + ".png";
            } else {
                fileName = UUID.randomUUID().toString() + ".jpg";
            }
        }

        // The URL is passed as both the second and the third argument; the target path is the
        // wallpaper directory plus the random name.
        DownloadUtils.download(downloader, wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl(), wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl(), PathConfig.WALLPAPER_DIR + fileName);
    }

    /**
     * Assigned in both setupPager and downloadWallpaper from FileDownloader.getInstance().
     */
    FileDownloader downloader;

    private void setupPager() {
        // Without an entity the pager, adapter and collect state are left unset.
        if (wallpaperEntity == null) {
            return;
        }

        downloader = FileDownloader.getInstance();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);
        // The snap helper makes each fling settle on one page and is reused by the scroll listener
        // to find that page.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(photoList);

        // Gives 15dp on each side of each item and 51dp on the outer edge of the first and last;
        // the count is fixed at construction.
        spacesDecoration = new SpacesItemDecoration(
                DensityUtils.dp2px(15),
                wallpaperEntity.getWallpaper_info().getList().size());
        photoList.addItemDecoration(spacesDecoration);
        photoAdapter = new PreviewPhotoAdapter(this, wallpaperEntity.getWallpaper_info().getList(), "7", "");
        currentIndex = wallpaperEntity.getWallpaper_info().getIndex();
        // This runs before setAdapter, so the layout manager has no children and both visible
        // positions are RecyclerView.NO_POSITION (-1). For a start index of 3, neither index <= -1
        // test passes, and scrollToPositionWithOffset(3, 40dp) is used.
        scrollToIndex(layoutManager, photoList, currentIndex);
        photoList.setAdapter(photoAdapter);

        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前位置
                    if (recyclerView != null && recyclerView.getChildCount() > 0) {
                        try {
                            // The snapped view's adapter position becomes the current index. Any
                            // exception, such as from a null snap view, is swallowed and leaves
                            // currentIndex and the collect state unchanged.
                            View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                            RecyclerView.LayoutParams snapParams = (RecyclerView.LayoutParams) snapView.getLayoutParams();
                            currentIndex = snapParams.getViewAdapterPosition();
                            refreshCollectState();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        // Sets the collect icon and label for the starting wallpaper before any scroll happens.
        refreshCollectState();
    }

    private void selectTab(int index) {
        // Only tabIndex is read when applying; an index outside 0 to 2 changes no view and makes
        // apply store nothing.
        tabIndex = index;
        if (index == 0) {
            tabOneText.setTextColor(getResources().getColor(R.color.white));
            tabTwoText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            tabThreeText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            tabOneIndicator.setVisibility(View.VISIBLE);
            tabTwoIndicator.setVisibility(View.INVISIBLE);
            tabThreeIndicator.setVisibility(View.INVISIBLE);
            tabOneIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (index == 1) {
            tabOneText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            tabTwoText.setTextColor(getResources().getColor(R.color.white));
            tabThreeText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            tabOneIndicator.setVisibility(View.INVISIBLE);
            tabTwoIndicator.setVisibility(View.VISIBLE);
            tabThreeIndicator.setVisibility(View.INVISIBLE);
            tabTwoIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (index == 2) {
            tabOneText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            tabTwoText.setTextColor(getResources().getColor(com.cy.browser.R.color.gray_colos));
            tabThreeText.setTextColor(getResources().getColor(R.color.white));
            tabOneIndicator.setVisibility(View.INVISIBLE);
            tabTwoIndicator.setVisibility(View.INVISIBLE);
            tabThreeIndicator.setVisibility(View.VISIBLE);
            tabThreeIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The colours and icons follow the parameter, while the theme label on the following lines
     * reads the lightIcons field.
     */
    private void applyTheme(boolean nightMode) {
        RelativeLayout wallpagerMsgRe = findViewById(R.id.wallpagerMsgRe);
        RelativeLayout titleLayout = findViewById(R.id.titleLayout);
        TextView titleText = findViewById(R.id.titleTv);
        // The empty listener consumes taps on this panel so they do not reach the views behind it;
        // the panel starts hidden and its close text hides it again.
        wallpagerMsgRe.setOnClickListener(v -> {
            //nothing to do
        });

        TextView wallpagerCloseTv = findViewById(R.id.wallpagerCloseTv);
        wallpagerMsgRe.setVisibility(View.GONE);
        wallpagerCloseTv.setOnClickListener(v -> {
            wallpagerMsgRe.setVisibility(View.GONE);
        });
        closeButton = findViewById(R.id.closeButton);
        applyButton = findViewById(R.id.applyButton);
        photoList = findViewById(R.id.photoList);
        tabOneLayout = findViewById(R.id.tabOneLayout);
        tabTwoLayout = findViewById(R.id.tabTwoLayout);
        tabThreeLayout = findViewById(R.id.tabThreeLayout);
        tabOneText = findViewById(R.id.tabOneText);
        tabOneIndicator = findViewById(R.id.tabOneIndicator);
        tabTwoText = findViewById(R.id.tabTwoText);
        tabTwoIndicator = findViewById(R.id.tabTwoIndicator);
        tabThreeText = findViewById(R.id.tabThreeText);
        tabThreeIndicator = findViewById(R.id.tabThreeIndicator);
        // The initial tab follows the app-wide night mode, night selecting tab 1 and day tab 0,
        // while the colours below follow the nightMode parameter.
        selectTab(BrowserApplication.nightMode ? 1 : 0);
        collectLayout = findViewById(R.id.collectLayout);
        downloadLayout = findViewById(R.id.downloadLayout);
        themeToggleLayout = findViewById(R.id.themeToggleLayout);
        collectIcon = findViewById(R.id.collectIcon);
        themeIconOne = findViewById(R.id.themeIconOne);
        themeIconTwo = findViewById(R.id.themeIconTwo);
        collectText = findViewById(R.id.collectText);
        themeText = findViewById(R.id.themeText);
        shareText = findViewById(R.id.shareText);
        // The buttons are hidden here, but their click listeners are still attached below.
        if (hideMode.equals("隐藏")) {
            downloadLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
        }
        themeText.setText(lightIcons ? "浅色图标" : "深色图标");
        closeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        tabOneLayout.setOnClickListener(this);
        tabTwoLayout.setOnClickListener(this);
        tabThreeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        themeToggleLayout.setOnClickListener(this);

        // With nightMode true the title bar is black, the labels are white, and the night
        // drawables are used; onCreate always passes true.
        titleLayout.setBackgroundColor(nightMode ? Color.parseColor("#000000") : Color.parseColor("#FFFFFF"));
        titleText.setTextColor(nightMode ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        themeText.setTextColor(nightMode ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        collectText.setTextColor(nightMode ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        shareText.setTextColor(nightMode ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        closeButton.setImageResource(nightMode ? R.drawable.wp_close_night : R.drawable.wp_close_day);
        applyButton.setImageResource(nightMode ? R.drawable.wp_apply_night : R.drawable.wp_apply_day);
        collectIcon.setImageResource(nightMode ? R.drawable.wp_collect_night : R.drawable.wp_collect_day);
        themeIconOne.setImageResource(nightMode ? R.drawable.wp_icon_option_night : R.drawable.wp_icon_option_day);
        themeIconTwo.setImageResource(nightMode ? R.drawable.wp_icon_style_night : R.drawable.wp_icon_style_day);
    }

    private void scrollToIndex(LinearLayoutManager layoutManager, RecyclerView recyclerView, int index) {
        // The three cases: an index at or before the first visible item uses scrollToPosition, an
        // index inside the visible range scrolls by that child's top offset, and an index past the
        // range is placed 40dp from the start.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (index <= firstItem) {
            recyclerView.scrollToPosition(index);
        } else if (index <= lastItem) {
            // The child index is relative to the first visible item, so with firstItem 2 and index
            // 4 the third attached child is used.
            View topView = recyclerView.getChildAt(index - firstItem);
            // 找到要置顶项的view
            int top = topView.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(index, DensityUtils.dp2px(40));
        }
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBar(this, 0, false);
    }

    /**
     * Adds gaps between pages and wider margins at both ends of the list, so the first and last
     * wallpapers can also snap to the centre.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spaceSize;
        private int itemCount;

        public SpacesItemDecoration(int space, int count) {
            this.spaceSize = space;
            this.itemCount = count;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With count 5, position 0 gets 51dp left and 15dp right, position 4 gets 15dp left
            // and 51dp right, and the gap between neighbours is 30dp. A list of one item gets 51dp
            // on both sides.
            outRect.left = spaceSize;
            outRect.right = spaceSize;
            if (parent.getChildPosition(view) == 0) {
                outRect.left = DensityUtils.dp2px(51);
            }
            if (itemCount > 0 && parent.getChildPosition(view) == itemCount - 1) {
                outRect.right = DensityUtils.dp2px(51);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5000 comes from the all-files access screen and the app settings screen;
        // downloadWallpaper is called for any result code.
        if (requestCode == 5000) {
            downloadWallpaper();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Closes the tip dialog shown with the request, then lets EasyPermissions route the result
        // to onPermissionsGranted or onPermissionsDenied.
        if (PermissionTipHelper.getTipDialog() != null) {
            PermissionTipHelper.getTipDialog().dismiss();
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Records the denial so the next download tap shows showPermissionDialog instead of
        // requesting again.
        if (!ConfigPrefs.hasStoragePermission(this)) {
            ConfigPrefs.setStoragePermission(this, true);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Clears the denial flag so a later loss of permission starts with a fresh runtime
        // request, then downloads.
        ConfigPrefs.setStoragePermission(this, false);
        downloadWallpaper();
    }

    /**
     * 展示需要系统权限的Dialog
     */
    private void showPermissionDialog() {
        try {
            // The dialog is created once and reused, so its listener and type are fixed at first
            // use.
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionListener() {
                    @Override
                    public void onConfirm() {
                        // Opens the app settings with request code 5000, so returning calls
                        // onActivityResult and retries the download.
                        PermissionUtils.openAppSettings(ChoseWallpagerActivity.this, 5000);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSkip() {
                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(
                    PermissionUtils.getAppName(this) + "需要SD卡存储权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCollectState() {
        // A comma is prepended so the first entry can also match ",id|mode,". With list
        // "142|1,7|2," and id 42 in mode "1", ",142|1,7|2," does not contain ",42|1,", so the
        // wallpaper shows as not collected.
        if (("," + ConfigPrefs.getCollectWallpaperList(ChoseWallpagerActivity.this)).contains("," + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getWallpaperid() + "|" + collectMode + ",")) {
            collected = true;
            collectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            collectIcon.setImageResource(R.drawable.wp_collected);
            collectText.setText("已收藏");
        } else {
            collected = false;
            collectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            collectIcon.setImageResource(R.drawable.wp_collect_night);
            collectText.setText("收藏");
        }
    }

    private void openAllFilesSettings() {
        // Opens the per-app all-files access settings through the package URI; the result returns
        // to onActivityResult with code 5000.
        Intent allFileAccess = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        allFileAccess.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(allFileAccess, 5000);
    }

    private void removeFromCollection() {
        String collectCode = ConfigPrefs.getCollectWallpaperList(ChoseWallpagerActivity.this);
        collectMode = lightIcons ? "1" : "2";
        // Every entry with the wallpaper id is dropped, whatever its mode. For example,
        // "42|1,42|2,7|1," becomes "7|1,". Emptied entries are skipped without a comma. The icon
        // and label are reset even when no entry matched.
        if (collectCode.contains(wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getWallpaperid() + "|")) {
            String[] array = collectCode.split(",");
            String strNew = "";
            for (int i = 0; i < array.length; i++) {
                // The contains check above also matches "142|" for id 42, but this exact
                // comparison of the id part means only entries whose id equals the current
                // wallpaper's id are dropped.
                if (array[i].split("\\|")[0].equals("" + wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getWallpaperid())) {
                    array[i] = "";
                }
                strNew += array[i].equals("") ? array[i] : array[i] + ",";
            }
            ConfigPrefs.setCollectWallpaperList(ChoseWallpagerActivity.this, strNew);
        }
        collectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        collectIcon.setImageResource(R.drawable.wp_collect_night);
        collectText.setText("收藏");
    }
}
