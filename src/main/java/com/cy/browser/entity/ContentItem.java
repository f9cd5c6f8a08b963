package com.cy.browser.entity;

/**
 * Item type used for both bookmark and history lists in BrowserUi. Not Serializable, unlike the
 * entity beans, so it cannot go into a Bundle as Serializable.
 */
public class ContentItem {

    /**
     * Defaults to 0 and has a setter only.
     */
    private int id;
    private String name;
    private String author;
    private String category;
    private String description;

    public String getLink() {
        return link;
    }

    private String link;
    private String imageUrl;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

}
