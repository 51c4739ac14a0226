/*
 * Creates JPEG files and deletes files or whole trees through FileUtils and java.io.File, and
 * shrinks an image for upload by sampling it and then lowering JPEG quality.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 拍照文件、临时目录和上传前的图片压缩
 */
public class ImageFileUtils {

	/**
	 * 在外部存储的 dirName 目录中创建JPEG文件；name 没有".jpg"结尾时补上
	 */
	public static File createJpgFile(String dirName, String name) {
		// The check is case-sensitive: "a.JPG" becomes "a.JPG.jpg".
		return FileUtils.createFile(dirName, name.endsWith(".jpg") ? name : name + ".jpg");
	}

	/**
	 * 删除文件，或删除目录及其中的全部内容
	 */
	public static void deleteFileOrDir(String path) {
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory can't be read or an I/O error occurs.
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory.
		file.delete();
	}

	/**
	 * 按 reqWidth x reqHeight 采样解码图片，再降低JPEG质量直到不超过 maxKb 千字节
	 */
	public static Bitmap loadAndCompressBitmap(String path, int reqWidth, int reqHeight, int maxKb) {
		Bitmap bitmap = BitmapSampler.decodeSampledBitmap(path, reqWidth, reqHeight);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 per pass and stops at 10 even if still over maxKb, so at most nine
		// re-encodes; integer division counts 1023 bytes as 0 KB.
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
		// If re-decoding fails, the sampled but uncompressed bitmap is returned.
		return compressed != null ? compressed : bitmap;
	}

	/**
	 * 把图片保存到 path（覆盖原文件），返回该文件
	 */
	public static File saveBitmapToPath(Bitmap bitmap, String path) throws IOException {
		FileUtils.saveBitmap(bitmap, path);
		return new File(path);
	}
}
