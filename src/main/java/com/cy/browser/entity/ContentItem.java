/*
 * Mutable item with id, tag color, site id, category, icon, link and title; BrowserUi.getBookmarks
 * and getHistoryList return lists of it.
 */
package com.cy.browser.entity;

public class ContentItem {

    private int id;
    /**
     * Colors, ids and links are kept as raw strings, and nothing here parses or checks them.
     */
    private String tagColor;
    private String siteId;
    private String category;
    private String icon;

    public String getLink() {
        return link;
    }

    private String link;
    private String title;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

}
