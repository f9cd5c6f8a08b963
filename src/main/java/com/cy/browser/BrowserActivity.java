/*
 * Hosts the browser. Until the terms have been agreed, it forwards the launch intent to
 * SplashActivity and finishes. Otherwise it registers itself in BrowserApplication, creates the
 * WeChat API and wires a Controller to a BrowserFrame. From then on every lifecycle, input, result
 * and permission callback is passed to the controller, mostly after super. The static wxApi and
 * the application's hostContext and browserActivity fields are shared with other code, and
 * onDestroy clears them only while they still point to this activity.
 */
package com.cy.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.app.browser.utils.AppConfig;
import com.cy.browser.core.controller.BrowserFrame;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.fragment.HomeFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tormetra.publiccode.common.PermissionConstants;

/**
 * The browser screen. It builds the Controller and its UI (BrowserFrame inflates the browser
 * layout into the content view), opens the first tab and hands every activity callback to the
 * controller.
 */
public class BrowserActivity extends FragmentActivity implements HomeFragment.UrlOpener {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * WeChat API used by the share sheet.
     */
    public static IWXAPI wxApi;

    private Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the start-up ran (a link from another app): the agreement and the set-up
        // come first, and the start screen brings the link back here.
        if (!AppConfig.agreedToTerms) {
            Intent start = new Intent(this, SplashActivity.class);
            // Data and extras are copied so the link and any values of the original launch reach
            // the splash screen; a launch without data passes null.
            start.setData(getIntent().getData());
            if (getIntent().getExtras() != null) {
                start.putExtras(getIntent().getExtras());
            }
            startActivity(start);
            finish();
            return;
        }
        BrowserApplication.hostContext = this;
        if (BrowserApplication.getInstance() != null) {
            BrowserApplication.getInstance().browserActivity = this;
        }
        // The third argument asks the WeChat API to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        // The controller comes first: the UI reads its tab manager while it is built.
        controller = new Controller(this);
        BrowserFrame ui = new BrowserFrame(this, controller);
        // The order here is: attach the UI, restore tabs from the launch intent, run
        // controller.onCreate, and only then update the ad-block rules and library.
        controller.setBrowserFragment(ui);
        controller.restoreTabs(getIntent());
        controller.onCreate();
        controller.updateAdblockRules(this);
        controller.fetchAdblockLibrary(this);
    }

    @Override
    public void loadUrl(String url) {
        controller.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        controller.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
        // Tab URLs are saved after the controller pauses, so the stored list is refreshed every
        // time the screen leaves the foreground.
        controller.saveTabUrls();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    protected void onDestroy() {
        // controller is null when onCreate returned early for the splash screen; in that case only
        // the checks below run.
        if (controller != null) {
            controller.onDestroy();
        }
        // The shared references are cleared only if they still point here, so a newer
        // BrowserActivity that has already registered keeps its entries.
        if (BrowserApplication.hostContext == this) {
            BrowserApplication.hostContext = null;
        }
        if (BrowserApplication.getInstance() != null && BrowserApplication.getInstance().browserActivity == this) {
            BrowserApplication.getInstance().browserActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller's own state and the saved tab state both go into the same bundle.
        controller.onSaveInstanceState(outState);
        controller.saveState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        controller.onLowMemory();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        controller.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // The controller sees the back press first, and super then runs in every case.
        controller.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the controller consumes stops here; any other key falls through to the default
        // handling.
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch dispatch and onDestroy guard against a null controller; the other forwarding
        // methods rely on onCreate having built it.
        if (controller != null && controller.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission tip shown with the request goes once the answer is in.
        if (PermissionConstants.getDialog() != null) {
            PermissionConstants.getDialog().dismiss();
        }
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity was created with.
        setIntent(intent);
        controller.onNewIntent(intent);
    }
}
