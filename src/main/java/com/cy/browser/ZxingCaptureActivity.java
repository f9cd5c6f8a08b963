/*
 * Scans QR codes from a live camera preview or from an image picked in the gallery, then routes
 * the decoded text to a web result, a separate result screen or a failure prompt. Live scanning
 * starts in onResume: initCamera runs off the main thread and opens the camera either at once or
 * from surfaceCreated. A successful open posts message 1001, and the resultHandler then creates
 * the CaptureActivityHandler; onPause quits that handler and closes the camera driver. Gallery
 * scanning passes through the storage-permission steps, then onActivityResult decodes the chosen
 * file on a thread pool and posts 300 or 303 back to resultHandler. Both paths end in
 * handleResult.
 */
package com.cy.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cy.browser.scan.camera.CameraManager;
import com.cy.browser.scan.decode.BitmapLuminanceSource;
import com.app.browser.utils.AppUtils;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.EventLogger;
import com.app.browser.utils.StatusBarUtils;
import com.app.browser.utils.ThreadPoolManager;
import com.cy.browser.view.dialog.AllFilesAccessDialog;
import com.cy.browser.view.dialog.PermissionDialog;
import com.cy.browser.view.dialog.ScanFailDialog;
import com.cy.browser.zxing.decoding.CaptureActivityHandler;
import com.cy.browser.zxing.decoding.InactivityTimer;
import com.cy.browser.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.PermissionConstants;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.cy.browser.R;

import pub.devrel.easypermissions.EasyPermissions;

