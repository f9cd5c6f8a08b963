/*
 * Serializable entry that pairs an original value, an image URL and a user name with a selection
 * flag. It can be built empty and filled through setters, or built all at once.
 */
package com.cy.browser.entity;

import java.io.Serializable;

public class HistoryUploadInfo implements Serializable {
    /**
     * A primitive starting at false, so unlike the boxed flag in FavoritesBean entries it can
     * never be null.
     */
    private boolean choseState = false;
    private String original;
    private String imgUrl;
    private String userName;

    public HistoryUploadInfo() {

    }

    public boolean getChoseState() {
        return choseState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOriginal() {
        return original;
    }

    public String getUserName() {
        return userName;
    }

    public void setChoseState(boolean choseState) {
        this.choseState = choseState;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Arguments come in the order original, imgUrl, userName, then choseState; the three strings
     * share a type, so swapping them still compiles.
     */
    public HistoryUploadInfo(String original, String imgUrl, String userName, boolean choseState) {
        this.original = original;
        this.imgUrl = imgUrl;
        this.userName = userName;
        this.choseState = choseState;
    }
}
