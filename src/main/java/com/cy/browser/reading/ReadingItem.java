package com.cy.browser.reading;

/**
 * A saved reading position: the page's title and its address.
 */
public class ReadingItem {
    private final String title;
    private final String url;

    public ReadingItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
