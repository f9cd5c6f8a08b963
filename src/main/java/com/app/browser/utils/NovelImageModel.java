/*
 * A plain value holder. The three fields are set only by the constructor and have no setters, so
 * an entry does not change after it is built; each holds whatever was passed, null included.
 */
package com.app.browser.utils;

/**
 * One novel entry of the home grids: its title, its page URL and the path of its cover image.
 */
public class NovelImageModel {

    private String title;
    private String url;
    private String filePath;

    public NovelImageModel(String title, String url, String filePath) {
        this.title = title;
        this.url = url;
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
