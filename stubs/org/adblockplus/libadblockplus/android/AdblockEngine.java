// Stand-in for the ad-block engine (org.adblockplus.libadblockplus.android.AdblockEngine). It keeps
// the enabled flag and blocks nothing.
package org.adblockplus.libadblockplus.android;

public class AdblockEngine {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
