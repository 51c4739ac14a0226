/*
 * Forwards Sina Weibo authorization outcomes to LoginActivity's handler: completion sends arg1 5
 * with the Platform in obj, which LoginMessageHandler uses to start its Sina login; cancellation
 * sends 6, and errors send nothing.
 */
package com.galrovio.member;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 微博授权监听器
 */
class WeiboAuthListener implements PlatformActionListener {
    final LoginActivity activity;
    WeiboAuthListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(Platform platform, int action, Throwable t) {}
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = Message.obtain();
        msg.arg1 = 5;
        msg.obj = platform;
        activity.handler.sendMessage(msg);
    }
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = Message.obtain();
        msg.arg1 = 6;
        activity.handler.sendMessage(msg);
    }
}
