/*
 * Serializable tree for a wallpaper listing. A wrapper holds one info object with index, page, a
 * tid string and a list of entries. Each entry describes one wallpaper by author image and name,
 * good count, static flag, shade type, thumbnail, URL, id, name and type id. Because the nested
 * classes are static, each level serializes without its enclosing instance.
 */
package com.cy.browser.entity;

import java.io.Serializable;
import java.util.List;

public class WallPagerEntity implements Serializable{

    /**
     * Null until set; the underscore in the field name carries into getWallpaper_info and
     * setWallpaper_info.
     */
    private WallpaperInfoBean wallpaper_info;

    public WallpaperInfoBean getWallpaper_info() {
        return wallpaper_info;
    }

    public void setWallpaper_info(WallpaperInfoBean wallpaper_info) {
        this.wallpaper_info = wallpaper_info;
    }

    public static class WallpaperInfoBean implements Serializable{

        /**
         * index and page are plain ints and read 0 when never set.
         */
        private int index;
        private int page;
        /**
         * tid is a String, unlike the numeric index and page.
         */
        private String tid;
        /**
         * Null rather than empty when never set, so check it before iterating.
         */
        private List<ListBean> list;

        public int getIndex() {
            return index;
        }

        public List<ListBean> getList() {
            return list;
        }

        public int getPage() {
            return page;
        }

        public String getTid() {
            return tid;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        /**
         * Unlike FavoritesBean's entries, these carry no selection flag.
         */
        public static class ListBean implements Serializable{

            private String authorimgurl;
            private String authorname;
            private int goodcount;
            /**
             * The getter is isIsstaticstate because the is-prefix for boolean getters is added to
             * a field name that already starts with "is".
             */
            private boolean isstaticstate;
            /**
             * An int, matching MainUi.setShadeType(int), while FavoritesBean stores shadetype as a
             * String.
             */
            private int shadetype;
            private String thumbnail;
            private String url;
            /**
             * An int like FavoritesBean's wallpaperid, so ids from both trees compare without
             * conversion.
             */
            private int wallpaperid;
            private String wallpapername;
            private int wallpapertypeid;

            public String getAuthorimgurl() {
                return authorimgurl;
            }

            public String getAuthorname() {
                return authorname;
            }

            public int getGoodcount() {
                return goodcount;
            }

            public int getShadetype() {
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

            public String getWallpapername() {
                return wallpapername;
            }

            public int getWallpapertypeid() {
                return wallpapertypeid;
            }

            public boolean isIsstaticstate() {
                return isstaticstate;
            }

            public void setAuthorimgurl(String authorimgurl) {
                this.authorimgurl = authorimgurl;
            }

            public void setAuthorname(String authorname) {
                this.authorname = authorname;
            }

            public void setGoodcount(int goodcount) {
                this.goodcount = goodcount;
            }

            public void setIsstaticstate(boolean isstaticstate) {
                this.isstaticstate = isstaticstate;
            }

            public void setShadetype(int shadetype) {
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

            public void setWallpapername(String wallpapername) {
                this.wallpapername = wallpapername;
            }

            public void setWallpapertypeid(int wallpapertypeid) {
                this.wallpapertypeid = wallpapertypeid;
            }
        }
    }
}
