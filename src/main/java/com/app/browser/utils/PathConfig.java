/*
 * Copies AppConfig.ALBUM_PATH once, when this class loads. A later change to ALBUM_PATH is not
 * seen here.
 */
package com.app.browser.utils;

/**
 * Where downloaded wallpapers are saved: the app's album folder, so that they show up in the
 * photo wall (ImageFileManager lists that folder).
 */
public class PathConfig {
    public static String WALLPAPER_DIR = AppConfig.ALBUM_PATH;
}
