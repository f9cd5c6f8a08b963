package com.cy.browser.utils.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.app.browser.utils.AppConfig;

public class MediaScanner {

	private static void notifyMediaScan(Context context, String path) {
		Uri uri = Uri.parse("file://" + path);
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
		context.sendBroadcast(intent);
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	public static void scan(Context context, String path) {
		if (AppConfig.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			notifyMediaScan(context, path);
		} else {
			notifyMediaScan(context, path);
		}
	}
}
