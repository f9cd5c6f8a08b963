/*
 * Static hooks for named events and stats; both methods return immediately without using their
 * arguments.
 */
package com.app.browser.utils;

public class EventLogger {
    public static void recordStat(String eventName, String eventInfo) {
    }

    public static void recordEvent(String eventName, String eventInfo) {
    }
}
