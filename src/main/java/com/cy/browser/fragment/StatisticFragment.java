/*
 * Records the attaching Context in onAttach so subclasses can reach the host; the field stays null
 * until onAttach runs.
 */
package com.cy.browser.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the home page fragment. hostContext is the activity the fragment is attached to.
 */
public class StatisticFragment extends Fragment {

    protected Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }
}
