/*
 * Read-only article record with type, title, cover, URL and author. It has no setters or
 * constructor arguments, so its fields stay null unless set by reflection.
 */
package com.cy.browser.entity;

public class ArticleInfo {

    public String getType() {
        return type;
    }

    private String type;
    public String getTitle() {
        return title;
    }
    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    private String title;
    private String cover;
    private String url;
    private String author;

}
