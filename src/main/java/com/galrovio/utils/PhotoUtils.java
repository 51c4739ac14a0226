/*
 * Starts camera, gallery and crop activities for a profile photo and turns a returned URI into a
 * file path. takePhoto and startCropPhoto first create an empty JPEG in the "headPhoto" directory
 * and keep its URI in a public static field, which the caller's onActivityResult reads afterwards;
 * each call replaces the previous URI. getPath reads file: URIs directly and other URIs through
 * the media store.
 */
package com.galrovio.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像照片：拍照（请求码5001）、从相册选择（5002）、裁剪（5003）。
 * 结果在调用者的 onActivityResult 中按请求码处理。
 */
public class PhotoUtils {

	/**
	 * These are private, so onActivityResult has to compare against the same literal values.
	 */
	private static final int REQUEST_TAKE_PHOTO = 5001;
	private static final int REQUEST_PICK_PHOTO = 5002;
	private static final int REQUEST_CROP_PHOTO = 5003;

	/** 拍照结果保存的位置，拍照返回后由它开始裁剪 */
	public static Uri updatetTmpImageUri;
	/** 裁剪结果保存的位置 */
	public static Uri cropTmpImageUri;

	/**
	 * 启动相机，照片写入 updatetTmpImageUri
	 */
	public static void takePhoto(Activity activity) {
		// The timestamp gives each photo its own file, created empty so the camera has a target to
		// write into.
		File file = FileUtils.createFile("headPhoto", String.valueOf(System.currentTimeMillis()),
				"jpg");
		updatetTmpImageUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, updatetTmpImageUri);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 打开相册选择一张图片，选中的图片在返回的 Intent.getData() 中
	 */
	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setDataAndType sets the data and the type together; setType alone would clear the data
		// URI.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	/**
	 * 把 uri 处的图片裁剪成正方形，结果写入 cropTmpImageUri
	 */
	public static void startCropPhoto(Activity activity, Uri uri) {
		File file = FileUtils.createFile("headPhoto", "crop_" + System.currentTimeMillis(), "jpg");
		cropTmpImageUri = Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A 1:1 aspect with a 300 x 300 output gives a square image of 300 pixels per side.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data false the cropper writes to EXTRA_OUTPUT instead of returning the
		// bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropTmpImageUri);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	/**
	 * uri 对应的文件路径：file: 地址直接取路径，content: 地址从媒体库查询；查不到时返回 null
	 */
	public static String getPath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// getColumnIndexOrThrow throws if DATA is missing; an empty cursor leaves path
					// as null.
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				// Closed in finally so the cursor is released even if reading throws.
				cursor.close();
			}
		}
		return path;
	}
}
