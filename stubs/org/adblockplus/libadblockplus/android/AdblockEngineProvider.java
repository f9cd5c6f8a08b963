// Stand-in for the ad-block engine provider (org.adblockplus.libadblockplus.android.
// AdblockEngineProvider) with its two listener types.
package org.adblockplus.libadblockplus.android;

public interface AdblockEngineProvider {

    interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    interface EngineDisposedListener {
        void onAdblockEngineDisposed();
    }

    /** Creates the engine on first use; asynchronous is accepted and ignored. */
    void retain(boolean asynchronous);
}
