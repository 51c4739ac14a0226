/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils.HttpUtils): real HTTP with
 * HttpURLConnection on a worker thread; onStart, onLoading, onSuccess and onFailure of the
 * RequestCallBack are delivered on the main thread. A GET answered with success is kept for the
 * span set by configCurrentHttpCacheExpiry (none when it was not set) and answered again from
 * there while it lasts.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});

	private volatile int timeout;
	private volatile long currentHttpCacheExpiry;
	/**
	 * This cache belongs to each HttpUtils instance and fills only when an expiry above 0 is set.
	 * xUtils 2 shares one static cache across all instances and uses a one-minute default expiry.
	 */
	private final Map<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/**
	 * Connect and read timeout, in milliseconds.
	 */
	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * How long, in milliseconds, a successful GET answer is reused for the same URL.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentHttpCacheExpiry = currRequestExpiry;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// Unlike xUtils 2, where send returns an HttpHandler that can cancel the request, this
		// send returns nothing, so a request cannot be stopped and onCancelled is never called.
		EXECUTOR.execute(new RequestTask<T>(this, method, url, params, callBack));
	}

	private static class CacheEntry {
		final String body;
		final long expiresAt;

		CacheEntry(String body, long expiresAt) {
			this.body = body;
			this.expiresAt = expiresAt;
		}
	}

	private String cached(String url) {
		synchronized (cache) {
			CacheEntry entry = cache.get(url);
			if (entry == null) {
				return null;
			}
			if (entry.expiresAt < System.currentTimeMillis()) {
				cache.remove(url);
				return null;
			}
			return entry.body;
		}
	}

	private void keep(String url, String body) {
		long expiry = currentHttpCacheExpiry;
		if (expiry > 0) {
			synchronized (cache) {
				cache.put(url, new CacheEntry(body, System.currentTimeMillis() + expiry));
			}
		}
	}

	private static class RequestTask<T> implements Runnable {
		private final HttpUtils owner;
		private final HttpRequest.HttpMethod method;
		private final String url;
		private final RequestParams params;
		private final RequestCallBack<T> callBack;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		RequestTask(HttpUtils owner, HttpRequest.HttpMethod method, String url,
				RequestParams params, RequestCallBack<T> callBack) {
			this.owner = owner;
			this.method = method != null ? method : HttpRequest.HttpMethod.GET;
			this.url = url;
			this.params = params;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
			String fullUrl = params != null ? params.appendQueryTo(url) : url;
			boolean isGet = method == HttpRequest.HttpMethod.GET;
			try {
				String body = isGet ? owner.cached(fullUrl) : null;
				if (body == null) {
					body = execute(fullUrl, isGet);
					if (isGet) {
						owner.keep(fullUrl, body);
					}
				}
				succeed(body);
			} catch (HttpException e) {
				fail(e, e.getMessage());
			} catch (Exception e) {
				fail(new HttpException(e), e.getMessage());
			}
		}

		private String execute(String fullUrl, boolean isGet) throws IOException, HttpException {
			HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			try {
				conn.setConnectTimeout(owner.timeout);
				conn.setReadTimeout(owner.timeout);
				conn.setUseCaches(false);
				conn.setRequestMethod(method.name());
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				if (!isGet) {
					byte[] bytes = new byte[0];
					if (params != null && params.hasBody()) {
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						params.writeBody(buffer);
						bytes = buffer.toByteArray();
						conn.setRequestProperty("Content-Type", params.getContentType());
					}
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = conn.getOutputStream();
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
					loading(bytes.length, bytes.length, true);
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					String reason = conn.getResponseMessage();
					InputStream err = conn.getErrorStream();
					if (err != null) {
						err.close();
					}
					// xUtils 2 keeps the status code in the exception's own code field and passes
					// only the reason phrase as msg. Here both go into the message text, e.g. "404
					// Not Found".
					throw new HttpException(code + " " + (reason != null ? reason : ""));
				}
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						content.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// onLoading fires once per direction, after all bytes are read (or written,
				// above). xUtils 2 reports progress repeatedly during the transfer.
				loading(total >= 0 ? total : content.size(), content.size(), false);
				return new String(content.toByteArray(), charsetOf(conn.getContentType()));
			} finally {
				conn.disconnect();
			}
		}

		private static String charsetOf(String contentType) {
			if (contentType != null) {
				for (String part : contentType.split(";")) {
					part = part.trim();
					if (part.toLowerCase().startsWith("charset=")) {
						return part.substring("charset=".length()).replace("\"", "").trim();
					}
				}
			}
			return "UTF-8";
		}

		private void loading(final long total, final long current, final boolean isUploading) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, isUploading);
				}
			});
		}

		@SuppressWarnings("unchecked")
		private void succeed(String body) {
			final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		}

		private void fail(final HttpException error, final String msg) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, msg);
				}
			});
		}

		private void post(Runnable r) {
			if (callBack != null) {
				mainHandler.post(r);
			}
		}
	}
}
