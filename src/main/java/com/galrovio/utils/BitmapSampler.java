/*
 * Static helpers that decode image files at a wanted size, scale bitmaps and stamp a watermark.
 * calculateInSampleSize picks a BitmapFactory sample factor from bounds already read into options.
 * decodeSampledBitmap delegates to SyncImageLoader, and resizeBitmap truncates its double sizes
 * and calls zoomBitmap.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 图片的采样解码、缩放和加水印
 */
public class BitmapSampler {

	/** 水印距图片右边和下边的距离（像素） */
	private static final int WATERMARK_MARGIN = 5;

	/**
	 * 在图片的右下角画上水印，返回新的图片。
	 * 
	 * @param paint
	 *            画水印用的画笔，为 null 时按原样画出
	 */
	public static Bitmap addWatermark(Bitmap src, Bitmap watermark, Paint paint) {
		if (src == null) {
			return null;
		}
		// A null watermark returns the source object itself, not a copy.
		if (watermark == null) {
			return src;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		// The result is a new ARGB_8888 bitmap of the source's size; src itself is left unchanged.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		// Example: a 1000x800 source with a 100x40 watermark puts it at (895, 755).
		canvas.drawBitmap(watermark, width - watermark.getWidth() - WATERMARK_MARGIN,
				height - watermark.getHeight() - WATERMARK_MARGIN, paint);
		return result;
	}

	/**
	 * 计算采样率：宽和高都不小于要求尺寸的最大的2的幂
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// An image no larger than the request keeps factor 1. Example: 4000x3000 for 1000x750
		// gives halves 2000x1500; factors 1 and 2 pass and double, 4 fails (375 < 750), so 4 is
		// returned and the image decodes to 1000x750.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 解码磁盘上的图片，无法读取时返回 null
	 */
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按要求的宽高采样解码磁盘上的图片，同 SyncImageLoader.decodeSampledBitmap
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		return SyncImageLoader.decodeSampledBitmap(path, reqWidth, reqHeight);
	}

	/**
	 * 把图片缩放到 newWidth x newHeight，同 zoomBitmap
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, double newWidth, double newHeight) {
		return zoomBitmap(bitmap, (int) newWidth, (int) newHeight);
	}

	/**
	 * 把图片缩放到 width x height
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio isn't kept: 200x100 to 100x100 gives
		// scales 0.5 and 1.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}
}
