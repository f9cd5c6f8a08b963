package com.tormetra.publiccode.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The runtime permission groups the app asks for, and the explanation shown at the top of the
 * screen while the system permission prompt is up.
 */
public class PermissionConstants {

    public static final String[] STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] STORAGE = STORAGE_PERMISSION;
    public static final String[] storagePermissions = STORAGE_PERMISSION;

    public static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    public static final String[] cameraPermission = CAMERA_PERMISSION;

    /** 相机权限的请求码，其余请求码都按存储权限说明 */
    private static final int REQUEST_CAMERA = 5002;

    private static Dialog dialog;

    /**
     * The explanation dialog last created, or null; the caller dismisses it once the permission
     * answer has come back.
     */
    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * A top-of-screen explanation for the permission behind requestCode (5002 camera, otherwise
     * storage). It is remembered for getDialog; the caller shows it.
     */
    public static Dialog createPermissionDialog(Context context, int requestCode) {
        boolean camera = requestCode == REQUEST_CAMERA;
        int pad = AppEnvironment.dpToPx(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(16);
        title.setText(camera ? "相机权限使用说明" : "存储权限使用说明");
        root.addView(title);

        TextView message = new TextView(context);
        message.setTextColor(Color.parseColor("#666666"));
        message.setTextSize(14);
        message.setPadding(0, pad / 2, 0, 0);
        message.setText(camera ? "用于扫描二维码和拍照识别。" : "用于下载文件、保存图片和壁纸。");
        root.addView(message);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog = d;
        return d;
    }
}
