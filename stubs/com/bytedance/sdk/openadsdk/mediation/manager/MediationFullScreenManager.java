// Stand-in for the GroMore mediation state of a full-screen ad (com.bytedance.sdk.openadsdk.
// mediation.manager.MediationFullScreenManager). Never instantiated: no ad ever fills.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

public interface MediationFullScreenManager {

    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();

    List<MediationAdEcpmInfo> getCacheList();
}
