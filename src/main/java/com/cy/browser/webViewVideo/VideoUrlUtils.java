/*
 * Pure string check with no I/O; .mp3 is in the list, so audio links count as video too.
 */
package com.cy.browser.webViewVideo;

import java.util.Locale;

public class VideoUrlUtils {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m3u8", ".flv", ".webm", ".mkv", ".mov", ".avi", ".3gp", ".wmv", ".ts", ".mp3"};

    /** Whether the URL's path ends with a video or audio file extension (query and fragment ignored). */
    public static boolean isVideoUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase(Locale.ROOT);
        // The path is cut at the earlier of '?' and '#': "a/clip.MP4?t=3" becomes "a/clip.mp4" and
        // matches, and so does "a.mp4#x?y".
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        for (String extension : VIDEO_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
