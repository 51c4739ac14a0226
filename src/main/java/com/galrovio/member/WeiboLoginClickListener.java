/*
 * Starts Sina Weibo sign-in when clicked, in the same order as the QQ and Wechat buttons: ShareSDK
 * init, platform lookup, sinaActionListener attached, then showUser and removeAccount(true).
 */
package com.galrovio.member;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 微博登录按钮点击事件监听器
 */
class WeiboLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    WeiboLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ShareSDK.initSDK(activity);
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        weibo.setPlatformActionListener(activity.sinaActionListener);
        // Unlike the QQ and Wechat buttons, SSOSetting is passed true here.
        weibo.SSOSetting(true);
        weibo.showUser(null);
        weibo.removeAccount(true);
    }
}
