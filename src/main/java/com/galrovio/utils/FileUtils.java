/*
 * Resolves directories and files under the external storage root, creating directories on demand,
 * and writes bitmaps to disk. getFile and createFile both go through getDir, so asking for any
 * file also creates its directory, and saveBitmap picks PNG or JPEG from the path's extension.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储上的目录和文件，以及图片的保存。目录名（如 "headPhoto"、"bigImage"）都在外部存储根目录下。
 */
public class FileUtils {

	/**
	 * 外部存储根目录下名为 dirName 的目录，不存在时创建
	 */
	public static File getDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			// The result of mkdirs is ignored, so a failed creation still returns the File and
			// later writes into it fail instead.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 同 getDir
	 */
	public static File getDirectory(String dirName) {
		return getDir(dirName);
	}

	/**
	 * 目录 dirName 中名为 fileName 的文件（不创建文件）
	 */
	public static File getFile(String dirName, String fileName) {
		return new File(getDir(dirName), fileName);
	}

	/**
	 * 在目录 dirName 中创建名为 fileName 的空文件（已存在时保留）
	 */
	public static File createFile(String dirName, String fileName) {
		File file = getFile(dirName, fileName);
		try {
			// createNewFile returns false without throwing when the file already exists; an
			// IOException is only printed, and the File is returned either way.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 在目录 dirName 中创建名为 fileName.ext 的空文件
	 */
	public static File createFile(String dirName, String fileName, String ext) {
		return createFile(dirName, fileName + "." + ext);
	}

	/**
	 * 把服务器上的图片路径变成可作文件名的字符串：字母、数字、"."、"_"和"-"以外的字符都换成"_"
	 */
	public static String toFileName(String path) {
		if (path == null) {
			return "";
		}
		// Example: "upload/img 1.jpg" becomes "upload_img_1.jpg", so different paths can map to
		// the same name.
		return path.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * 把图片保存到 path（扩展名为 png 时存为PNG，否则存为JPEG）；没有图片时抛出 IOException
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap to save to " + path);
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The path is lowercased first, so ".PNG" also selects PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless and ignores the quality value; only JPEG uses 100.
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * 把图片保存到目录 dirName 中，文件名为 toFileName(name) + "." + ext
	 */
	public static void saveBitmap(Bitmap bitmap, String dirName, String name, String ext)
			throws IOException {
		saveBitmap(bitmap, new File(getDir(dirName), toFileName(name) + "." + ext).getPath());
	}
}
