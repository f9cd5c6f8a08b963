/*
 * Mutable download record. File name, path and MIME type are public fields with accessors, while
 * progress and total are private with setters only.
 */
package com.cy.browser.entity;

public class DownloadInfo {
    /**
     * Both are ints, so counts beyond Integer.MAX_VALUE can't be stored, unlike the long fileSize
     * in BrowserUi.onDownloadStart.
     */
    private int progress;
    private int total;
    public String fileName;
    public String filePath;
    public String mimeType;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
    public String getMimeType() {
        return mimeType;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    public String getFileName() {
        return fileName;
    }
}
