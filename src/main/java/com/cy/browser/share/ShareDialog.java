/*
 * Shows a full-width share sheet anchored to the bottom of an activity, with two app share targets
 * handled by ShareUtils, a system chooser and a cancel button. showShareDialog shares a title and
 * URL, falling back to a fixed app link and text when the URL is empty. showImageShareDialog
 * shares a file path as an image. Both build the same layout into a window 212dp high, keep the
 * dialog in a static field and, in night mode, lay a translucent mask over it. Each button first
 * dismisses the dialog and clears the static state, then starts its share.
 */
package com.cy.browser.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.browser.utils.FileUriUtils;
import com.app.browser.utils.ShareUtils;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.StatisticsUtils;
import com.tormetra.publiccode.view.StyledDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

import com.cy.browser.R;

public class ShareDialog {

    /**
     * Holds the dialog most recently shown by either method; a new call overwrites it, and the
     * button handlers cancel it and set it to null.
     */
    private static StyledDialog dialog = null;
    /**
     * showShareDialog sets this, and every button handler clears it together with dialog. Since
     * the dialog is not cancelable, only those buttons end the showing state; a dialog whose
     * activity has since been finished or recreated no longer counts.
     */
    private static boolean mShowing = false;

    /**
     * Substituted for the caller's title and URL when the URL is empty.
     */
    public static String shareText = "一款超好用的浏览器！快去下载吧~";
    public static String downloadUrl = "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=YOUR_VIVO_APP_ID";


    /**
     * The title, bitmap and api go unchanged to ShareUtils for the two app targets; the chooser
     * target uses only the title and URL text.
     */
    public static void showShareDialog(final Activity activity, String title, String url, Bitmap bitmap, final IWXAPI api){
        if(activity==null) return;
        // A repeated call while a dialog is up in this activity is dropped rather than replacing
        // the static dialog reference.
        if(mShowing && dialog != null && dialog.getOwnerActivity() == activity){
            return;
        }
        // An empty or null URL replaces the title as well, so a caller's title is dropped: url
        // null with title "Page" shares shareText and downloadUrl.
        if(TextUtils.isEmpty(url)){
            url = downloadUrl;
            title = shareText;
        }
        // Set before the window is built, so a repeat call for the same activity returns at the
        // guard above.
        mShowing = true;
        // Copied into final locals because the anonymous listeners below capture them.
        final String SHARE_TITLE = title;
        final String SHARE_URL = url;
        dialog = new StyledDialog(activity, R.style.MyDialogStyle);
        // Records the owner so the guard can tell whether a repeat call comes from the same
        // activity.
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        // Shown first; the size, gravity, content and animation below are then applied to its
        // window.
        dialog.show();
        Window window = dialog.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the whole display width (factor 1.0); height is 212dp converted to pixels by
        // ShareUtils.dpToPx.
        lp.width = (int) (display.getWidth() * 1.0);
        lp.height = ShareUtils.dpToPx(212);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_share);
        window.setWindowAnimations(R.style.mystyle);
        // Each handler cancels and clears the static dialog before acting, so the sheet is closed
        // even if the share call that follows throws.
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
            }
        });
        window.findViewById(R.id.ll_layout_friendcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
                // ShareUtils receives the target name "circle" with the title, bitmap, URL and
                // api; the statistics event is logged only after that call returns.
                ShareUtils.shareWebPage("circle", SHARE_TITLE, bitmap, SHARE_URL, api, activity);
                StatisticsUtils.onEvent(activity, "browser_share", "circle");
            }
        });
        window.findViewById(R.id.ll_layout_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
                ShareUtils.shareWebPage("wechat", SHARE_TITLE, bitmap, SHARE_URL, api, activity);
                StatisticsUtils.onEvent(activity, "browser_share", "wechat");
            }
        });
        window.findViewById(R.id.ll_layout_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Three lines of text: title, URL, then the app name.
                intent.putExtra(Intent.EXTRA_TEXT, SHARE_TITLE + "\n" + SHARE_URL + "\n" + "来自" + activity.getString(com.cy.browser.R.string.app_name));
                // The chooser wrapper makes the system list the apps that accept plain text
                // instead of opening a default app.
                intent = Intent.createChooser(intent, "请选择您要分享的应用");
                ActivityUtils.startActivity(activity, intent);
                StatisticsUtils.onEvent(activity, "browser_share", "others");
            }

        });
        // dim the dialog in night mode
        if("night".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day"))){
            // The mask fills the root at #B3141416, whose alpha byte B3 (179 of 255, about 70%)
            // darkens the sheet; added as the last child, it draws above the other views.
            ViewGroup viewGroup = (ViewGroup) window.findViewById(R.id.dialog_share_root);
            FrameLayout.LayoutParams lga = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View mask = new View(activity);
            mask.setBackgroundColor(Color.parseColor("#B3141416"));
            viewGroup.addView(mask, lga);
        }
    }

    /**
     * Shares the image at path; it replaces the static dialog without the null-activity or repeat
     * checks of showShareDialog and leaves mShowing as it is, though its handlers still clear it.
     */
    public static void showImageShareDialog(final Activity activity, final String path, final IWXAPI api){
        dialog = new StyledDialog(activity, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 1.0);
        lp.height = ShareUtils.dpToPx(212);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_share);
        window.setWindowAnimations(R.style.mystyle);
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
            }
        });
        window.findViewById(R.id.ll_layout_friendcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
                // The raw path goes straight to ShareUtils; only the chooser target checks that
                // the file exists.
                ShareUtils.shareImage("circle", path, api, activity);
            }
        });
        window.findViewById(R.id.ll_layout_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
                ShareUtils.shareImage("wechat", path, api, activity);
            }
        });
        window.findViewById(R.id.ll_layout_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                mShowing = false;
                // A missing file ends the handler silently after the sheet has closed, and any
                // exception from building the Uri or starting the chooser is caught and dropped.
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }
                    Uri uri = FileUriUtils.getUriForFile(activity, file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    shareIntent = Intent.createChooser(shareIntent, "请选择您要分享的应用");
                    ActivityUtils.startActivity(activity, shareIntent);
                } catch (Exception e) {
                }
            }
        });
        // dim the dialog in night mode
        if("night".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day"))){
            // Same mask as in showShareDialog, driven by the browser_model value in the default
            // preferences file, which is separate from AppPrefs' config file.
            ViewGroup viewGroup = (ViewGroup) window.findViewById(R.id.dialog_share_root);
            FrameLayout.LayoutParams lga = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View mask = new View(activity);
            mask.setBackgroundColor(Color.parseColor("#B3141416"));
            viewGroup.addView(mask, lga);
        }
    }
}
