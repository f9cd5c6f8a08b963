/*
 * Reorders the pages of SearchFragmentPagerAdapter without rebuilding them. Every position is
 * mapped through page before the parent is asked, so each fragment and its title always move
 * together.
 */
package com.cy.browser.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The pages of the bookmark/history screen: the search screen's history, novel bookmark and
 * bookmark pages. In history mode they keep that order; otherwise it is reversed, so bookmarks
 * are the first page.
 */
public class BookmarkHistoryFragmentPagerAdapter extends SearchFragmentPagerAdapter {

    private final boolean historyMode;

    public BookmarkHistoryFragmentPagerAdapter(FragmentManager fm, Context context, boolean historyMode) {
        super(fm, context);
        this.historyMode = historyMode;
    }

    /**
     * With three pages, position 0 maps to 2, 1 stays at 1, and 2 maps to 0. getCount comes from
     * the parent, so the reversal follows its page count.
     */
    private int page(int position) {
        return historyMode ? position : getCount() - 1 - position;
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(page(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(page(position));
    }
}
