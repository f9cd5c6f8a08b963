/*
 * Holder of one found media item's strings; the fields are set only in the constructor, there are
 * no setters, and none is checked for null.
 */
package com.cy.browser.webViewVideo;

/**
 * A media item found on a page: its title, media URL and page URL.
 */
public class WebVideBean {
    private String title;
    private String videoUrl;
    private String pageUrl;

    public WebVideBean(String title, String videoUrl, String pageUrl) {
        this.title = title;
        this.videoUrl = videoUrl;
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
