/*
 * A hook with an empty body, so calling update changes nothing.
 */
package com.tormetra.publiccode.common;

/**
 * Called after a list row has set its text. There is no shared UI state to refresh, so it does
 * nothing.
 */
public class UiUpdater {
    public static void update() {
    }
}
