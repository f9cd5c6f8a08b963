/*
 * Keeps one initializer in a static field; each setCallback call replaces the previous one, and
 * null clears it.
 */
package com.tormetra.publiccode.noveltranscode.common;

/**
 * Holds the novel part's initializer, set once the app is set up.
 */
public class NovelTranscodeManager {

    private static NovelTranscodeInitializer initializer;

    public static void setCallback(NovelTranscodeInitializer initializer) {
        NovelTranscodeManager.initializer = initializer;
    }
}
