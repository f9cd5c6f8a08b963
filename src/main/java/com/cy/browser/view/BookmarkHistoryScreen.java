/*
 * A frame holding a tab strip above a ViewPager whose pages come from
 * BookmarkHistoryFragmentPagerAdapter, built with the historyMode flag. A URL chosen through the
 * adapter's search listener goes straight to the callback's onResult, and refresh forwards to the
 * adapter. The context has to be a BookmarkHistoryActivity, because its fragment manager is
 * obtained by casting it.
 */
package com.cy.browser.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.adapter.BookmarkHistoryFragmentPagerAdapter;
import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.app.browser.utils.ScreenUtils;

import com.cy.browser.R;

public class BookmarkHistoryScreen extends FrameLayout {
	
	private Context context;

	private boolean historyMode;


	private BookmarkHistoryActivity.ResultCallback listener;

	private PagerSlidingTabStrip tabStrip;
	
	private int initialPage;

	private BookmarkHistoryFragmentPagerAdapter pagerAdapter;

	private ViewPager viewPager;
	public BookmarkHistoryScreen(Context context, BookmarkHistoryActivity.ResultCallback callback,
		int initialPage, boolean historyMode) {
		super(context);
		this.context = context;
		listener = callback;
		this.initialPage = initialPage;
		this.historyMode = historyMode;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.tab_pager_screen, this);
		tabStrip = findViewById(R.id.screen_tabs);
		
		viewPager = findViewById(R.id.screen_pager);
		
		tabStrip.setShouldExpand(true);
		tabStrip.setTextColorResource(R.drawable.tab_strip_text_color);
		tabStrip.setTextSize(ScreenUtils.sp(16.0f));
		tabStrip.setIndicatorColorResource(R.color.tab_indicator);

		tabStrip.setIndicatorHeight(ScreenUtils.dp(3));
		tabStrip.setIndicatorInteval(ScreenUtils.dp(5));
		tabStrip.setUnderlineHeight(ScreenUtils.dp(1));
		tabStrip.setUnderlineColorResource(R.color.gray);

		// Converts 4 dp to pixels for the gap between pages, e.g. 8 px at density 2.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		
		// This cast throws ClassCastException for any other kind of context.
		pagerAdapter = new BookmarkHistoryFragmentPagerAdapter(
				((BookmarkHistoryActivity) context).getSupportFragmentManager(), context, historyMode);
		pagerAdapter.setSearchListener(new SearchFragmentPagerAdapter.SearchListener() {
			
			@Override
			public void onSearch(String url) {
				listener.onResult(url);
			}
		});
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Called on every scroll step, so the adapter's scroll reset runs repeatedly
				// during a swipe.
				pagerAdapter.resetScroll();
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The pager already starts on page 0, so only another page needs selecting.
		if (initialPage != 0) {
			viewPager.setCurrentItem(initialPage);
		}
	}

	public void refresh() {
		if (pagerAdapter!=null) {
			pagerAdapter.refresh();
		}
	}
}
