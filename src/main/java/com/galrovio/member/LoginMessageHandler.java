/*
 * Turns the sign-in results that the QQ, Sina Weibo and Wechat auth listeners post into toasts
 * and, for QQ and Sina, a third-party login. The message's arg1 picks the case: 2 and 5 carry the
 * Platform in obj, whose stored user id and user name must be non-empty and not the text "null"
 * before ThirdLoginTask starts with a prefixed id, the nickname, the platform name and the app
 * version. Codes 3, 6, 8 and 9 only show toasts; any other code, such as the 7 sent on a Wechat
 * error, matches no case and does nothing.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.galrovio.api.AppVersionApi;
import com.galrovio.utils.Logger;

/**
 * LoginActivity的Message处理器
 */
class LoginMessageHandler extends Handler {
    final LoginActivity activity;
    LoginMessageHandler(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 2: {//qq回调
                // obj is cast to Platform without a check, so every message with arg1 2 must carry
                // one.
                Platform qq = (Platform) msg.obj;
                String userId = qq.getDb().getUserId().toString().trim();
                String nickName = qq.getDb().getUserName().toString().trim();
                Logger.logVerbose("LoginActivity", "``````````````nickName"+nickName);
                if (userId != null && !"".equals(userId)
                    && !"null".equals(userId) && nickName != null
                    && !"".equals(nickName) && !"null".equals(nickName)) {
                    // For a user id of "12345" the account key becomes "qq_12345"; the task gets
                    // it with the nickname, the literal platform name "qq" and the version name.
                    String third = "qq_" + userId;
                    String version = AppVersionApi.getVersionName(activity);
                    Toast.makeText(activity, "qq授权成功", Toast.LENGTH_LONG).show();
                    activity.new ThirdLoginTask().execute(new String[] { third, nickName, "qq", version });
                } else {
                    Toast.makeText(activity, "用户资料获取失败，请重新授权", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 3: {//取消qq授权
                Toast.makeText(activity, "您取消了qq授权", Toast.LENGTH_LONG).show();
                break;
            }
            case 5: {//新浪回调
                Platform sina = (Platform) msg.obj;
                String userId = sina.getDb().getUserId().toString().trim();
                // Unlike the QQ case, the Sina user name is used as stored, without trimming.
                String nickName = sina.getDb().getUserName();
                if (userId != null && !"".equals(userId)
                    && !"null".equals(userId) && nickName != null
                    && !"".equals(nickName) && !"null".equals(nickName)) {
                    Toast.makeText(activity, "新浪授权成功", Toast.LENGTH_LONG).show();
                    String third = "sina_" + userId;
                    String version = AppVersionApi.getVersionName(activity);
                    activity.new ThirdLoginTask().execute(new String[] { third, nickName, "sina", version });
                } else {
                    Toast.makeText(activity, "用户资料获取失败，请重新授权", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 6: {//取消新浪授权
                Toast.makeText(activity, "您取消了新浪授权", Toast.LENGTH_LONG).show();
                break;
            }
            case 8: {//微信回调
                Toast.makeText(activity, "微信授权成功", Toast.LENGTH_LONG).show();
                break;
            }
            case 9: {//取消微信授权
                Toast.makeText(activity, "您取消微信授权", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
