package com.galrovio.utils;

import android.os.Handler;

/**
 * 旧页面使用的名字，同 HttpUtilsHelper.sendGetRequest
 */
public class AsyncRequest {

	public static void get(String url, Handler handler) {
		HttpUtilsHelper.sendGetRequest(url, handler);
	}
}
