// Stand-in for the GroMore mediation slot settings (com.bytedance.sdk.openadsdk.mediation.ad.
// MediationAdSlot) and its Builder. The settings have no use when no ad ever fills.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
