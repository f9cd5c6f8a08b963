/*
 * Lists and deletes the images the app keeps in its album folder. When AppUtils reports storage
 * permission, queries go through the MediaStore image table filtered by bucket name and path, and
 * deletions remove both the file and its MediaStore row by id. Without permission, only the raw
 * folder is scanned and only files are removed. Results travel as ImageSys objects, and the path
 * and id that queryImages sets are what deleteImage later consumes.
 */
package com.app.browser.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.common.PermissionConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageFileManager {

    /**
     * Extension keys with a leading dot; every value is null, so only key membership carries
     * meaning.
     */
    private static HashMap<String,String> imageExtensions;

    static {
        imageExtensions = new HashMap<>();

        imageExtensions.put(".jpg", null);
        imageExtensions.put(".jpeg", null);
        imageExtensions.put(".png", null);

    }

    /**
     * 删除图片集
     *
     * @param list           图片集
     * @param context        上下文
     */
    public static void deleteImages(List<ImageSys> list, Context context) {
        // Each image is deleted independently; deleteImage swallows its own exceptions, so one
        // failure does not stop the rest.
        for (int i = 0; i < list.size(); i++) {
            deleteImage(list.get(i), context);
        }
    }

    /**
     * 删除图片
     * @param imageSys 图片实体类
     * @param context 上下文
     */
    public static void deleteImage(ImageSys imageSys, Context context) {
        try {
            // The id is only needed on this path, where the MediaStore row is removed along with
            // the file; the else branch removes the file alone and leaves any MediaStore row as it
            // is.
            if(AppUtils.hasPermission(context, PermissionConstants.STORAGE)){
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // 删除SD卡中的照片
                File file = new File(imageSys.path);
                if (file.exists()) {
                    file.delete();
                }
                //删除数据库中的记录
                context.getContentResolver().delete(uri, MediaStore.Images.Media._ID + " =? ",
                        new String[]{imageSys.id});
            }else {
                // 删除SD卡中的照片
                File file = new File(imageSys.path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers get no signal that deletion
            // failed.
            e.printStackTrace();
        }

    }


    /**
     * 查询相册中的图片
     *
     * @param context 上下文
     * @return 相册中的图片
     */
    @SuppressLint("InlinedApi")
    public static List<ImageSys> queryImages(Context context) {
        try {
            List<ImageSys> list = new ArrayList<>();
            if(AppUtils.hasPermission(context, PermissionConstants.STORAGE)){
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? ",
                        new String[]{AppConfig.ALBUM_NAME}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // Rows arrive newest DATE_MODIFIED first, matching the desc sort order passed to
                // the query.
                while (cursor.moveToNext()) {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // A bucket name is only a folder name, so a same-named folder elsewhere would
                    // also match; the path prefix keeps just the files under ALBUM_PATH.
                    if (!imagePath.startsWith(AppConfig.ALBUM_PATH)) {
                        continue;
                    }
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    long size = cursor
                            .getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    long width = 0;
                    long height = 0;
                    long dataModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                    // Before API 17, width and height stay 0 and are stored as the string "0".
                    if(AppUtils.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        width = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        height = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    }

                    ImageSys imageSys = new ImageSys();
                    imageSys.id = id;
                    imageSys.width = width+"";
                    imageSys.height = height+"";
                    imageSys.path = imagePath;
                    // Integer division truncates: 1536 bytes gives "1KB", and anything under 1024
                    // bytes gives "0KB".
                    imageSys.size = size / 1024 + "KB";
                    imageSys.dataModified = DateFormatUtils.formatDateTime(dataModified)+"";

                    list.add(imageSys);
                }
                cursor.close();
            }else {

                File files = new File(AppConfig.ALBUM_PATH);
                // The listing order is unspecified and no extension filter is applied, so every
                // non-directory file is returned with only its path filled in.
                for (File file : files.listFiles()) {
                    if(file.isDirectory()){
                        continue;
                    }
                    ImageSys imageSys = new ImageSys();
                    imageSys.path = file.getAbsolutePath();
                    list.add(imageSys);
                }

            }
            return list;
        } catch (Exception e) {
            // Any failure, including an unreadable folder, yields an empty list rather than an
            // exception.
            return new ArrayList<>();
        }
    }
}
