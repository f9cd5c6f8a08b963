/*
 * A process-wide singleton created by init and fetched with getInstance, which returns null until
 * init has run. Calls go in order: openDriver, then any number of requestPreviewFrame, then
 * closeDriver. A single frameBuffer is handed back to the camera on each request, and the handler
 * is cleared after one delivery, so each request yields at most one message.
 */
package com.cy.browser.scan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scan screen. openDriver opens it and starts the preview on the screen's
 * surface; each requestPreviewFrame hands one preview frame (NV21 bytes, with the preview width
 * and height in arg1 and arg2) to the given handler. The torch calls set the flash mode.
 */
public class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private byte[] frameBuffer;
    private int previewWidth;
    private int previewHeight;
    private Handler previewHandler;
    private int previewMessage;

    /**
     * The first call creates the instance and later calls keep it; the context is not used.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Camera.open with no argument takes the first back-facing camera.
        Camera opened = Camera.open();
        // null when the device has no back camera.
        if (opened == null) {
            throw new IOException("No camera");
        }
        try {
            Camera.Parameters parameters = opened.getParameters();
            // Continuous autofocus is set only when it is listed, since setParameters rejects
            // unsupported values.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                opened.setParameters(parameters);
            }
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // NV21 holds a full-size Y plane plus a half-size interleaved VU plane, so 1.5 bytes
            // per pixel; 1280x720 needs 1280*720*3/2 = 1,382,400 bytes.
            frameBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            opened.setPreviewDisplay(holder);
            opened.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The handler is read into a local and the field cleared before sending. A
                    // frame with no pending request is dropped, and the buffer comes back only
                    // when requestPreviewFrame adds it again.
                    Handler handler = previewHandler;
                    if (handler != null) {
                        previewHandler = null;
                        handler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
                    }
                }
            });
            opened.startPreview();
        } catch (IOException | RuntimeException e) {
            // Released, so the next open can have the camera.
            opened.release();
            throw e;
        }
        // Stored only after the preview starts, so a failed open leaves camera null and the other
        // calls do nothing.
        camera = opened;
    }

    /** The next preview frame goes to handler as message what. */
    public void requestPreviewFrame(Handler handler, int what) {
        // With no open camera the request is ignored, and no message will come.
        if (camera != null) {
            previewHandler = handler;
            previewMessage = what;
            camera.addCallbackBuffer(frameBuffer);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Cleared first, so a pending request does not carry over to the next openDriver.
            previewHandler = null;
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Does nothing when the camera is closed or the mode is unsupported; the caller gets no error.
     */
    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // null on a camera without a flash.
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }
}
