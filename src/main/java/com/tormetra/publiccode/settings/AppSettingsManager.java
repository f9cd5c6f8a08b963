/*
 * Keeps the chosen settings in one static field that setSettings replaces; the nested Settings
 * values are final once built.
 */
package com.tormetra.publiccode.settings;

/**
 * Holds the app settings chosen at start-up.
 */
public class AppSettingsManager {
    private static Settings settings;

    public static void setSettings(Settings s) {
        settings = s;
    }

    /**
     * Where the app keeps its data, and whether that is on shared (external) storage.
     */
    public static class Settings {
        /**
         * Either AppEnvironment.appCacheDir or the activity's private files dir, as
         * SettingsFactory picks from the storage permission.
         */
        public final String dataDir;
        public final boolean externalStorage;

        public Settings(String dataDir, boolean externalStorage) {
            this.dataDir = dataDir;
            this.externalStorage = externalStorage;
        }
    }
}
