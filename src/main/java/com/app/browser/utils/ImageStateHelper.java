/*
 * Sets the enabled state and the alpha together, so a disabled button looks dimmed at 40% opacity.
 */
package com.app.browser.utils;

import android.widget.ImageView;

/**
 * Enables or greys out an image button.
 */
public class ImageStateHelper {

    public static void applyState(ImageView imageView, boolean enabled) {
        imageView.setEnabled(enabled);
        imageView.setAlpha(enabled ? 1.0f : 0.4f);
    }
}
