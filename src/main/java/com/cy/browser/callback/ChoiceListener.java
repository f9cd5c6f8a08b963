/*
 * Two-method listener with one callback for a positive choice and one for a negative choice.
 */
package com.cy.browser.callback;

public interface ChoiceListener {
    void onPositive();
    void onNegative();
}
