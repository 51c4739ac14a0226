/*
 * Runs on the handler's thread and acts on the arg1 codes from the registration callback. Code 1
 * shows progress, 2 parses the JSON reply, and 3 and 4 close the dialog and show a failure toast.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResultHandler extends Handler {
	final RegisterActivityNew2 activity;

	RegisterResultHandler(RegisterActivityNew2 activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			activity.showRegisterProgress();
			break;
		case 2:
			// The dialog is closed before parsing, so it goes away even when the reply turns out
			// to be malformed.
			if (activity.registerDialog != null) {
				activity.registerDialog.dismiss();
			}
			String registerResult = (String) msg.obj;
			try {
				// The body is expected to look like {"result":{"code":9}}. Code 9 saves the local
				// user, codes 10, 11 and 2 show their own toasts, and any other code shows a
				// network error toast.
				JSONObject jo = new JSONObject(registerResult);
				if (jo != null) {
					JSONObject jo_result = jo.getJSONObject("result");
					if (jo_result != null) {
						int code = jo_result.getInt("code");
						switch (code) {
						case 9:
							activity.saveLocalUser();
							break;
						case 10:// 验证码验证失败
							Toast.makeText(activity, "验证码验证失败", Toast.LENGTH_SHORT)
									.show();
							break;
						case 11:
							Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT)
									.show();
							break;
						case 2:// 用户已经存在，不需要重复注册
							Toast.makeText(activity, "用户用户已经存在，不需要重复注册", Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				}
			} catch (JSONException e) {
				// A malformed body, or a missing "result" or "code", logs here and shows the
				// registration failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "注册失败，请重新注册", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (activity.registerDialog != null) {
				activity.registerDialog.dismiss();
			}
			// A null response body arrives here, and no parsing is tried.
			Toast.makeText(activity, "注册失败，请重新注册", Toast.LENGTH_SHORT).show();
			break;
		case 4:// 网络异常
			if (activity.registerDialog != null) {
				activity.registerDialog.dismiss();
			}
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			break;
		// Unknown arg1 values are ignored.
		default:
			break;
		}
	}
}
