package com.tormetra.publiccode.interfaces;

import android.widget.EditText;

/**
 * What the find-in-page bar asks of the browser.
 */
public interface FindCallback {
    /**
     * 1 find backward, 2 find forward, 3 clear the highlights, 4 close the find bar.
     */
    void onFindAction(int action);

    /**
     * Highlights every match of the text in the current page.
     */
    void findAll(String text);

    /**
     * Hands over the find bar's input field.
     */
    void bindSearchInput(EditText editText);
}
