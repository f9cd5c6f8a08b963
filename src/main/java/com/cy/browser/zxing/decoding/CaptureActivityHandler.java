package com.cy.browser.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cy.browser.ZxingCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Main-thread handler of the scan screen, created once the camera has opened. It draws the
 * viewfinder and passes a decoded frame (DECODE_SUCCEEDED with the Result, and the scanned image
 * under "barcode_bitmap") to the screen. The camera stand-in delivers no frames, so the formats
 * and character set a frame decoder would use are not kept.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int DECODE_SUCCEEDED = 1;

    private final ZxingCaptureActivity activity;

    public CaptureActivityHandler(ZxingCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            activity.onDecodeSuccess((Result) message.obj, barcode);
        }
    }

    public void quitSynchronously() {
        removeMessages(DECODE_SUCCEEDED);
    }
}
