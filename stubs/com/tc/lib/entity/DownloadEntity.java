// Stand-in for the download engine's task entry (com.tc.lib.entity.DownloadEntity), which no
// registry serves. One entry of the download DB (download.data.db.dao.DownloadDao), keyed by URL.
package com.tc.lib.entity;

import java.io.Serializable;

public class DownloadEntity implements Serializable {

    /** Values of state. A waiting, running or paused task is unfinished. */
    public static final int STATE_DONE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_UNFINISHED = 3;

    public String Url;
    public String FileName;
    /** Network when the task was made: 0 WIFI, 1 mobile. */
    public int connectType;
    /** 0 not paused (waiting or running), 1 paused by the user, 2 paused because storage went away. */
    public int ifPause;
    /** 0 a page download; 2 a download that shows no notice in the toolbar. */
    public int downloadType;
    public int state = STATE_UNFINISHED;
    /** True while the engine is fetching the file. */
    public boolean running;
    public long currentSize;
    /** -1 while the size is unknown. */
    public long totalSize = -1;
    /** Where the file is written, set when the engine first starts the task. */
    public String filePath;

    public DownloadEntity(String url) {
        Url = url;
    }
}
