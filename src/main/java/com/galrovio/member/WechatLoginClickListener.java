/*
 * Starts Wechat sign-in when clicked: initializes ShareSDK, fetches the Wechat platform, attaches
 * LoginActivity's platformListener, passes false to SSOSetting as the QQ button does, then calls
 * showUser and removeAccount(true).
 */
package com.galrovio.member;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 微信登录按钮点击事件监听器
 */
class WechatLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    WechatLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ShareSDK.initSDK(activity);
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        wechat.setPlatformActionListener(activity.platformListener);
        wechat.SSOSetting(false);
        wechat.showUser(null);
        wechat.removeAccount(true);
    }
}
