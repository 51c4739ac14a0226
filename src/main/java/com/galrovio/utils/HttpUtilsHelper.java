/*
 * Sends a report request on a new thread, reads the result code from the JSON reply with Gson, and
 * posts one message with arg1 set to the mapped outcome.
 */
package com.galrovio.utils;

import android.os.Handler;
import android.os.Message;

import com.galrovio.base.ResultAll;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 在后台线程发送举报话题的GET请求（应答为 {"result":{"code":..}}），结果放在 msg.arg1 交给 handler：
 * 291 举报成功（code 1），293 今天已经举报过（code 2），292 网络错误或其他失败。
 */
public class HttpUtilsHelper {

	public static void sendGetRequest(final String url, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = HttpUtil.getText(url);
				// -1 stands for no usable reply: null text, a parse failure or a missing result
				// all end up as 292.
				int code = -1;
				if (text != null) {
					try {
						ResultAll all = new Gson().fromJson(text, ResultAll.class);
						if (all != null && all.getResult() != null) {
							code = all.getResult().getCode();
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = code == 1 ? 291 : (code == 2 ? 293 : 292);
				// sendMessage delivers on the handler's own thread, so the caller can update the
				// UI there.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
