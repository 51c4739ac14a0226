package com.galrovio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Blocking HTTP calls to the app's server; run them off the main thread. A bare endpoint name
 * ("memberlogin", "activitydetails?activityId=7") goes to ServerConfig.baseUrl + "client/" + name,
 * an argument that starts with "http" is used as it is. Every call returns null (or false) on
 * failure.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 10000;

	public static String getText(String pathOrUrl) {
		try {
			HttpURLConnection conn = open(pathOrUrl);
			return readText(conn);
		} catch (IOException e) {
			Logger.logError(TAG, "GET " + pathOrUrl + ": " + e);
			return null;
		}
	}

	/**
	 * A GET that also accepts a gzip-compressed reply.
	 */
	public static String getZip(String pathOrUrl) {
		try {
			HttpURLConnection conn = open(pathOrUrl);
			conn.setRequestProperty("Accept-Encoding", "gzip");
			return readText(conn);
		} catch (IOException e) {
			Logger.logError(TAG, "GET " + pathOrUrl + ": " + e);
			return null;
		}
	}

	/**
	 * Posts the map as an x-www-form-urlencoded form; values are sent as their toString(), null
	 * values are left out.
	 */
	public static String postForm(String pathOrUrl, Map<String, Object> params) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					if (e.getValue() == null) {
						continue;
					}
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
				}
			}
			HttpURLConnection conn = open(pathOrUrl);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return readText(conn);
		} catch (IOException e) {
			Logger.logError(TAG, "POST " + pathOrUrl + ": " + e);
			return null;
		}
	}

	/**
	 * Posts the map and the files as multipart/form-data, each file as an "image" part. Null
	 * slots and files that don't exist are skipped.
	 */
	public static String uploadImages(String pathOrUrl, Map<String, ?> params, File[] files) {
		String boundary = "----galrovio" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(pathOrUrl);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (e.getValue() == null) {
						continue;
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (File file : files) {
					if (file == null || !file.isFile()) {
						continue;
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readText(conn);
		} catch (IOException e) {
			Logger.logError(TAG, "upload " + pathOrUrl + ": " + e);
			return null;
		}
	}

	/**
	 * Loads an image; type 1 decodes it in full colour, any other type in RGB_565.
	 */
	public static Bitmap loadBitmap(String url, int type) {
		byte[] data = getBytes(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (type != 1) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Loads an image sampled down to about width x height.
	 */
	public static Bitmap loadScaledBitmap(String url, int width, int height) {
		byte[] data = getBytes(url);
		return data == null ? null : decodeSampled(data, width, height);
	}

	/**
	 * Writes the image at url to out, re-encoded at about width x height when both are positive.
	 * Returns whether it succeeded.
	 */
	public static boolean downloadToStream(String url, OutputStream out, int width, int height) {
		byte[] data = getBytes(url);
		if (data == null) {
			return false;
		}
		try {
			if (width > 0 && height > 0) {
				Bitmap bitmap = decodeSampled(data, width, height);
				if (bitmap == null) {
					return false;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(data);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.logError(TAG, "download " + url + ": " + e);
			return false;
		}
	}

	private static Bitmap decodeSampled(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] getBytes(String pathOrUrl) {
		try {
			HttpURLConnection conn = open(pathOrUrl);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			Logger.logError(TAG, "GET " + pathOrUrl + ": " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String pathOrUrl) throws IOException {
		String url = pathOrUrl.startsWith("http") ? pathOrUrl : ServerConfig.baseUrl + "client/" + pathOrUrl;
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeQuery(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Callers put values into the query as they are; characters a URL can't carry (spaces,
	 * Chinese text) are percent-encoded here as UTF-8.
	 */
	static String encodeQuery(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c > ' ' && c < 127 && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^'
					&& c != '`' && c != '{' && c != '|' && c != '}') {
				sb.append(c);
			} else if (c == ' ') {
				sb.append("%20");
			} else {
				sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String readText(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			Logger.logError(TAG, conn.getURL() + ": HTTP " + conn.getResponseCode());
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
