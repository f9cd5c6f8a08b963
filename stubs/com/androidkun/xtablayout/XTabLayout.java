// Stand-in for the XTabLayout widget (com.androidkun.xtablayout.XTabLayout), which no registry
// serves. The app calls only members that material's TabLayout has, so it is that widget.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
