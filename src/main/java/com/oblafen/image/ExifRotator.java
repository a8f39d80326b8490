/*
 * Writes an EXIF orientation tag into an image file so viewers show it rotated. Only 90, 180 and
 * 270 set the tag; 0 or any other value leaves it alone, yet saveAttributes still rewrites the
 * file. I/O errors are logged, not thrown.
 */
package com.oblafen.image;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * 修复图片旋转
 */
public class ExifRotator {

    /**
     * 修复图片旋转
     */
    public static void setExifRotation(String realPath, int rotation) {
        try {
            ExifInterface exif = new ExifInterface(realPath);

            switch (rotation) {
                case 0:
                    break;
                case 90:
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
                    break;
                case 180:
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_180));
                    break;
                case 270:
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_270));
                    break;
            }

            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("ExifRotator", "Failed to save exif rotation for " + realPath, e);
        }
    }
}
