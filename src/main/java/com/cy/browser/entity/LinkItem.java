/*
 * Mutable link entry pairing an int type with a title and URL, each with a getter and setter. No
 * value is checked, and no constants for the type are defined here.
 */
package com.cy.browser.entity;

public class LinkItem {
    //类型
    private int type;
    //名字
    private String title;
    //URL
    private String url;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
