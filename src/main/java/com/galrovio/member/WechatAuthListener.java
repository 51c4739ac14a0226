/*
 * Forwards Wechat authorization outcomes to LoginActivity's handler as arg1 codes: 7 on error, 8
 * on completion and 9 on cancel. No Platform is attached, so LoginMessageHandler's case 8 only
 * shows a toast and starts no login.
 */
package com.galrovio.member;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 微信授权监听器
 */
class WechatAuthListener implements PlatformActionListener {
    final LoginActivity activity;
    WechatAuthListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = Message.obtain();
        msg.arg1 = 7;
        activity.handler.sendMessage(msg);
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = Message.obtain();
        msg.arg1 = 8;
        activity.handler.sendMessage(msg);
    }
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = Message.obtain();
        msg.arg1 = 9;
        activity.handler.sendMessage(msg);
    }
}
