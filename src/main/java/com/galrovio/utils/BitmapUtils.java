/*
 * Reads the rotation stored in a photo's EXIF data and turns a bitmap by a given angle;
 * readPictureDegree's result can be passed straight to rotateBitmap to stand a photo upright.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片旋转角度的读取和纠正
 */
public class BitmapUtils {

	/**
	 * 读取照片EXIF中记录的旋转角度：0、90、180或270
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations also land here and count as 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file whose EXIF data can't be read gives 0, so the picture is left unrotated.
		return 0;
	}

	/**
	 * 把图片顺时针旋转 degree 度
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// 0 and other multiples of 360 return the same bitmap object without making a new one.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}
}
