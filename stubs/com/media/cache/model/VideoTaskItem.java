// Stand-in for the video cache task (com.media.cache.model.VideoTaskItem), which no registry
// serves: one video URL, where it is cached and how far the download got.
package com.media.cache.model;

import java.io.Serializable;

public class VideoTaskItem implements Serializable {

    /** Values of taskState. */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_SUCCESS = 5;
    public static final int STATE_ERROR = 6;
    public static final int STATE_PAUSE = 7;

    private final String url;
    private String filePath;
    private int taskState = STATE_DEFAULT;
    /** 0 not paused, non-zero paused. */
    private int ifPause;
    private long downloadSize;
    /** -1 while the size is unknown. */
    private long totalSize = -1;

    public VideoTaskItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The local file the video is cached in, known once the task has started. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public int getIfPause() {
        return ifPause;
    }

    public void setIfPause(int ifPause) {
        this.ifPause = ifPause;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
