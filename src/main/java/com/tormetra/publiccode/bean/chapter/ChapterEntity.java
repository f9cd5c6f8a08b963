package com.tormetra.publiccode.bean.chapter;

/**
 * A chapter for the novel reader: its page link and title.
 */
public class ChapterEntity {
    private String link;
    private String title;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
