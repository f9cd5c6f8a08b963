/*
 * Lets the user review, disable, re-enable and switch the icon style of the saved daytime and
 * night wallpaper codes, with one pager page for each, and applies them by posting an EventBus
 * event. The codes live in ConfigPrefs. Each button writes there at once, and updateState reads
 * them back to draw the status row. Disabling clears a code and keeps it in a backup field, and
 * onDestroy writes any backups back unless apply was pressed, so leaving without applying restores
 * them. onCreate must run initViews before setupPager, because the pager setup calls updateState,
 * which touches the bound views.
 */
package com.cy.browser;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.cy.browser.fragment.StyledisplayFragment;
import com.cy.browser.event.MessageEvent;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.ThemeUtils;
import com.cy.browser.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class MineWallpagerActivity extends BaseActivity {
    /**
     * Cached copies of the ConfigPrefs codes; an empty string means the page has no wallpaper, and
     * updateState and onToggleClick re-read them after each write.
     */
    private String nightWallpaperCode;
    private String dayWallpaperCode;
    // Codes saved while a wallpaper is disabled; restored on re-enable or when leaving without applying
    private String dayBackupCode = "";
    private String nightBackupCode = "";
    /**
     * 0 is the daytime page and 1 the night page; the toggle, mode and apply handlers all act on
     * the page stored here.
     */
    private int currentPage = 0;

    /**
     * Taken from the first segment of the current page's code by updateState and flipped by
     * onModeClick.
     */
    private boolean lightIcon = true;
    /**
     * True while the current page's toggle offers disabling; onToggleClick picks its branch from
     * it.
     */
    private boolean isOpen = true;
    /**
     * Once set by onApplyClick, onDestroy leaves ConfigPrefs as it is instead of writing the
     * backups back.
     */
    private boolean apply = false;
    private ImageView backImg;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView statusImage;
    private ImageView confirmImg;

    private void setupPager() {
        // The codes are read before the pages are built, so the first updateState already has
        // values to compare.
        nightWallpaperCode = ConfigPrefs.getNightWallpaperUrl(this);
        dayWallpaperCode = ConfigPrefs.getDaytimeWallpaperUrl(this);

        // The order is fixed as daytime then night, so a list index equals the currentPage value
        // for that page.
        final List<Fragment> fragments = new ArrayList<>();
        dayFragment = new StyledisplayFragment(this);
        fragments.add(dayFragment);
        nightFragment = new StyledisplayFragment(this);
        fragments.add(nightFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NotNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NotNull
            @Override
            public Object instantiateItem(@NotNull ViewGroup container, int position) {
                // After a re-creation the pager shows the pages the system restored, so the fields
                // follow them.
                Object page = super.instantiateItem(container, position);
                if (position == 0) dayFragment = (StyledisplayFragment) page;
                else nightFragment = (StyledisplayFragment) page;
                return page;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("日间壁纸");
        tabLayout.getTabAt(1).setText("夜间壁纸");
        // The opening page follows the global night flag: page 1 in night mode, otherwise page 0.
        if (BrowserApplication.nightMode) viewPager.setCurrentItem(1);
        else viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Stored before the refresh so the toggle, mode and apply handlers act on the page
                // now shown.
                currentPage = position;
                try {
                    if (position == 0) {
                        dayFragment.refreshPreview(position);
                    } else {
                        nightFragment.refreshPreview(position);
                    }
                    updateState(position);
                } catch (IndexOutOfBoundsException e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The change listener is attached after setCurrentItem, so it does not fire for the
        // opening page; currentPage and the status row are set by hand here instead.
        currentPage = BrowserApplication.nightMode ? 1 : 0;
        updateState(currentPage);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onToggleClick(View v) {
        // Disabling path: the page's code moves into its backup and its ConfigPrefs entry is
        // cleared.
        if (isOpen) {
            if (currentPage == 0) {
                // The backup is taken before the entry is cleared, so re-enabling or onDestroy can
                // write the code back.
                dayBackupCode = dayWallpaperCode;
                ConfigPrefs.setDaytimeWallpaperUrl(this, "");
                dayFragment.refreshPreview(currentPage);
            } else {
                nightBackupCode = nightWallpaperCode;
                ConfigPrefs.setNightWallpaperUrl(this, "");
                nightFragment.refreshPreview(currentPage);
            }

            authorityTv.setText("启用");
            // With the entry now empty and a backup present, updateState takes its
            // disabled-with-backup branch and sets isOpen to false.
            updateState(currentPage);
            authorityImg.setImageResource(R.drawable.wp_icon_style_disabled);
            iconModeText.setTextColor(Color.parseColor("#FF999999"));
        } else {
            if (currentPage == 0) {
                // Only a non-empty backup is restored; clearing it afterwards stops onDestroy from
                // writing it a second time.
                if (!dayBackupCode.equals("")) {
                    ConfigPrefs.setDaytimeWallpaperUrl(this, dayBackupCode);
                    dayBackupCode = "";
                }
                // Re-read so the cached field matches what ConfigPrefs now holds.
                dayWallpaperCode = ConfigPrefs.getDaytimeWallpaperUrl(this);
                dayFragment.refreshPreview(currentPage);
            } else {
                if (!nightBackupCode.equals("")) {
                    ConfigPrefs.setNightWallpaperUrl(this, nightBackupCode);
                    nightBackupCode = "";
                }
                nightWallpaperCode = ConfigPrefs.getNightWallpaperUrl(this);
                nightFragment.refreshPreview(currentPage);
            }
            authorityTv.setText("停用");
            updateState(currentPage);
        }
    }

    /**
     * Re-reads both codes from ConfigPrefs and sets one of three states for the page. Applied
     * means the toggle offers disabling and the icon row is clickable. Disabled with a backup
     * means the toggle offers enabling and isOpen is false. With no code and no backup, the toggle
     * is not clickable. Colors follow BrowserApplication.nightMode, the same flag initViews uses
     * for its dark styling.
     */
    private void updateState(int position) {
        // Both codes are re-read on every call, so each write made by the click handlers shows up
        // here.
        nightWallpaperCode = ConfigPrefs.getNightWallpaperUrl(this);
        dayWallpaperCode = ConfigPrefs.getDaytimeWallpaperUrl(this);
        boolean applied;
        if (position == 0) {
            applied = !dayWallpaperCode.equals("");
        } else {
            applied = !nightWallpaperCode.equals("");
        }

        if (applied) {
            if (BrowserApplication.nightMode) {
                statusImage.setImageResource(R.drawable.wp_status_night);
                authorityTv.setTextColor(Color.parseColor("#FFFFFF"));
                authorityImg.setImageResource(R.drawable.wp_icon_style_night);
                iconModeText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                statusImage.setImageResource(R.drawable.wp_status_day);
                authorityTv.setTextColor(Color.parseColor("#FF444444"));
                authorityImg.setImageResource(R.drawable.wp_icon_style_day);
                iconModeText.setTextColor(Color.parseColor("#FF444444"));
            }
            // The first segment of a wallpaper code is the light-icon flag
            if (position == 0)
                lightIcon = dayWallpaperCode.split(".viax")[0].equals("true");
            else lightIcon = nightWallpaperCode.split(".viax")[0].equals("true");

            authorityTv.setText("停用");
            isOpen = true;
            iconModeText.setText(lightIcon ? "浅色图标" : "深色图标");
            iconModeLayout.setClickable(true);
            toggleLayout.setClickable(true);
        } else {
            // True when no backup exists; the page then has nothing to restore, so the toggle
            // becomes unclickable and isOpen keeps its earlier value.
            boolean backup;
            if (position == 0) {
                backup = dayBackupCode.equals("");
            } else {
                backup = nightBackupCode.equals("");
            }
            if (backup) {
                statusImage.setImageResource(R.drawable.wp_status_disabled);
                authorityTv.setTextColor(Color.parseColor("#FF999999"));
                toggleLayout.setClickable(false);
            } else {
                statusImage.setImageResource(BrowserApplication.nightMode ? R.drawable.wp_status_night : R.drawable.wp_status_day);
                authorityTv.setTextColor(Color.parseColor(BrowserApplication.nightMode ? "#FFFFFF" : "#FF444444"));
                toggleLayout.setClickable(true);
                isOpen = false;
                authorityTv.setText("启用");
            }
            authorityImg.setImageResource(R.drawable.wp_icon_style_disabled);
            iconModeText.setTextColor(Color.parseColor("#FF999999"));
            iconModeLayout.setClickable(false);
        }
    }

    private void onModeClick(View v) {
        // Flips the flag and relabels the row at once; the new value goes into the first segment
        // of the stored code.
        lightIcon = !lightIcon;
        iconModeText.setText(lightIcon ? "浅色图标" : "深色图标");
        try {
            if (currentPage == 0) {
                // The unmodified code becomes the backup, so leaving without applying restores the
                // style that was there before.
                dayBackupCode = dayWallpaperCode;
                dayFragment.setCustomEnabled(lightIcon);
                if (dayWallpaperCode != null) {
                    // Example: "true,viaxA,viaxB" splits into "true", "A" and "B", and with
                    // lightIcon false it is rebuilt as "false,viaxA,viaxB"; any segments after the
                    // third are dropped.
                    String[] splits = dayWallpaperCode.split(",viax");
                    String setCode = lightIcon + ",viax" + splits[1] + ",viax" + splits[2];
                    ConfigPrefs.setDaytimeWallpaperUrl(this, setCode);
                }
            } else {
                nightBackupCode = nightWallpaperCode;
                nightFragment.setCustomEnabled(lightIcon);
                if (dayWallpaperCode != null) {
                    String[] splits = nightWallpaperCode.split(",viax");
                    String setCode = lightIcon + ",viax" + splits[1] + ",viax" + splits[2];
                    ConfigPrefs.setNightWallpaperUrl(this, setCode);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.fillInStackTrace();
        }
    }

    private TextView titleText;

    private RelativeLayout iconModeLayout;
    private ImageView authorityImg;
    private TextView iconModeText;
    private TextView authorityTv;
    private RelativeLayout toggleLayout;

    private RoundImageView wallPagerImg;
    private StyledisplayFragment dayFragment;
    private StyledisplayFragment nightFragment;
    private RelativeLayout headLayout;
    private RelativeLayout contentLayout;
    private LinearLayout bottomLlinerLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout settingsLayout;
    private View bottomLine;

    private void onApplyClick(View v) {
        // The flag is set before the empty check, so after any press onDestroy keeps ConfigPrefs
        // as it stands.
        apply = true;
        if (currentPage == 0) {
            // There is nothing to apply only when the page has neither a current code nor a
            // backup.
            if (dayWallpaperCode.equals("") && dayBackupCode.equals("")) {
                Toast.makeText(this, "暂无壁纸，无需修改", Toast.LENGTH_SHORT).show();
            } else {
                // The event carries an empty string as its value; the codes are already written to
                // ConfigPrefs.
                EventBus.getDefault().post(MessageEvent.create("onSetUpWallPagerCode", ""));
                Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            if (nightWallpaperCode.equals("") && nightBackupCode.equals("")) {
                Toast.makeText(this, "暂无壁纸，无需修改", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(MessageEvent.create("onSetUpWallPagerCode", ""));
                Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static MineWallpagerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initViews();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this activity, so a newer instance's handle survives
        // an older one being destroyed.
        if (instance == this) {
            instance = null;
        }
        // Without apply, every disable or style change is undone by writing the saved backups back
        // to ConfigPrefs.
        if (!apply) {
            if (!nightBackupCode.equals("")) ConfigPrefs.setNightWallpaperUrl(this, nightBackupCode);
            if (!dayBackupCode.equals("")) ConfigPrefs.setDaytimeWallpaperUrl(this, dayBackupCode);
        }
    }

    @Override
    public void initViews() {
        ThemeUtils.applyWindowStyle(this, 3);
        backImg = findViewById(R.id.more_back_img);
        viewPager = findViewById(R.id.viewpagers);
        tabLayout = findViewById(R.id.tab_view_xtab);
        backImg.setOnClickListener(v -> onBackClick(v));
        confirmImg = findViewById(R.id.wallpager_confirm_img);
        iconModeLayout = findViewById(R.id.more_authority_ll);
        authorityImg = findViewById(R.id.mwallpager_authority_img);
        statusImage = findViewById(R.id.mwallpager_green_img);
        iconModeText = findViewById(R.id.mwallpager_authority_tv);
        authorityTv = findViewById(R.id.mwallpager_status_tv);
        toggleLayout = findViewById(R.id.authority_layout);
        bottomLine = findViewById(R.id.wallpager_head_line);
        wallPagerImg = findViewById(R.id.wallpager_show_img);
        titleText = findViewById(R.id.wallpager_title_tv);

        headLayout = findViewById(R.id.wallpager_head_ll);
        bottomLlinerLayout = findViewById(R.id.mwallpager_bottom_ll);
        confirmLayout = findViewById(R.id.wallpager_confirm_ll);
        settingsLayout = findViewById(R.id.wallpager_settings_layout);
        contentLayout = findViewById(R.id.wallpager_content_ll);
        // In night mode the dark colours and night icons are set here; updateState later repeats
        // the status row colours for each page.
        if (BrowserApplication.nightMode) {
            bottomLine.setVisibility(View.GONE);
            headLayout.setBackgroundColor(Color.parseColor("#181818"));
            contentLayout.setBackgroundColor(Color.parseColor("#181818"));
            backImg.setImageResource(R.drawable.return_night);
            confirmImg.setImageResource(R.drawable.wp_apply_night);
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
            tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#FFFFFF"));
            bottomLlinerLayout.setBackgroundColor(Color.parseColor("#181818"));
            statusImage.setImageResource(R.drawable.wp_status_night);
            authorityTv.setTextColor(Color.parseColor("#FFFFFF"));
            authorityImg.setImageResource(R.drawable.wp_icon_style_night);
            iconModeText.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Listeners are attached last, after every view they reach through the handlers has been
        // found.
        confirmImg.setOnClickListener(v -> onApplyClick(v));
        iconModeLayout.setOnClickListener(v -> onModeClick(v));
        toggleLayout.setOnClickListener(v -> onToggleClick(v));
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_wallpager;
    }
}
