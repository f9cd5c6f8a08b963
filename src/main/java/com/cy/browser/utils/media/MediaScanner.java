package com.cy.browser.utils.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.app.browser.utils.AppConfig;

public class MediaScanner {

	private static void notifyMediaScan(Context context, String path) {
		Uri localUri = Uri.parse("file://" + path);
		Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
		context.sendBroadcast(localIntent);
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	public static void scan(Context context, String path) {
		if (AppConfig.SDK_INT >= 19) {
			notifyMediaScan(context, path);
		} else {
			notifyMediaScan(context, path);
		}
	}
}
