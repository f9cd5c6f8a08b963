// Stand-in for the download engine's path setting (lib.download.core.config.PathConfig), which no
// registry serves.
package lib.download.core.config;

public class PathConfig {

    /**
     * Folder the engine writes downloads to, ending with a separator. While it is null the engine
     * uses the app's own external Downloads folder.
     */
    public static String basePath;
}
