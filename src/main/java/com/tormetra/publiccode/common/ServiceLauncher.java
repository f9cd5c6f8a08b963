package com.tormetra.publiccode.common;

import android.app.Activity;
import android.content.Intent;

import com.tc.lib.core.DownloadService;

/**
 * Starts the download service once storage and the download database are ready.
 */
public class ServiceLauncher {
    public static void start(Activity activity) {
        activity.startService(new Intent(activity.getApplicationContext(), DownloadService.class));
    }
}
