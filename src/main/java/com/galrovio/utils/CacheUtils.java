/*
 * Helpers for a disk cache: which directory it lives in, which app version it belongs to and what
 * key a URL maps to.
 */
package com.galrovio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存用到的目录、版本号和缓存键
 */
public class CacheUtils {

	/**
	 * 缓存目录：有外部存储时用应用的外部缓存目录，否则用内部缓存目录，其下再建 uniqueName 子目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		// External cache is tried when storage is mounted or built in; getExternalCacheDir can
		// still return null, and then the internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		// The subdirectory is only named here and is not created.
		return new File(cacheDir.getPath() + File.separator + uniqueName);
	}

	/**
	 * 应用的版本号（versionCode），版本变化时磁盘缓存随之清空
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 图片地址的MD5值（32位小写十六进制），用作磁盘缓存的键
	 */
	public static String getCacheKey(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// 0xFF & b maps the signed byte to 0..255, so -1 becomes ff rather than ffffffff;
				// a one-digit result such as a for 10 gets a leading 0, which keeps the key at 32
				// characters.
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 or UTF-8 the key falls back to the string's hash with '-' replaced by
			// '_', so -123 becomes _123.
			return String.valueOf(url.hashCode()).replace('-', '_');
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(url.hashCode()).replace('-', '_');
		}
	}
}
