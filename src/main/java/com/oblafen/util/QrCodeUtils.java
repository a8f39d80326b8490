/*
 * Renders text as a QR code or a CODE_128 barcode bitmap with ZXing. Each method encodes to a
 * BitMatrix and copies its set modules into an ARGB pixel array as opaque black. The other pixels
 * stay at zero, which is fully transparent rather than white. Any WriterException from encoding
 * passes to the caller.
 */
package com.oblafen.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码、条形码生成服务
 */
public class QrCodeUtils {
    /**
     * 生成二维码 Bitmap
     */
    public static Bitmap createQrCode(String data, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Only the QR path passes a character-set hint; the barcode methods encode with the
        // writer's defaults.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // The matrix size is read back rather than assumed, because the writer can return
        // dimensions other than those requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: pixel (x, y) sits at y * width + x, matching the stride of
                    // width passed to setPixels.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createBarcode(String data) throws WriterException {
        // Requests a fixed 200 by 50 pixels.
        BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, 200, 50);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createBarcode(String data, int width, int height) throws WriterException {
        // trueWidth and trueHeight hold what the writer produced, and the bitmap uses these
        // instead of the arguments.
        BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, width, height);
        int trueWidth = matrix.getWidth();
        int trueHeight = matrix.getHeight();
        int[] pixels = new int[trueWidth * trueHeight];

        for (int y = 0; y < trueHeight; y++) {
            for (int x = 0; x < trueWidth; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * trueWidth + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(trueWidth, trueHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, trueWidth, 0, 0, trueWidth, trueHeight);
        return bitmap;
    }
}