public class ZxingCaptureActivity extends RootActivity implements EasyPermissions.PermissionCallbacks,
        SurfaceHolder.Callback, View.OnClickListener {

    private final String TAG = ZxingCaptureActivity.class.getSimpleName();
    /**
     * True once surfaceCreated has run and false after surfaceDestroyed. initCamera reads it to
     * decide whether the camera can open at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private LinearLayout bottomLayout;
    private boolean vibrate;

    private String imagePath;
    private ProgressDialog progressDialog;
    private PermissionDialog permissionDialog;
    private ImageView topImage;

    private ImageView bottomImage;

    private AnimatorSet animatorSet;
    private ImageView lightButton;

    private ImageView albumButton;

    private ScanFailDialog scanFailDialog;
    /**
     * Holds the last bitmap decoded by decodeQrFromPath, which writes it from the worker thread;
     * resultHandler passes it to handleResult together with the decoded text.
     */
    private Bitmap scanBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.zxing_capture;
    }

    /**
     * Returns null until message 1001 has created the handler, and again after onPause has quit
     * it.
     */
    public Handler getCaptureHandler() {
        return handler;
    }

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;


    private String characterSet;
    private Vector<BarcodeFormat> decodeFormats;

    /**
     * Bound to the thread that constructs the activity. It handles three message codes: 300
     * carries decoded gallery text, 303 reports a failed gallery decode and 1001 signals that
     * openCamera succeeded. The progress dialog is dismissed for every message, so a 1001 also
     * closes a scan dialog that is still showing.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (progressDialog != null) progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 300:
                    String qrText = (String) msg.obj;
                    handleResult(qrText, scanBitmap);
                    break;
                case 303:
                    if (scanFailDialog == null) {
                        scanFailDialog = new ScanFailDialog(ZxingCaptureActivity.this);
                    }
                    scanFailDialog.show();
                    break;
                case 1001:
                    // The null check keeps a repeated camera open from creating a second decode
                    // handler while one is alive; onPause clears the field so the next open builds
                    // a fresh one.
                    if (handler == null) {
                        handler = new CaptureActivityHandler(ZxingCaptureActivity.this, decodeFormats, characterSet);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Runs before onResume, so the CameraManager.getInstance calls in openCamera, onClick and
        // onPause all come after this init.
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_view);
        bottomLayout = findViewById(R.id.bottomLayout);
        topImage = findViewById(R.id.topImage);
        bottomImage = findViewById(R.id.bottomImage);
        findViewById(R.id.backLay).setOnClickListener(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        lightButton = findViewById(R.id.light_btn);
        lightButton.setOnClickListener(this);
        albumButton = findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);

        StatusBarUtils.setStatusBar(ZxingCaptureActivity.this, getResources().getColor(R.color.black), false);
        // The shutter images start animating as soon as the views are found; see startAnimation.
        startAnimation();
    }

    private void initBeep() {
        // The player is built at most once while the field stays non-null, and only when
        // initCamera left playBeep true.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once its offset and length have been handed to the
                // player.
                file.close();
                // Each channel's volume is a fraction from 0 to 1, so 0.10f plays at a tenth of
                // the stream's volume.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load releases the player and clears the field, so a later initBeep can
                // try again.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Tracks whether the torch is on so the light button can toggle it; onPause turns the flash
     * off and resets this to false.
     */
    private boolean flashOn;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                ZxingCaptureActivity.this.finish();
                break;
            case R.id.light_btn:
                if (flashOn) {
                    CameraManager.getInstance().turnOffFlash();
                    lightButton.setImageResource(R.drawable.icon_browser_light_normal);
                } else {
                    CameraManager.getInstance().turnOnFlash();
                    lightButton.setImageResource(R.drawable.icon_browser_light_press);
                }
                flashOn = !flashOn;
                break;
            case R.id.btn_album:
                requestStoragePermission();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the gallery pick started in selectAlbum.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // 获取选中图片的路径
            try {
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(uri, projection, null, null,
                        null);

                // Content URIs are resolved to a file path through the DATA column. Without a
                // cursor the URI path is used. If the lookup throws, imagePath is cleared, so the
                // scan reports a failure instead of decoding an earlier image.
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                        imagePath = filePath;
                    } finally {
                        cursor.close();
                    }
                } else {
                    imagePath = uri.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                imagePath = null;
            }

            // The dialog cannot be cancelled, so it stays up until resultHandler receives the
            // decode outcome and dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在扫描...");
            progressDialog.setCancelable(false);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decoding runs on the shared thread pool. The outcome goes back as message 300 with
            // the text, or as 303 when decodeQrFromPath returned null because the path was empty,
            // the file was unreadable or no QR code was found.
            ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Result result = decodeQrFromPath(imagePath);
                    Message message = resultHandler.obtainMessage();
                    if (result != null) {
                        message.what = 300;
                        message.obj = result.getText();
                    } else {
                        message.what = 303;
                        message.obj = "Scan failed!";
                    }
                    resultHandler.sendMessage(message);
                }
            });
        }

        // Request code 5000 is used by both the app-settings page and the all-files-access page.
        // On return, the album opens only if the storage permissions are now held, and the stored
        // denial flag is cleared. Clearing hasSurface makes the next initCamera register the
        // surface callback instead of opening the camera directly.
        if (requestCode == 5000 && AppUtils.hasPermission(this, PermissionConstants.storagePermissions)) {
                ConfigPrefs.setStoragePermission(ZxingCaptureActivity.this, false);
                hasSurface = false;
                selectAlbum();
        }

    }

    /**
     * 扫描二维码图片的方法
     */
    public Result decodeQrFromPath(String path) {
        // Null and empty paths both return null, which the caller turns into message 303.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            Result result;
            BitmapLuminanceSource source;
            BinaryBitmap binaryImage;
            int targetDimension = 400;
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight; with inJustDecodeBounds set it
            // returns no bitmap, so scanBitmap is null until the second decode.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = scanBitmap = BitmapFactory.decodeFile(path, options);

            options.inJustDecodeBounds = false;
            // The sample size comes from the height alone, against a 400 pixel target. A 1600 px
            // tall image gives 4, a 1000 px one gives 2 (2.5 truncated), and anything under 400 px
            // gives 0, which is raised to 1 below. BitmapFactory rounds sample sizes down to a
            // power of two, so 3 acts as 2.
            int inSampleSize = (int) (options.outHeight / (float) targetDimension);
            if (inSampleSize <= 0)
                inSampleSize = 1;
            options.inSampleSize = inSampleSize;
            bitmap = scanBitmap = BitmapFactory.decodeFile(path, options);
            source = new BitmapLuminanceSource(bitmap);
            binaryImage = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            // The character-set hint tells the reader to read byte content as UTF8. Any failure,
            // including no QR code found, is caught and returns null.
            result = reader.decode(binaryImage, hints);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        // Tears down what onCreate and initBeep created: the inactivity timer, the shutter
        // animation and any beep player.
        inactivityTimer.shutdown();
        animatorSet.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always finishes the activity without passing the key to super; every other key
            // returns false as unhandled.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is quit before the camera driver closes, and the field is cleared so
        // the 1001 message from the next open builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Flash, icon and flashOn are reset together so the light button matches a closed camera
        // when the screen returns.
        CameraManager.getInstance().turnOffFlash();
        CameraManager.getInstance().closeDriver();
        flashOn = false;
        lightButton.setImageResource(R.drawable.icon_browser_light_normal);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dismisses the explanation dialog opened by createPermissionDialog, then lets
        // EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied.
        if (PermissionConstants.getDialog() != null) {
            PermissionConstants.getDialog().dismiss();
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initCamera runs on a new thread each time the activity resumes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCamera();
            }
        }).start();
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        try {
            SurfaceView surface = findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surface.getHolder();
            // If a surface already exists, the camera opens on this worker thread; otherwise this
            // activity registers as the surface callback and surfaceCreated opens it.
            if (hasSurface) {
                openCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            // Null formats and character set are what the CaptureActivityHandler receives when
            // message 1001 arrives.
            decodeFormats = null;
            characterSet = null;

            playBeep = true;
            // The beep is only prepared when the ringer is in normal mode; silent and vibrate
            // modes leave playBeep false.
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            initBeep();
            vibrate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second open when the callback fires while hasSurface is already true;
        // the open runs on its own thread.
        if (!hasSurface) {
            hasSurface = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    openCamera(holder);
                }
            }).start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void drawViewfinder() {
        viewfinderView.refresh();
    }

    /**
     * A valid barcode has been found, so show the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   The scanned image
     */
    public void onDecodeSuccess(Result rawResult, Bitmap barcode) {
        // Entry point for a successful live-scan result: it reports activity to the inactivity
        // timer, then routes the text like a gallery result.
        inactivityTimer.onActivity();
        handleResult(rawResult.getText(), barcode);
    }

    /**
     * 处理扫描结束后的结果
     */
    private void handleResult(String result, Bitmap barcode) {
        // An empty or null result only shows a toast and leaves the scanner open.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            EventLogger.recordEvent(TAG, "扫描结果: " + result);

            // 不是http开头的添加http
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            if (AppUtils.looksLikeDomain(result) && !result.toLowerCase().startsWith("http")) {
                result = "http://" + result;
            }
            bundle.putString("result", result);

            resultIntent.putExtras(bundle);
            // Web addresses close this screen. A link with the weixin prefix calls launchWeChat
            // when that app's package is installed; otherwise result code 90 returns the text to
            // the caller under the key result. Any other text opens ZxingResultActivity under
            // qrcode_result, and this activity stays open.
            if (result.toLowerCase().startsWith("http://") || result.toLowerCase().startsWith("https://")) {


                if (result.toLowerCase().startsWith("http://weixin.qq.com/r/") && AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                    AppUtils.launchWeChat(this);
                } else {
                    ZxingCaptureActivity.this.setResult(90, resultIntent);
                }
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ZxingResultActivity.class);
                intent.putExtra("qrcode_result", result);
                startActivity(intent);
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding on completion leaves the player ready to play from the start again.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Any IOException or RuntimeException from openDriver returns quietly, so no 1001 message is
     * sent and no decode handler is created.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        resultHandler.sendEmptyMessage(1001);


    }

    private void startAnimation() {
        // Both images fade from full opacity to none while moving a quarter of the screen height
        // apart, the top one up and the bottom one down. With a 2400 px screen height each moves
        // 600 px; the integer division happens before the float conversion.
        ObjectAnimator alphaTop = ObjectAnimator.ofFloat(topImage, "alpha", 1f, 0f);
        ObjectAnimator transTop = ObjectAnimator.ofFloat(topImage, "translationY", 0f, -ActivityUtils.getScreenHeight(this) / 4);

        ObjectAnimator alphaBottom = ObjectAnimator.ofFloat(bottomImage, "alpha", 1f, 0f);
        ObjectAnimator transBottom = ObjectAnimator.ofFloat(bottomImage, "translationY", 0f, ActivityUtils.getScreenHeight(this) / 4);
        // Only transBottom carries the end listener. All four animators share the set's duration
        // and start, so they finish together, and the bottom layout is then removed from layout.
        transBottom.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        animatorSet = new AnimatorSet();
        // 1500 ms of decelerating motion, after a 600 ms start delay.
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(alphaTop, transTop, alphaBottom, transBottom);
        animatorSet.setStartDelay(600);
        animatorSet.start();
    }

    private void requestStoragePermission() {
        // Before Android 6.0 there are no runtime permissions, so the album opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Storage permissions that are already granted skip every prompt.
            if (AppUtils.hasPermission(ZxingCaptureActivity.this, PermissionConstants.storagePermissions)) {
                selectAlbum();
                return;
            }

            // Android 11 及以上申请所有文件访问权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The system request is not made on this branch. The dialog's callback opens the
                // all-files-access settings page, and onActivityResult re-checks the permissions
                // on request code 5000.
                AllFilesAccessDialog.showDialog(ZxingCaptureActivity.this,
                        () -> openManageStorageSettings());
                return;
            }

            // The stored flag is set by onPermissionsDenied. While it is false, the explanation
            // dialog and the system request are shown together; once a denial is recorded, a
            // dialog pointing to the app settings page is shown instead.
            if (!ConfigPrefs.hasStoragePermission(ZxingCaptureActivity.this)) {
                PermissionConstants.createPermissionDialog(this, 5000).show();
                String rationale = "需要存储的权限";
                EasyPermissions.requestPermissions(ZxingCaptureActivity.this, rationale, 5000, PermissionConstants.storagePermissions);
            } else {
                showStoragePermissionDialog();
            }
        } else {
            selectAlbum();
        }
    }

    /**
     * 跳转图片
     */
    private void selectAlbum() {
        // The pick result comes back to onActivityResult with request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 打开Pictures画面
        startActivityForResult(
                intent,
                100);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Records a denial, so the next album tap goes to the settings dialog instead of asking
        // again.
        if (!ConfigPrefs.hasStoragePermission(ZxingCaptureActivity.this)) {
            ConfigPrefs.setStoragePermission(ZxingCaptureActivity.this, true);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Clears the denial flag and opens the album; clearing hasSurface has the same effect on
        // the next initCamera as in the 5000 branch of onActivityResult.
        ConfigPrefs.setStoragePermission(ZxingCaptureActivity.this, false);
        hasSurface = false;
        selectAlbum();
    }

    /**
     * 申请存储权限提示框
     */
    private void showStoragePermissionDialog() {
        try {
            // The dialog is built once and reused. Confirming opens the app settings with request
            // code 5000, and cancel or skip do nothing.
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.openAppSettings(ZxingCaptureActivity.this, 5000);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSkip() {
                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(AppUtils.getAppName(ZxingCaptureActivity.this) + "需要SD卡存储权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openManageStorageSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package URI limits the settings page to this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 5000);
    }

}
