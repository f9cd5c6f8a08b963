/*
 * A started service whose lifecycle only toggles the public static running flag; onBind returns
 * null, so it cannot be bound.
 */
package com.cy.browser.yuedu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Read-aloud service. running is true from onCreate to onDestroy; while it is, the volume keys are
 * left to the system instead of turning novel pages.
 */
public class ReadAloudService extends Service {
    public static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so the flag is already false while teardown runs.
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
