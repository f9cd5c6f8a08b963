/*
 * Serializable image URL with a selection flag that starts false; it has the same shape as
 * HistoryUploadInfo without the original and user name.
 */
package com.cy.browser.entity;

import java.io.Serializable;

public class UploadWallPagerInfo implements Serializable{
    private boolean choseState = false;
    private String imgUrl;

    public UploadWallPagerInfo() {

    }

    public boolean getChoseState() {
        return choseState;
    }

    public String getImgUrl() {
        return imgUrl;
    }
    public void setChoseState(boolean choseState) {
        this.choseState = choseState;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * URL first, then the initial selection state.
     */
    public UploadWallPagerInfo(String imgUrl, boolean choseState) {
        this.imgUrl = imgUrl;
        this.choseState = choseState;
    }
}
