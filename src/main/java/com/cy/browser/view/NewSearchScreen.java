/*
 * A search screen built from a tab strip above a ViewPager whose pages come from
 * SearchFragmentPagerAdapter. The constructor inflates the layout, styles the strip for day or
 * night mode, connects the strip to the pager and opens the given initial page. A search made on
 * any page closes the search UI through the frame and then opens the query in a tab through the
 * controller. Public methods forward theme, page-type, selection and reset requests to the strip,
 * the pager or its adapter.
 */
package com.cy.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.core.controller.BrowserFrame;
import com.cy.browser.core.controller.TabController;
import com.app.browser.utils.DensityUtils;
import com.app.browser.utils.EventLogger;

import com.cy.browser.R;

public class NewSearchScreen extends FrameLayout {

    private final int initialPage;
    private TabController controller;

    private BrowserFrame frame;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private Context context;

    private SearchFragmentPagerAdapter pagerAdapter;

    public NewSearchScreen(final Context context, TabController controller, BrowserFrame frame, int initialPage) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.frame = frame;
        this.initialPage = initialPage;
        setupViews(initialPage);
    }

    private void setupViews(int initialPage) {
        setBackgroundColor(Color.parseColor("#EEEEEE"));

        LayoutInflater.from(context).inflate(R.layout.tab_pager_screen, this);
        tabStrip = findViewById(R.id.screen_tabs);
        viewPager = findViewById(R.id.screen_pager);

        tabStrip.setShouldExpand(true);
        // Night mode uses one fixed gray for the strip text; day mode uses a color resource.
        if(BrowserApplication.nightMode){
            tabStrip.setTextColor(Color.parseColor("#999999"));
        }else {
            tabStrip.setTextColorResource(R.drawable.tab_strip_text_color);
        }
        tabStrip.setTextSize(DensityUtils.sp2px(16.0F));
        tabStrip.setIndicatorColorResource(R.color.tab_indicator);
        tabStrip.setIndicatorHeight(DensityUtils.dp2px(3));
        tabStrip.setIndicatorInteval(DensityUtils.dp2px(5));
        tabStrip.setUnderlineHeight(DensityUtils.dp2px(1));
        tabStrip.setUnderlineColorResource(R.color.gray);

        // Converts 4dp to pixels for the display's density, so a density of 2.0 gives a margin of
        // 8px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // Keeps up to three pages on each side of the current page alive instead of recreating
        // them while paging.
        viewPager.setOffscreenPageLimit(3);

        // The context must be a BrowserActivity, since its support FragmentManager hosts the page
        // fragments; any other context fails this cast.
        pagerAdapter = new SearchFragmentPagerAdapter(((BrowserActivity) context).getSupportFragmentManager(), context);

        pagerAdapter.setSearchListener(new SearchFragmentPagerAdapter.SearchListener() {
            @Override
            public void onSearch(String s) {
                // The search UI is dismissed before the URL or query is opened in a tab.
                frame.dismissSearch();
                controller.openUrlInTab(null, s);
            }
        });


        viewPager.setAdapter(pagerAdapter);
        // The strip reads its titles and page count from the pager, so it is attached only after
        // the adapter is set.
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll callback, so page contents are reset continuously while
                // the user swipes between pages.
                pagerAdapter.resetScroll();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs last, once the adapter and the strip are both attached.
        viewPager.setCurrentItem(initialPage);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EventLogger.recordEvent("Test", "searchscreen  ondraw");

    }

    public void setBottomPermissionView(int type) {
        if (pagerAdapter != null) {
            pagerAdapter.setPageType(type);
        }
    }

    public void setVpSelectItem(int index) {
        viewPager.setCurrentItem(index);
    }

    public void reloadPages(){
        if(pagerAdapter != null){
            pagerAdapter.release();
        }
    }

    /**
     * Uses the given TypedValue's resourceId as the strip background, repeats the day or night
     * text color choice from setup, then asks the adapter to refresh its pages.
     */
    public void applyTheme(TypedValue color) {

        tabStrip.setBackgroundResource(color.resourceId);

        if(BrowserApplication.nightMode){
            tabStrip.setTextColor(Color.parseColor("#999999"));
        }else {
            tabStrip.setTextColorResource(R.drawable.tab_strip_text_color);
        }

        pagerAdapter.refresh();
    }

    public void updatePageTitles() {
        pagerAdapter.resetScroll();
    }
}
