/*
 * Measures, clears and formats Glide's image caches and saves bitmaps as PNG files. Cache size is
 * the recursive byte total of Glide's disk cache folder under the app cache directory, and
 * formatFileSize turns such a byte count into a two-decimal B/KB/MB/GB/TB string. Clearing follows
 * Glide's threading rules: disk clearing runs off the main thread, memory clearing only on it.
 */
package com.oblafen.cache;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import com.oblafen.app.AppContext;

/**
 * 描述：缓存管理, 目前缓存的只有图片
 */
public class CacheManager {

    /**
     * 获取缓存大小
     */
    public static long getImageCacheSize() {
        long size = 0;
        try {
        	// Any failure while measuring yields 0 instead of an exception.
        	size = getDirSize(new File(AppContext.getContext().getCacheDir() + "/image_manager_disk_cache"));
        } catch (Exception e) {
        }
        return size;
    }


    /**
     * 同 {@link #getImageCacheSize()}
     */
    public static long getSize() {
        return getImageCacheSize();
    }

    /**
     * 清除缓存
     */
    public static boolean clearDiskCache() {
        boolean isClear = false;
        try {
            // On the main thread the clear runs on a new thread, so true is returned before it
            // finishes; elsewhere it runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContext.getContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(AppContext.getContext()).clearDiskCache();
            }
            isClear = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClear;
    }


    /**
     * 清除UI缓存
     */
    public static boolean clearMemoryCache() {
        try {
            // clear Memory Cache
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(AppContext.getContext()).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 递归求取目录大小
     */
    private static long getDirSize(File dir) {
        long size = 0;
        try {
            // listFiles returns null for a missing or unreadable folder; the resulting exception
            // is caught and the size summed so far is returned.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += getDirSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static String formatFileSize(double size) {
        String fileSizeString = "";
        // Divides by 1024 per unit until the value is below 1 at the next unit, rounding with mode
        // 4 (HALF_UP); e.g. 1536 gives 1.5, printed "1.50KB", while 512 prints raw as "512.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            fileSizeString = size + "B";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                fileSizeString = new BigDecimal(Double.toString(kiloByte)).setScale(2, 4).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    fileSizeString = new BigDecimal(Double.toString(megaByte)).setScale(2, 4).toPlainString() + "MB";
                } else {
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        fileSizeString = new BigDecimal(Double.toString(gigaByte)).setScale(2, 4).toPlainString() + "GB";
                    } else {
                        fileSizeString = new BigDecimal(teraByte).setScale(2, 4).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * 同 {@link #formatFileSize(double)}
     */
    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static String saveBitmap(Bitmap bitmap, String bitName) {
        File file = new File(bitName);
        // An existing file at the path is deleted first; the path is returned on success, null if
        // opening or compressing fails, and since PNG is lossless the quality 80 has no effect.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(bitName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved ? bitName : null;
    }

}
