/*
 * xUtils request callback that fetches the SMS verification keys for InstallActivity and
 * initialises SMSSDK with them. On success the JSON response's APPKEY and APPSECRET are stored in
 * appKey and pendingCode. If both are non-empty, the SDK is initialised and
 * activity.smsEventHandler is registered for SMS events. A network failure, an empty response, an
 * empty value or a JSON error each ends in a short toast without initialising the SDK.
 */
package com.galrovio.member;

import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class InstallAppKeyCallback extends RequestCallBack<String> {

    final InstallActivity activity;

    InstallAppKeyCallback(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // 显示一个提示框，表示初始化失败
        Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            String result = responseInfo.result;
            // A null or empty body is treated as a failed setup and is never parsed.
            if (result == null || "".equals(result)) {
                // 显示一个提示框，表示初始化失败
                Toast.makeText(activity, "手机号注册初始化失败，请查看网络是否可用", Toast.LENGTH_SHORT)
                        .show();
            } else {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    // 取得appKey和appSecret进行初始化
                    activity.appKey = json.getString("APPKEY");
                    // getString throws JSONException if APPKEY or APPSECRET is missing. The catch
                    // below prints it and shows a toast.
                    activity.pendingCode = json.getString("APPSECRET");
                    // Both values must be non-empty; an empty string in either field counts as a
                    // failed setup.
                    if (activity.appKey == null || "".equals(activity.appKey)
                            || activity.pendingCode == null || "".equals(activity.pendingCode)) {
                        // 显示一个提示框，表示初始化失败
                        Toast.makeText(activity, "手机号注册初始化失败，请查看网络是否可用",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 初始化手机验证
                        SMSSDK.initSDK(activity, activity.appKey, activity.pendingCode);
                        // The handler is registered only after initSDK, so SMS callbacks are wired
                        // up once the keys are in place.
                        SMSSDK.registerEventHandler(activity.smsEventHandler); // 注册短信回调
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 显示一个提示框，表示初始化失败
            Toast.makeText(activity, "手机号注册初始化失败，请查看网络是否可用", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
