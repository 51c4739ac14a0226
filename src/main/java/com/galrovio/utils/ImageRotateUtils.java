package com.galrovio.utils;

import android.graphics.Bitmap;

/**
 * 照片旋转角度的读取和纠正，同 BitmapUtils
 */
public class ImageRotateUtils {

	public static int readPictureDegree(String path) {
		return BitmapUtils.readPictureDegree(path);
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		return BitmapUtils.rotateBitmap(degree, bitmap);
	}
}
