/*
 * Receives the server's reply to an invitation request and passes its result string to
 * Invitefriend.handleAskResult. Both outcomes hide the progress first. A transport failure or
 * malformed JSON shows a request-failed toast.
 */
package com.galrovio.member;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class InviteResultCallback extends RequestCallBack<String> {
	private final Invitefriend invitefriend;
	InviteResultCallback(Invitefriend invitefriend){
		this.invitefriend = invitefriend;
	}
	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// 更新UI
		invitefriend.hideProgress();

		String result = info.result;
		// A null or empty body is dropped silently, with no toast.
		if ((result != null) && !"".equals(result)) {
			JSONObject parse;
			try {
				parse = new JSONObject(result);
				// A missing result key throws and is reported to the user with a toast.
				String askResult = parse.getString("result");
				// An empty result value is also ignored without any feedback to the user.
				if ((askResult != null) && !"".equals(askResult)) {
					invitefriend.handleAskResult(askResult);
				}
			} catch (JSONException e) {
				Toast.makeText(invitefriend, "请求数据失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// 更新UI
		invitefriend.hideProgress();
		Toast.makeText(invitefriend, "请求数据失败", Toast.LENGTH_LONG).show();
	}
}
