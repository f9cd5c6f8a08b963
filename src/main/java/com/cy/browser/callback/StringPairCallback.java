/*
 * Callback interface delivering two string values together through one onResult call.
 */
package com.cy.browser.callback;

public interface StringPairCallback {
    void onResult(String firstValue, String secondValue);
}
