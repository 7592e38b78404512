package com.company.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks one from the album, and hands back the path of a readable file for it in
 * the cache folder images/ (shared through the FileProvider, see res/xml/file_paths.xml). The
 * caller passes its onActivityResult on to {@link #onActivityResult}.
 */
public class CropImageUtils {
    public static final int REQUEST_CODE_TAKE_PHOTO = 5001;
    public static final int REQUEST_CODE_SELECT_PICTURE = 5002;
    public static final String AUTHORITY = "com.company.molishansong.fileprovider";

    private static final CropImageUtils INSTANCE = new CropImageUtils();

    /**
     * Where the camera writes the photo being taken.
     */
    private File photoFile;

    private CropImageUtils() {
    }

    public static CropImageUtils getInstance() {
        return INSTANCE;
    }

    public void takePhoto(Activity activity) {
        photoFile = newImageFile(activity, "jpg");
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, REQUEST_CODE_TAKE_PHOTO, "未找到相机");
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(activity, intent, REQUEST_CODE_SELECT_PICTURE, "未找到相册");
    }

    /**
     * On RESULT_OK, a photo gives takePhotoFinish with the photo file's path, and an album pick
     * gives selectPictureFinish with the path of a cache copy of the picked image.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                 OnResultListener listener) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && photoFile != null) {
            listener.takePhotoFinish(photoFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_SELECT_PICTURE && data != null && data.getData() != null) {
            File copy = copyToCache(activity, data.getData());
            if (copy != null) {
                listener.selectPictureFinish(copy.getAbsolutePath());
            } else {
                UIUtil.toast("图片读取失败");
            }
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode, String missing) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            UIUtil.toast(missing);
        }
    }

    private static File newImageFile(Context context, String extension) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "." + extension);
    }

    private static File copyToCache(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = newImageFile(context, extension != null ? extension : "jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }

    public interface OnResultListener {
        void takePhotoFinish(String path);

        void selectPictureFinish(String path);

        /**
         * Declared for callers; this class does no cropping, so it is never called.
         */
        void cropPictureFinish(String path);
    }
}
