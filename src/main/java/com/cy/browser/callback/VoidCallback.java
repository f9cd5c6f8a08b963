/*
 * Callback interface with one run method that takes no arguments and returns nothing.
 */
package com.cy.browser.callback;

public interface VoidCallback {
    void run();
}
