/*
 * Starts QQ sign-in when clicked: initializes ShareSDK, fetches the QQ platform, attaches
 * LoginActivity's qqActionListener and calls showUser, so the outcome arrives through that
 * listener.
 */
package com.galrovio.member;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * QQ登录按钮点击事件监听器
 */
class QqLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    QqLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ShareSDK.initSDK(activity);
        Platform platform = ShareSDK.getPlatform(activity, QQ.NAME);
        // The listener is attached before showUser so its callbacks are already in place when the
        // request runs.
        platform.setPlatformActionListener(activity.qqActionListener);
        platform.SSOSetting(false);
        platform.showUser(null);
        platform.removeAccount(true);
    }
}
