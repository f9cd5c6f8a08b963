/*
 * Builds the panel from R.layout.ad_blockd_bottom inside itself and wires two controls: the switch
 * writes the setting through ConfigPrefs and reloads the given BrowserWebView, and the close
 * button detaches the panel from whatever ViewGroup holds it.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.R;
import com.cy.browser.view.BrowserWebView;

/**
 * Panel at the bottom of the browser with the ad-blocking switch. Turning it on or off saves the
 * setting and reloads the page, so that it takes effect there; "关闭" takes the panel (and its
 * container) away.
 */
public class AdBlockdBottom extends FrameLayout {

    public AdBlockdBottom(final Activity activity, final BrowserWebView webView) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.ad_blockd_bottom, this);
        Switch adBlockSwitch = findViewById(R.id.ad_blockd_switch);
        // The switch gets its saved state before the listener is attached, so this setChecked
        // neither writes the setting again nor reloads the page.
        adBlockSwitch.setChecked(ConfigPrefs.isAdblockEnabled(activity));
        adBlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigPrefs.setAdblockEnabled(activity, isChecked);
                webView.reload();
            }
        });
        findViewById(R.id.ad_blockd_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParent() is null once the panel is already detached, so a second tap does
                // nothing; the container is hidden as well so it takes no space.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(AdBlockdBottom.this);
                    parent.setVisibility(View.GONE);
                }
            }
        });
    }
}
