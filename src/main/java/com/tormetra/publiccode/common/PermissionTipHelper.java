package com.tormetra.publiccode.common;

import android.app.Activity;
import android.app.Dialog;

/**
 * The storage permission group and its explanation dialog, as held by PermissionConstants.
 */
public class PermissionTipHelper {
    public static final String[] STORAGE_PERMISSIONS = PermissionConstants.STORAGE_PERMISSION;

    public static Dialog createTipDialog(Activity activity, int requestCode) {
        return PermissionConstants.createPermissionDialog(activity, requestCode);
    }

    public static Dialog getTipDialog() {
        return PermissionConstants.getDialog();
    }
}
