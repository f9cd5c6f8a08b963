/*
 * Shows three wallpaper lists as tabs over a ViewPager, backed by the collect, upload and history
 * fragments in that order, and controls their edit mode from one shared Edit button. currentPage
 * and isEdit record which fragment the button toggles and whether the button is in its Cancel
 * state. Changing pages resets isEdit and turns edit mode off in the other fragments. setEditData
 * greys out and disables the button when the current list is empty. Collect and history count as
 * empty when their stored string is empty; uploads count as empty when the loaded list has no
 * entries.
 */
package com.cy.browser;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cy.browser.adapter.MyPagerFragmentAdapter;
import com.cy.browser.fragment.CollectWpFragment;
import com.cy.browser.fragment.HistoryWpFragment;
import com.cy.browser.fragment.UploadWpFragment;
import com.app.browser.utils.ConfigPrefs;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;

public class WallpagerNewHistoryActivity extends BaseActivity {

    private RelativeLayout sysWpLay;
    private ImageView backButton;
    private TextView titleTv, btnEdit;

    //收藏
    private CollectWpFragment collectWpFragment;
    //上传
    private UploadWpFragment uploadWpFragment;
    //历史
    private HistoryWpFragment historyWpFragment;

    private TabLayout tab_layout;
    private ViewPager viewPager;
    private MyPagerFragmentAdapter pagerAdapter;

    /**
     * Index of the page on screen, kept in step by onPageSelected; it starts at 0 to match the
     * pager's first page.
     */
    private int currentPage = 0;
    private boolean isEdit = false;

    private boolean isChangeSkin = true;
    private List<String> tabItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wall_paper_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initPages uses btnEdit, viewPager, tab_layout and
        // tabItems, which are only assigned there.
        initViews();
        initPages();
    }

    @Override
    protected void loadData() {
    }

    private void initPages() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The collect and history fragments report changes through these listeners, and each
        // listener re-checks that fragment's stored list to update the button.
        collectWpFragment = new CollectWpFragment(this, new CollectWpFragment.ChangeListener() {
            @Override
            public void onChanged() {
                setEditData(!ConfigPrefs.getCollectWallpaperList(WallpagerNewHistoryActivity.this).equals(""));
            }
        });
        uploadWpFragment = new UploadWpFragment(this, new UploadWpFragment.UploadChangeListener() {
            @Override
            public void onChanged() {
            }
        });
        historyWpFragment = new HistoryWpFragment(this, new HistoryWpFragment.HistoryChangeListener() {
            @Override
            public void onChanged() {
                setEditData(!ConfigPrefs.getHistoryWallpaperList(WallpagerNewHistoryActivity.this).equals(""));
            }
        });
        // Insertion order fixes the page indices 0, 1 and 2 that onPageSelected and onEditClick
        // compare against, and it matches the order of tabItems.
        fragmentList.add(collectWpFragment);
        fragmentList.add(uploadWpFragment);
        fragmentList.add(historyWpFragment);

        btnEdit.setVisibility(View.VISIBLE);
        pagerAdapter = new MyPagerFragmentAdapter(getSupportFragmentManager(), tabItems, this, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are created from the pager's adapter, so this call must come after setAdapter.
        tab_layout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages always leaves edit mode, so the label goes back to Edit before
                // the new page's list is checked.
                currentPage = position;
                isEdit = false;
                btnEdit.setText(isEdit ? "取消" : "编辑");

                // Each branch enables the button from the list on the newly shown page and tells
                // the other two fragments to leave edit mode.
                if (position == 0) {
                    setEditData(!ConfigPrefs.getCollectWallpaperList(WallpagerNewHistoryActivity.this).equals(""));
                    uploadWpFragment.setEditMode(false);
                    historyWpFragment.setEditMode(false);
                } else if (position == 1) {
                    setEditData(uploadWpFragment.loadUploadList().size() == 0 ? false : true);
                    collectWpFragment.setEditMode(false);
                    historyWpFragment.setEditMode(false);
                } else if (position == 2) {
                    setEditData(!ConfigPrefs.getHistoryWallpaperList(WallpagerNewHistoryActivity.this).equals(""));
                    uploadWpFragment.setEditMode(false);
                    collectWpFragment.setEditMode(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the button state for
        // page 0 is set here.
        setEditData(!ConfigPrefs.getCollectWallpaperList(this).equals(""));
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.leftView);
        titleTv = findViewById(R.id.title);
        btnEdit = findViewById(R.id.btn_edit);
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        sysWpLay = findViewById(R.id.sysWpLay);

        titleTv.setText(R.string.wp_title_str);

        // Without night mode, the colours from the layout are kept.
        if (BrowserApplication.nightMode) {
            sysWpLay.setBackgroundColor(Color.parseColor("#000000"));
            backButton.setImageResource(com.cy.browser.R.drawable.return_night);
            titleTv.setTextColor(Color.parseColor("#FFFFFF"));
            btnEdit.setTextColor(Color.parseColor("#FFFFFF"));
            tab_layout.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#FFFFFF"));
            tab_layout.setBackgroundColor(Color.parseColor("#000000"));
            tab_layout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
            viewPager.setBackgroundColor(Color.parseColor("#000000"));
        }

        // Tab titles in page order: collect, uploaded by me, history.
        tabItems = new ArrayList<>();
        tabItems.add("收藏");
        tabItems.add("我上传的");
        tabItems.add("历史");

        backButton.setOnClickListener(v -> {
            onBackClick(v);
        });
        btnEdit.setOnClickListener(v -> {
            onEditClick(v);
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEditClick(View view) {
        // Each tap flips isEdit and applies it to the fragment on currentPage; any page index
        // other than 0 or 1 goes to the history fragment.
        isEdit = !isEdit;
        btnEdit.setText(isEdit ? "取消" : "编辑");

        if (currentPage == 0) {
            collectWpFragment.setEditMode(isEdit);
        } else if (currentPage == 1) {
            uploadWpFragment.setEditMode(isEdit);
        } else {
            historyWpFragment.setEditMode(isEdit);
        }
    }

    private void setEditData(boolean isData) {
        // An empty list resets the label to Edit. The text colour switches between a dark and a
        // light grey, and clicks are enabled only when there is data. For example, an empty
        // history page shows a light grey Edit that cannot be clicked.
        if (!isData) {
            btnEdit.setText("编辑");
        }
        btnEdit.setTextColor(Color.parseColor(isData ? "#333333" : "#C3C3C3"));
        btnEdit.setClickable(isData);
    }
}
