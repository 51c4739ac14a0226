/*
 * Handles the HTTP response that supplies the settings for the SMS SDK before phone registration
 * can go ahead. On success the body is parsed as JSON, its APPKEY and APPSECRET strings are stored
 * in the activity's phone and code fields, and when both are non-empty SMSSDK is initialized with
 * them and activity.smsEventHandler is registered. An HTTP failure, an empty body, unparsable
 * JSON, missing or empty keys, or an exception from the SDK each end in a toast asking to reopen
 * the screen.
 */
package com.galrovio.member;

import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册初始化回调，没有这一步不能注册
 */
class RegisterInitCallback extends RequestCallBack<String> {
    final RegisterActivityNew activity;
    RegisterInitCallback(RegisterActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            String info = responseInfo.result;// 获取app信息
            // A null or empty body takes the else branch, whose toast text ends in "onSuccess",
            // which sets it apart from the other failure toasts.
            if (info != null && !"".equals(info)) {
                JSONObject o = new JSONObject(info);
                if (o != null) {// 如果APP信息加载完毕
                    // getString throws JSONException if APPKEY or APPSECRET is missing. The catch
                    // below prints the exception and shows a toast.
                    activity.phone = o.getString("APPKEY");// 短信第一个KEY
                    activity.code = o.getString("APPSECRET");// 短信第二个KEY
                    if (activity.phone != null && !"".equals(activity.phone)
                                && activity.code != null
                                && !"".equals(activity.code)) {// 如果加载成功
                        try {
                            SMSSDK.initSDK(activity, activity.phone, activity.code);
                            // The event handler is registered only after initSDK returns without
                            // throwing, so it is never registered when init fails.
                            SMSSDK.registerEventHandler(activity.smsEventHandler);
                        } catch (Exception e) {
                            // Any failure during init or registration is printed, and a
                            // toast is shown.
                            e.printStackTrace();
                            Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化onSuccess", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT).show();
        }
    }
}
