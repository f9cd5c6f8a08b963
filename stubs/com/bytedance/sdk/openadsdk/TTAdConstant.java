// Stand-in for the Pangle/CSJ constants (com.bytedance.sdk.openadsdk.TTAdConstant) the app names.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
