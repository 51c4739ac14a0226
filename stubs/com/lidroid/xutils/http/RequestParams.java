/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the parameters of one request. Query parameters go
 * into the URL; body parameters are sent form-encoded, or as multipart/form-data when a file part
 * is present (a null or missing file, and a null name or value, are skipped).
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private static final String CHARSET = "UTF-8";

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final List<Object[]> fileParams = new ArrayList<Object[]>();
	private String boundary;

	public RequestParams() {
	}

	/**
	 * Here a null name or value drops the pair, in this method and in the String body adder below;
	 * xUtils adds the pair as given.
	 */
	public void addQueryStringParameter(String name, String value) {
		if (name != null && value != null) {
			queryParams.add(new String[] { name, value });
		}
	}

	public void addBodyParameter(String name, String value) {
		if (name != null && value != null) {
			bodyParams.add(new String[] { name, value });
		}
	}

	/**
	 * A file that is not an existing regular file is dropped here, while xUtils keeps it
	 * regardless. xUtils also keeps file parts in a map by name, so a repeated name replaces the
	 * earlier file there; this stub sends both.
	 */
	public void addBodyParameter(String name, File file) {
		if (name != null && file != null && file.isFile()) {
			fileParams.add(new Object[] { name, file });
		}
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs != null) {
			for (NameValuePair pair : nameValuePairs) {
				if (pair != null) {
					addBodyParameter(pair.getName(), pair.getValue());
				}
			}
		}
	}

	/**
	 * The url with the query parameters added after "?" (or "&" when it already has a query).
	 */
	public String appendQueryTo(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') >= 0 ? '&' : '?');
		sb.append(encode(queryParams));
		return sb.toString();
	}

	public boolean hasBody() {
		return !bodyParams.isEmpty() || !fileParams.isEmpty();
	}

	public String getContentType() {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=" + CHARSET;
		}
		if (boundary == null) {
			boundary = "----standin" + UUID.randomUUID().toString().replace("-", "");
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeBody(OutputStream out) throws IOException {
		if (fileParams.isEmpty()) {
			out.write(encode(bodyParams).getBytes(CHARSET));
			return;
		}
		getContentType();
		for (String[] param : bodyParams) {
			writeAscii(out, "--" + boundary + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"" + param[0] + "\"\r\n")
					.getBytes(CHARSET));
			writeAscii(out, "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n");
			out.write(param[1].getBytes(CHARSET));
			writeAscii(out, "\r\n");
		}
		for (Object[] param : fileParams) {
			File file = (File) param[1];
			String type = URLConnection.guessContentTypeFromName(file.getName());
			writeAscii(out, "--" + boundary + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"" + param[0] + "\"; filename=\""
					+ file.getName() + "\"\r\n").getBytes(CHARSET));
			writeAscii(out, "Content-Type: " + (type != null ? type : "application/octet-stream")
					+ "\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			writeAscii(out, "\r\n");
		}
		writeAscii(out, "--" + boundary + "--\r\n");
	}

	private static void writeAscii(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("US-ASCII"));
	}

	private static String encode(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], CHARSET)).append('=')
						.append(URLEncoder.encode(param[1], CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
