/*
 * Stand-in for the SMSSDK verification-code SDK (cn.smssdk). getVerificationCode asks the app's
 * server (the root in com.galrovio.utils.ServerConfig.baseUrl) to issue a code for the phone, by
 * GET <root>standin/sendSmsCode?phone=<phone>&country=<country> on a worker thread; the server
 * keeps the code and checks it itself when it is used. Each registered EventHandler then gets
 * afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null), or RESULT_ERROR with the
 * Throwable when the server can't be reached or refuses.
 */
package cn.smssdk;

import android.content.Context;

import com.galrovio.utils.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static Context context;

	private SMSSDK() {
	}

	/**
	 * Handlers registered under another application (as in an earlier process) are dropped. The
	 * server issues codes without the app's key and secret, so they are not kept.
	 */
	public static synchronized void initSDK(Context context, String appKey, String appSecret) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		if (SMSSDK.context != app) {
			handlers.clear();
		}
		SMSSDK.context = app;
	}

	public static void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void getVerificationCode(final String country, final String phone) {
		Thread worker = new Thread("SMSSDK") {
			@Override
			public void run() {
				try {
					requestCode(country, phone);
				} catch (Exception e) {
					afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, e);
					return;
				}
				afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	private static void requestCode(String country, String phone) throws IOException {
		String url = ServerConfig.baseUrl + "standin/sendSmsCode?phone="
				+ URLEncoder.encode(phone != null ? phone : "", "UTF-8") + "&country="
				+ URLEncoder.encode(country != null ? country : "", "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setUseCaches(false);
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("sendSmsCode answered " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			while (in.read(buffer) != -1) {
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}

	private static void afterEvent(int event, int result, Object data) {
		for (EventHandler handler : handlers) {
			handler.afterEvent(event, result, data);
		}
	}
}
