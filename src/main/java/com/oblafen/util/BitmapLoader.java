/*
 * Decodes an image file into a Bitmap wrapped in a SoftReference. It first reads only the image
 * bounds to choose a downsampling factor. If the requested size is larger than the image, the file
 * is decoded at full size through a stream. Otherwise computeSampleSize derives inSampleSize from
 * computeRawSampleSize's bounds.
 */
package com.oblafen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class BitmapLoader {
	public static SoftReference<Bitmap> loadScaledBitmap(String fn, int reqWidth, int reqHeight) {
		SoftReference<Bitmap> ret = null;
		// A null or empty path returns null rather than an empty reference.
		if (fn == null || fn.equals(""))
			return ret;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fn, opts);
		// check if original dimension is smaller than request dim
		if (Math.max(reqWidth, reqHeight) > Math.max(opts.outWidth, opts.outHeight)) {
			BufferedInputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(new File(fn)));
			} catch (FileNotFoundException e) {
				return ret;
			}
			opts.inJustDecodeBounds = false;
			try {
				ret = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, opts));
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			return ret;
		}
		// compute scale
		final int minSideLength = Math.min(reqWidth, reqHeight);
		// The product is a pixel budget. For example, a 4000x3000 image requested at 800x600 gives
		// a minimum side of 600 and a budget of 480000 pixels.
		final int maxSideLength = reqWidth * reqHeight;
		// use native to scale
		opts.inSampleSize = computeSampleSize(opts, minSideLength, maxSideLength);
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		try {
			// If decoding runs out of memory, the result stays null. A failed decode may also
			// leave the reference holding null.
			ret = new SoftReference<Bitmap>(BitmapFactory.decodeFile(fn, opts));
		} catch (OutOfMemoryError err) {

		}
		return ret;
	}

	private static int computeSampleSize(BitmapFactory.Options options,
										 int minSideLength, int maxNumOfPixels) {
		int initialSize = computeRawSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small factors round up to a power of two: the 4000x3000 example's raw factor 5 becomes
		// 8, giving 500x375. Factors above 8 round up to a multiple of 8, so 12 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeRawSampleSize(BitmapFactory.Options options,
											int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// A value of -1 disables a bound. Here the lower bound is ceil(sqrt(12000000 / 480000)) =
		// 5, and the upper bound is min(4000/600, 3000/600) floored = 5.
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 :
				(int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

		// When the ranges do not overlap, the pixel budget wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
