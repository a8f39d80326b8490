package com.oblafen.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.oblafen.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照 / 从相册选择图片
 * <p>
 * The result arrives in the caller's onActivityResult: {@link #REQUEST_TAKE_PHOTO} (2082) after
 * the camera, with the photo in the file reported to {@link OnTakeImage} before the camera opens;
 * {@link #REQUEST_PICK_PHOTO} (2083) after the gallery, with the image's Uri as the intent data
 * ({@link #getRealPathFromUri} turns it into a file path).
 * <p>
 * The camera writes through the FileProvider "&lt;package&gt;.fileprovider" (manifest provider with
 * res/xml/file_paths).
 */
public class ImagePicker {

    public static final int REQUEST_TAKE_PHOTO = 2082;
    public static final int REQUEST_PICK_PHOTO = 2083;

    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * Told where the camera will save the photo, as a file:// Uri whose getPath() is the file
     * path.
     */
    public interface OnTakeImage {
        void onImageSelected(Uri uri);
    }

    /**
     * 拍照; the result goes to the activity.
     */
    public static void takePhoto(Activity activity, OnTakeImage onTakeImage) {
        Intent intent = createCaptureIntent(activity, onTakeImage);
        if (intent != null) {
            start(activity, null, intent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * 拍照; the result goes to the fragment.
     */
    public static void takePhoto(BaseFragment fragment, OnTakeImage onTakeImage) {
        Intent intent = createCaptureIntent(fragment.getActivity(), onTakeImage);
        if (intent != null) {
            start(fragment.getActivity(), fragment, intent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * 从相册选择; the result goes to the activity.
     */
    public static void pickPhoto(Activity activity) {
        start(activity, null, createPickIntent(), REQUEST_PICK_PHOTO);
    }

    /**
     * 从相册选择; the result goes to the fragment.
     */
    public static void pickPhoto(BaseFragment fragment) {
        start(fragment.getActivity(), fragment, createPickIntent(), REQUEST_PICK_PHOTO);
    }

    /**
     * A readable file path for an image Uri: the path of a file:// Uri, the media store's file
     * for a gallery Uri, otherwise a copy of the content in the app cache. Null when the image
     * cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            path = getMediaDocumentPath(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        }
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * A camera intent writing to a new file; null when no file can be made.
     */
    private static Intent createCaptureIntent(Context context, OnTakeImage onTakeImage) {
        File file = createImageFile(context);
        if (file == null) {
            ToastUtils.show(context, "无法创建图片文件");
            return null;
        }
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Before Android 5 the grant flags do not reach the EXTRA_OUTPUT Uri, so every camera app
        // is granted it directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            for (ResolveInfo info : context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                context.grantUriPermission(info.activityInfo.packageName, output,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        if (onTakeImage != null) {
            onTakeImage.onImageSelected(Uri.fromFile(file));
        }
        return intent;
    }

    private static void start(Activity activity, BaseFragment fragment, Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, requestCode == REQUEST_TAKE_PHOTO ? "未找到相机应用" : "未找到相册应用");
        }
    }

    /**
     * A new empty JPEG file in the app's pictures folder (external when available); the folders
     * match res/xml/file_paths.
     */
    private static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            LogUtils.printLog("createImageFile: " + e);
            return null;
        }
    }

    /**
     * Gallery documents ("image:123") are looked up in the media store by id.
     */
    private static String getMediaDocumentPath(Context context, Uri uri) {
        if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return null;
        }
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if (split.length < 2 || !"image".equals(split[0])) {
            return null;
        }
        return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            LogUtils.printLog("queryDataColumn: " + e);
        }
        return null;
    }

    /**
     * Copies the content into cache/images, for Uris that name no readable file.
     */
    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "PICK_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            LogUtils.printLog("copyToCache: " + e);
            return null;
        }
    }
}
