/*
 * Serves fragments from a caller-supplied list and titles from a parallel list, both kept as
 * given. Position i always pairs fragments.get(i) with titles.get(i).
 */
package com.cy.browser.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a fixed list of fragments, titled by the list of titles in the same order.
 */
public class MyPagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final ArrayList<Fragment> fragments;

    public MyPagerFragmentAdapter(FragmentManager fm, List<String> titles, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles must hold at least as many entries,
        // or getPageTitle throws IndexOutOfBoundsException for the missing positions.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
