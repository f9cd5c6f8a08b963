/*
 * Callback interface delivering a single string value through onMessage.
 */
package com.cy.browser.callback;

public interface StringCallback {
    void onMessage(String value);
}
