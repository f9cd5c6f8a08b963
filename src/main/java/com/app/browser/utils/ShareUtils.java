/*
 * Builds WeChat share messages for a web page or an image file and sends them through the caller's
 * IWXAPI. Both share methods first check that the API exists and the app is installed, and show a
 * toast if not. They then fill a WXMediaMessage with a scaled thumbnail and hand it to send, which
 * sets the transaction id and picks the scene from the target string.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sharing to WeChat: target "circle" posts to Moments, any other target to a chat.
 */
public class ShareUtils {

    // 微信缩略图边长（缩略图数据须小于32KB）
    private static final int THUMB_SIZE = 150;

    public static int dpToPx(int dp) {
        return ScreenUtils.dp(dp);
    }

    public static void shareWebPage(String target, String title, Bitmap thumb, String url, IWXAPI api, Activity activity) {
        if (!isWeChatReady(api, activity)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        // The title doubles as the description; with a null thumb the page is sent without a
        // thumbnail.
        message.description = title;
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        send(target, "webpage", message, api);
    }

    public static void shareImage(String target, String path, IWXAPI api, Activity activity) {
        if (!isWeChatReady(api, activity)) {
            return;
        }
        // decodeFile yields null for a missing or undecodable file, and the share then ends
        // without any message.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The full bitmap goes into the image object, and a 150x150 copy becomes the thumbnail.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send(target, "img", message, api);
    }

    private static boolean isWeChatReady(IWXAPI api, Activity activity) {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private static void send(String target, String type, WXMediaMessage message, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the millisecond clock, e.g. "img" plus the
        // current time, so successive shares get different ids.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only the exact string "circle" selects Moments; null or any other value, including
        // "Circle", goes to a chat.
        req.scene = "circle".equals(target) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
