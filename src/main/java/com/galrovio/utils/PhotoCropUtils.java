package com.galrovio.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * 旧页面使用的名字，拍照、选图和裁剪都由 PhotoUtils 完成；photoUri 和 cropUri 是 PhotoUtils 的
 * updatetTmpImageUri 和 cropTmpImageUri。
 */
public class PhotoCropUtils {

	public static Uri photoUri;
	public static Uri cropUri;

	public static void takePhoto(Activity activity) {
		PhotoUtils.takePhoto(activity);
		photoUri = PhotoUtils.updatetTmpImageUri;
	}

	public static void pickPhoto(Activity activity) {
		PhotoUtils.pickPhoto(activity);
	}

	public static void startCrop(Activity activity, Uri uri) {
		PhotoUtils.startCropPhoto(activity, uri);
		cropUri = PhotoUtils.cropTmpImageUri;
	}

	public static String getImagePath(Activity activity, Uri uri) {
		return PhotoUtils.getPath(activity, uri);
	}
}
