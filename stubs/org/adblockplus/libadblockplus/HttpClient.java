// Stand-in for the ad-block engine's HTTP client class (org.adblockplus.libadblockplus.HttpClient),
// which no registry serves. The app only keeps the path of the engine's native library here.
package org.adblockplus.libadblockplus;

public class HttpClient {

    /** Path of the engine's native library, set by the app before the engine is set up. */
    public static String soUrl;
}
