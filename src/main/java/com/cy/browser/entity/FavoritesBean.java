/*
 * Serializable tree with a code and a result that holds a list of wallpaper entries. Each entry
 * carries author name, shade type, thumbnail, URL, id and a selection flag. Every level implements
 * Serializable, so the whole tree can go into a Bundle or Intent extra.
 */
package com.cy.browser.entity;

import java.io.Serializable;
import java.util.List;

public class FavoritesBean implements Serializable {

    private int code;
    /**
     * Null until setResult is called, so check it before reading getWallpaperinfo.
     */
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so instances hold no reference to a FavoritesBean and serialize on their own.
     */
    public static class ResultBean implements Serializable{

        private List<WallpaperinfoBean> wallpaperinfo;

        public List<WallpaperinfoBean> getWallpaperinfo() {
            return wallpaperinfo;
        }

        public void setWallpaperinfo(List<WallpaperinfoBean> wallpaperinfo) {
            this.wallpaperinfo = wallpaperinfo;
        }

        public static class WallpaperinfoBean implements Serializable{

            /**
             * Boxed and starting at false, but setChoseState accepts null; unboxing a null result
             * from getChoseState throws NullPointerException.
             */
            private Boolean choseState = false;
            private String authorname;
            /**
             * A String here, whereas WallPagerEntity's ListBean and MainUi.setShadeType use int.
             */
            private String shadetype;
            private String thumbnail;
            private String url;
            private int wallpaperid;

            public String getAuthorname() {
                return authorname;
            }
            public Boolean getChoseState() {
                return choseState;
            }

            public String getShadetype() {
                return shadetype;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getUrl() {
                return url;
            }

            public int getWallpaperid() {
                return wallpaperid;
            }

            public void setAuthorname(String authorname) {
                this.authorname = authorname;
            }

            public void setChoseState(Boolean choseState) {
                this.choseState = choseState;
            }

            public void setShadetype(String shadetype) {
                this.shadetype = shadetype;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWallpaperid(int wallpaperid) {
                this.wallpaperid = wallpaperid;
            }
        }
    }


}
