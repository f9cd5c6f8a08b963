/*
 * Callback reporting a view, its position and its new checked state.
 */
package com.cy.browser.adapter;

import android.view.View;

public interface OnCheckChangeListener {

    void onCheckChanged(View view, int position, boolean isChecked);
}
