package com.cy.browser.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cy.browser.fragment.BaseFragment;
import com.cy.browser.fragment.BookmarkFragment;
import com.cy.browser.fragment.FictionBookmarkFragment;
import com.cy.browser.fragment.HistoryFragment;

/**
 * The pages of the bookmark/history screen: bookmarks, novel bookmarks and history. In history
 * mode the order is reversed, so history is the first page.
 */
public class BookmarkHistoryFragmentPagerAdapter extends FragmentPagerAdapter {

    private final HistoryFragment historyFragment;
    private final BookmarkFragment bookmarkFragment;
    private final FictionBookmarkFragment fictionFragment;
    private final BaseFragment[] pages;
    private final String[] titles;

    public BookmarkHistoryFragmentPagerAdapter(FragmentManager fm, Context context, boolean historyMode) {
        super(fm);
        historyFragment = HistoryFragment.newInstance(0);
        historyFragment.setArguments(typeArgs(1));
        bookmarkFragment = BookmarkFragment.newInstance(1);
        bookmarkFragment.setArguments(typeArgs(2));
        fictionFragment = FictionBookmarkFragment.newInstance(2);
        fictionFragment.setArguments(typeArgs(3));

        String history = context.getString(2131820902);
        String fiction = context.getString(2131820888);
        String bookmark = context.getString(2131820886);
        if (historyMode) {
            pages = new BaseFragment[]{historyFragment, fictionFragment, bookmarkFragment};
            titles = new String[]{history, fiction, bookmark};
        } else {
            pages = new BaseFragment[]{bookmarkFragment, fictionFragment, historyFragment};
            titles = new String[]{bookmark, fiction, history};
        }
    }

    private static Bundle typeArgs(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void resetScroll() {
        historyFragment.scrollTo(0, 0.0F, 0.0F);
        bookmarkFragment.scrollTo(0, 0.0F, 0.0F);
        fictionFragment.scrollTo(0, 0.0F, 0.0F);
    }

    public void refresh() {
        bookmarkFragment.applyTheme();
        historyFragment.applyTheme();
        fictionFragment.applyTheme();
    }

    public void setSearchListener(SearchFragmentPagerAdapter.SearchListener listener) {
        historyFragment.setCallback(listener);
        bookmarkFragment.setCallback(listener);
        fictionFragment.setCallback(listener);
    }
}
