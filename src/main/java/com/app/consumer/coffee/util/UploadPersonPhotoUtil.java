/*
 * Helps pick an avatar picture. Callers start the camera or the gallery with the two request codes
 * and match those codes in their activity result. takePhoto returns the file the camera will
 * write, and the caller keeps that path. A gallery result goes through getPathFromIntent, which
 * copies the picture into the app's own folder. The caller then loads a downsampled Bitmap with
 * getBitmapFromFile and writes it back as JPEG with savePicToSdcard. Camera and gallery files get
 * timestamped names in the same folder, so calls never overwrite each other.
 */
package com.app.consumer.coffee.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像: 拍照(请求码1989), 相册选择(请求码1990), 按尺寸采样读取和保存图片.
 */
public class UploadPersonPhotoUtil {

    /** 拍照请求码 */
    public static final int TAKE_PHOTO = 1989;
    /** 相册请求码 */
    public static final int SELECT_IMAGE = 1990;

    /** 照片存放目录(应用自己的存储) */
    private static File getPhotoDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir returns null when external storage is not available, so internal
            // storage is used instead.
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * 打开相机拍照
     * @return 照片将写入的文件路径
     */
    public static String takePhoto(Activity activity) {
        File file = new File(getPhotoDir(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider", so the manifest must declare a
        // FileProvider under exactly that name, or this call throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PHOTO);
        // The camera's result Intent does not carry this path when EXTRA_OUTPUT is set, so this
        // return value is the only way to find the photo.
        return file.getAbsolutePath();
    }

    /** 打开相册选择图片 */
    public static void selectImageFromLocal(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, SELECT_IMAGE);
    }

    /**
     * 相册返回的图片复制到应用存储, 之后的压缩和上传只改这份副本
     * @return 副本路径, 没有选择或读取失败时为null
     */
    public static String getPathFromIntent(Intent data, Context context) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // Copying first means later compression and upload work on a plain file path, whatever
        // kind of Uri the gallery returned.
        File file = new File(getPhotoDir(context), "album_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.i("UploadPersonPhotoUtil", "" + e.toString());
            // A partly written copy is removed, so a failure leaves no file behind and the method
            // returns null.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 按给定尺寸采样读取图片
     * @param width 最大宽
     * @param height 最大高
     */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size into outWidth and outHeight and loads no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // 每次减半, 直到宽高都不超过给定尺寸
        while (options.outWidth / sample > width || options.outHeight / sample > height) {
            // inSampleSize works in powers of two; e.g. 4000x3000 limited to 800x800 goes 1, 2, 4,
            // 8, and the result is decoded at 500x375.
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 图片以JPEG保存到path */
    public static void savePicToSdcard(Bitmap bitmap, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            // Compressed as JPEG at quality 90; any failure is only logged, and the caller gets
            // nothing back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.i("UploadPersonPhotoUtil", "" + e.toString());
        }
    }
}
