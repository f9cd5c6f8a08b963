/*
 * Checks the QR scanning path: the home scan button starts ZxingCaptureActivity for a result with
 * request code 0, or first shows a permission tip. Codes are decoded either from a picked album
 * image or from a camera preview frame. Codes are made with ZXing's QRCodeWriter, then written to
 * a PNG through ImageIO or painted into an NV21 byte buffer. openScanScreen stores the launch and
 * the scan request in fields, and later steps use them to hand the capture result back to the
 * browser. Decoding finishes asynchronously, so the tests poll while idling the main looper.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.cy.browser.scan.camera.CameraManager;
import com.cy.browser.view.dialog.ScanFailDialog;
import com.tormetra.publiccode.common.PermissionConstants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Both fields are set only by openScanScreen(), which a test must call before it reads them.
     */
    private Launch launch;
    private ShadowActivity.IntentForResult scanRequest;

    /** The home scan button, with the camera permission granted. */
    private ZxingCaptureActivity openScanScreen() {
        launch = Launch.start();
        shadowOf(launch.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Raw id of the home scan button; with the permissions granted above, it starts the scan
        // screen at once.
        launch.activity.findViewById(2131364061).performClick();
        scanRequest = shadowOf(launch.activity).getNextStartedActivityForResult();
        assertEquals(0, scanRequest.requestCode);
        // Built from the captured intent, so the capture activity sees the same extras the browser
        // sent.
        return Robolectric.buildActivity(ZxingCaptureActivity.class, scanRequest.intent).setup().get();
    }

    /** A 300 px QR code holding text; null for null. */
    private static BitMatrix qrCode(String text) throws Exception {
        // The UTF-8 hint keeps non-ASCII text intact through encoding and decoding.
        return text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /** Idles the main looper until done holds, for up to 10 s. */
    private static void await(BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 50 ms, 10 s in all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        // Fails the test rather than letting it go on with a condition that never held.
        assertTrue(done.getAsBoolean());
    }

    /** Home scan button, then the album button with an image file holding text (null: no code). */
    private ZxingCaptureActivity scanAlbumImage(String text) throws Exception {
        ZxingCaptureActivity scan = openScanScreen();
        scan.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        BitMatrix code = qrCode(text);
        // Set modules are painted black (0) and the rest white (0xffffff); a null code gives an
        // all-white image with nothing to decode.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // The image goes into the capture activity's cache directory and comes back as a file Uri
        // in the pick result, as a gallery would return it.
        File file = new File(scan.getCacheDir(), "picked.png");
        ImageIO.write(image, "png", file);
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Decoding runs while a ProgressDialog is the latest dialog and is showing. The loop ends
        // when it is dismissed, when another dialog such as the fail dialog becomes the latest, or
        // after 10 s.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        // One more idle runs whatever was posted as the progress dialog closed.
        Launch.idle();
        return scan;
    }

    @Test
    public void cameraPermissionTipGoesWithTheAnswerAndTheScanScreenOpens() {
        launch = Launch.start();
        launch.activity.findViewById(2131364061).performClick();
        Dialog tip = PermissionConstants.getDialog();
        assertTrue(tip.isShowing());

        shadowOf(launch.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no system prompt, so the grant is applied and the result callback is
        // invoked directly with request code 5002.
        launch.activity.onRequestPermissionsResult(5002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(tip.isShowing());
        // Once the tip is gone, the scan screen is started with request code 0.
        assertEquals(0, shadowOf(launch.activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void urlInAnAlbumImageOpensInTheTab() throws Exception {
        ZxingCaptureActivity scan = scanAlbumImage("https://www.example.com/scanned");
        assertTrue(scan.isFinishing());
        ShadowActivity shadowScan = shadowOf(scan);
        // A decoded URL makes the capture activity finish itself with result code 90.
        assertEquals(90, shadowScan.getResultCode());

        // The same request intent is handed back, so the browser receives request code 0 together
        // with the capture result, and the URL loads in the current tab.
        shadowOf(launch.activity).receiveResult(scanRequest.intent, shadowScan.getResultCode(), shadowScan.getResultIntent());
        Launch.idle();
        assertEquals("https://www.example.com/scanned",
                shadowOf(launch.controller.getCurrentTab().getTabWebView()).getLastLoadedUrl());
    }

    @Test
    public void textInAnAlbumImageShowsInTheResultScreenAndIsSearched() throws Exception {
        ZxingCaptureActivity scan = scanAlbumImage("扫码 文本 hello");
        // Text that is not a URL is shown in ZxingResultActivity instead of being returned to the
        // browser.
        Intent shown = shadowOf(scan).getNextStartedActivity();
        assertEquals(ZxingResultActivity.class.getName(), shown.getComponent().getClassName());
        ZxingResultActivity result = Robolectric.buildActivity(ZxingResultActivity.class, shown).setup().get();
        assertEquals("扫码 文本 hello", ((TextView) result.findViewById(R.id.zxing_result_text)).getText().toString());

        result.findViewById(R.id.zxing_result_search).performClick();
        Intent back = shadowOf(result).getNextStartedActivity();
        // The search button's intent is delivered to the running browser activity as a new intent,
        // which loads a URL ending with the raw text.
        launch.activityController.newIntent(back);
        Launch.idle();
        String loaded = shadowOf(launch.controller.getCurrentTab().getTabWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("扫码 文本 hello"));
    }

    @Test
    public void imageWithoutACodeShowsTheScanFailDialog() throws Exception {
        ZxingCaptureActivity scan = scanAlbumImage(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no code found, the capture activity shows ScanFailDialog and stays open.
        assertTrue(dialog instanceof ScanFailDialog);
        assertTrue(dialog.isShowing());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void urlInACameraFrameIsReturned() throws Exception {
        ZxingCaptureActivity scan = openScanScreen();
        // Clears earlier starts so the later null check sees only activities started by the
        // frames.
        shadowOf(scan).clearNextStartedActivities();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake surface is never created by itself, so the test waits until the
        // activity has registered its callbacks and then fires surfaceCreated on each.
        await(() -> !holder.getCallbacks().isEmpty());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The capture handler exists only after the camera has been opened.
        await(() -> scan.getCaptureHandler() != null);
        // CameraManager keeps the Camera in a private field named camera; it is read by reflection
        // to reach its shadow.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(CameraManager.getInstance(), "camera"));
        assertTrue(camera.isPreviewing());
        // One buffer is queued before any frame. Once the blank frame has been handled, the count
        // reaches two, which is what the wait below relies on.
        assertEquals(1, camera.getAddedCallbackBuffers().size());

        // NV21 frame, 640 x 480 (the camera's preview size): luminance rows, then grey colour.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        Arrays.fill(frame, 0, 640 * 480, (byte) 0xff);
        // A clone is passed so that painting the code into frame below does not change the bytes
        // of this first frame.
        camera.invokePreviewCallback(frame.clone());
        await(() -> camera.getAddedCallbackBuffers().size() == 2);
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());

        BitMatrix code = qrCode("https://www.example.com/camera");
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Paints the code into the luminance rows starting at column 170 and row 90. Since
                // 170 + 300 + 170 = 640 and 90 + 300 + 90 = 480, it sits centred in the frame.
                frame[(90 + y) * 640 + 170 + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        camera.invokePreviewCallback(frame);
        await(scan::isFinishing);
        // The decoded URL comes back under the result extra with code 90, as for an album image.
        assertEquals(90, shadowOf(scan).getResultCode());
        assertEquals("https://www.example.com/camera", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
