package com.cy.browser.share;

/**
 * What BrowserUi.getShareInfo hands out: the source of the page to share.
 */
public interface ShareTarget {
}
