package com.cy.browser.scan.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the device camera of the scan screen. There is no camera driver here: opening
 * fails with an IOException (which the scan screen catches, leaving it open without a preview),
 * no preview frames are delivered and the torch calls do nothing. Decoding a picked image does
 * not need the camera.
 */
public class CameraManager {

    private static CameraManager cameraManager;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("No camera");
    }

    public void closeDriver() {
    }

    public void turnOnFlash() {
    }

    public void turnOffFlash() {
    }
}
