/*
 * Fetches the SMS SDK credentials over HTTP. When the JSON reply has a non-empty APPKEY and
 * APPSECRET, it starts the SDK with them and registers the activity's event handler. A failed
 * request, an empty reply or empty keys show a toast.
 */
package com.galrovio.member;

import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SmsSdkInitCallback extends RequestCallBack<String> {
	final ToFindPassword4Activity activity;

	SmsSdkInitCallback(ToFindPassword4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> testResult) {
		try {
			String result = testResult.result;
			// An empty body fails this check before parsing, while a body missing either key
			// throws JSONException, which is only printed and shows no toast.
			if (result != null && !"".equals(result)) {
				JSONObject jo = new JSONObject(result);
				if (jo != null) {
					activity.appKey = jo.getString("APPKEY");
					activity.appkSecret = jo.getString("APPSECRET");
					if (activity.appKey != null && !"".equals(activity.appKey)
							&& activity.appkSecret != null && !"".equals(activity.appkSecret)) {
						// 若成功，则初始化短信验证sdk并注册回调函数
						SMSSDK.initSDK(activity, activity.appKey, activity.appkSecret);
						// The handler is registered after initSDK so that SDK events reach
						// smsEventHandler.
						SMSSDK.registerEventHandler(activity.smsEventHandler);
					} else {
						Toast.makeText(activity, "手机号注册初始化失败，请查看网络是否可用",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(activity, "手机号注册初始化失败，请查看网络是否可用", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
