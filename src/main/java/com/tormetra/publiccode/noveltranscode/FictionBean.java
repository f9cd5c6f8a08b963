package com.tormetra.publiccode.noveltranscode;

/**
 * The novel shown in a tab: its title and the URL of its page.
 */
public class FictionBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
