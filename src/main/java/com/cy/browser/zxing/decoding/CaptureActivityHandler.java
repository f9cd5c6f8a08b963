/*
 * Runs a one-frame-at-a-time loop between the camera and a background thread: the constructor
 * starts the decode thread and requests the first frame for decodeHandler, decode posts its
 * outcome back to this main-thread handler, and a DECODE_FAILED answer requests the next frame.
 * After a success no further frame is requested here, so scanning pauses. The MultiFormatReader is
 * touched only on the decode thread, and quitSynchronously ends the loop.
 */
package com.cy.browser.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cy.browser.ZxingCaptureActivity;
import com.cy.browser.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Main-thread handler of the scan screen, created once the camera has opened. It asks the camera
 * for a preview frame and decodes it on its own decode thread: a code found comes back as
 * DECODE_SUCCEEDED with the Result, and the frame under "barcode_bitmap", and goes to the screen;
 * a frame without one asks for the next frame. No formats (null) means every format zxing reads.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;
    private static final int DECODE = 3;

    private final ZxingCaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;

    public CaptureActivityHandler(ZxingCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // A null or empty format list adds no POSSIBLE_FORMATS hint, leaving the reader to try all
        // formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread must be started before getLooper(), which waits until its looper exists.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Expects the frame bytes in obj and its width and height in arg1 and arg2.
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    /** On the decode thread. */
    private void decode(byte[] data, int width, int height) {
        // Uses the whole frame (a crop from 0,0 to width×height), not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // obtainMessage on this handler targets the main thread even though it is called on
            // the decode thread.
            Message message = obtainMessage(DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } catch (ReaderException e) {
            sendEmptyMessage(DECODE_FAILED);
        } finally {
            // Reset after every frame, found or not, so one frame's state does not carry into the
            // next.
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            activity.onDecodeSuccess((Result) message.obj, barcode);
        } else if (message.what == DECODE_FAILED) {
            // Only a failed frame asks for another, so at most one frame is being decoded at a
            // time.
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Stops the decode thread and drops the results it has not yet handed on. */
    public void quitSynchronously() {
        decodeThread.quit();
        try {
            // join waits for a decode in progress to finish; the removals come after it, so
            // messages that decode posted are dropped too.
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
