/*
 * Single-method callback interface signalling completion, taking and returning nothing.
 */
package com.cy.browser.callback;

public interface ActionCallback {
    void onComplete();
}
