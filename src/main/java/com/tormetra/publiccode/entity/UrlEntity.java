/*
 * Mutable bean for one stored URL row; fields are filled through setters after construction, as
 * NovelBookmarkDao does with title, url, timestamp and type 3.
 */
package com.tormetra.publiccode.entity;

/**
 * One history, bookmark or novel-bookmark row. The timestamp identifies the row (it is also the
 * id sent to the sync server). type: 1 history, 2 bookmark, 3 novel bookmark. A bookmark is a
 * folder or a link (filetype) and sits under the folder parentfileid (0 = root).
 */
public class UrlEntity {
    private String title;
    private String url;
    /**
     * Row identity: NovelBookmarkDao.delete matches on it, so rows sharing a timestamp are deleted
     * together.
     */
    private long timestamp;
    private int type;
    /**
     * Sort key among rows; the sync test sends 3 for a local bookmark and expects the server to
     * hold 3.
     */
    private long orderby;
    /**
     * The sync test builds link rows with 0 and expects 1 back for its folder row.
     */
    private int filetype;
    /**
     * 0 places the row at the root; otherwise it holds the folder's timestamp, as bookmark 2001
     * sits under folder 2000 in the sync test.
     */
    private long parentfileid;
    private int weight;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOrderby() {
        return orderby;
    }

    public void setOrderby(long orderby) {
        this.orderby = orderby;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public long getParentfileid() {
        return parentfileid;
    }

    public void setParentfileid(long parentfileid) {
        this.parentfileid = parentfileid;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /** Whether the row is the one picked in a folder list. */
    public boolean isCheck() {
        return check;
    }
}
