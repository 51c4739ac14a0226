package com.galrovio.utils;

import android.os.Handler;

/**
 * 在后台线程向 url 发送GET请求，结果交给 handler，由 HttpUtilsHelper.sendGetRequest 完成
 */
public class AsyncRequest {

	public static void get(String url, Handler handler) {
		HttpUtilsHelper.sendGetRequest(url, handler);
	}
}
