// Stand-in for the ad-block engine setup helper (org.adblockplus.libadblockplus.android.settings.
// AdblockHelper). It keeps the set-up state and the listeners, creates a pass-through engine on
// retain and disposes of it on deinit. Nothing is ever blocked.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdblockHelper {

    private static AdblockHelper instance;

    private boolean init;
    private final List<AdblockEngineProvider.EngineCreatedListener> createdListeners = new ArrayList<>();
    private final List<AdblockEngineProvider.EngineDisposedListener> disposedListeners = new ArrayList<>();
    private AdblockEngine engine;

    private final AdblockEngineProvider provider = new AdblockEngineProvider() {
        @Override
        public void retain(boolean asynchronous) {
            if (engine == null) {
                engine = new AdblockEngine();
                for (EngineCreatedListener listener : createdListeners) {
                    listener.onAdblockEngineCreated(engine);
                }
            }
        }
    };

    public static synchronized AdblockHelper get() {
        if (instance == null) {
            instance = new AdblockHelper();
        }
        return instance;
    }

    /** Disposes of the engine and forgets the set-up, so that init can run again. */
    public static synchronized void deinit() {
        if (instance != null) {
            if (instance.engine != null) {
                instance.engine = null;
                for (AdblockEngineProvider.EngineDisposedListener listener : instance.disposedListeners) {
                    listener.onAdblockEngineDisposed();
                }
            }
            instance = null;
        }
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Sets only the init flag here and ignores all three arguments, while the library's helper
     * keeps the base path and preference name for the engine's files and settings.
     */
    public AdblockHelper init(Context context, String basePath, String preferenceName) {
        init = true;
        return this;
    }

    public AdblockHelper preloadSubscriptions(String preferenceName, Map<String, Integer> urlToResourceIdMap) {
        return this;
    }

    public AdblockHelper addEngineCreatedListener(AdblockEngineProvider.EngineCreatedListener listener) {
        createdListeners.add(listener);
        return this;
    }

    public AdblockHelper addEngineDisposedListener(AdblockEngineProvider.EngineDisposedListener listener) {
        disposedListeners.add(listener);
        return this;
    }

    /**
     * Has no effect in this stub; in the library it makes ad blocking start disabled until it is
     * turned on.
     */
    public AdblockHelper setDisabledByDefault() {
        return this;
    }

    public AdblockEngineProvider getProvider() {
        return provider;
    }
}
