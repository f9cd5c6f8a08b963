/*
 * Backs a three-tab pager with one history fragment, one fiction-bookmark fragment and one
 * bookmark fragment, all created once in the constructor. Titles come from string resources in the
 * same order as getItem. The remaining public methods forward each call to all three fragments:
 * page type, scroll reset, theme reapply, release and the search callback. Callers that use those
 * methods work on the instances held here.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cy.browser.fragment.BookmarkFragment;
import com.cy.browser.fragment.FictionBookmarkFragment;
import com.cy.browser.fragment.HistoryFragment;
import com.cy.browser.R;

public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private HistoryFragment historyFragment;
    private BookmarkFragment bookmarkFragment;
    private final FictionBookmarkFragment fictionFragment;

    public SearchFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        // Its length of three is what getCount reports, and its order must match the branches in
        // getItem.
        titles = new String[]{context.getString(R.string.tab_history),
                context.getString(R.string.tab_novel_bookmark), context.getString(R.string.tab_bookmark)};
        // Each fragment gets a Bundle with a "type" key, 1 for history, 3 for fiction and 2 for
        // bookmarks, and history also gets "type_from" set to true. setArguments has to run before
        // a fragment is added to a manager, which is why it happens here.
        historyFragment = HistoryFragment.newInstance(0);
        Bundle historyArgs = new Bundle();
        historyArgs.putInt("type", 1);
        historyArgs.putBoolean("type_from", true);

        fictionFragment = FictionBookmarkFragment.newInstance(1);
        Bundle fictionArgs = new Bundle();
        fictionArgs.putInt("type", 3);
        fictionFragment.setArguments(fictionArgs);

        historyFragment.setArguments(historyArgs);
        bookmarkFragment = BookmarkFragment.newInstance(1);
        Bundle bookmarkArgs = new Bundle();
        bookmarkArgs.putInt("type", 2);
        bookmarkFragment.setArguments(bookmarkArgs);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls to the bookmark fragment, so position 2 and
        // anything above it return the same instance.
        if (position == 0) {
            return historyFragment;
        } else if (position == 1) {
            return fictionFragment;
        } else {
            return bookmarkFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0 to 2 throws.
        return titles[position];
    }

    public void setPageType(int type) {
        historyFragment.setType(type);
        bookmarkFragment.setType(type);
        fictionFragment.setType(type);
    }

    /**
     * Sends each fragment back to the start with position 0 and zero offsets.
     */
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

    public void release() {
        historyFragment.release();
        bookmarkFragment.release();
        fictionFragment.release();
    }

    /**
     * The same listener instance is shared by all three fragments.
     */
    public void setSearchListener(SearchListener listener) {
        historyFragment.setCallback(listener);
        bookmarkFragment.setCallback(listener);
        fictionFragment.setCallback(listener);
    }

    /**
     * Receives the query text a fragment wants searched.
     */
    public interface SearchListener {

        void onSearch(String query);
    }
}
