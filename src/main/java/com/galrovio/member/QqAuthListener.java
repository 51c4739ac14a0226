/*
 * Forwards QQ authorization results to LoginActivity's handler as messages: completion sends arg1
 * 2 with the Platform in obj, cancellation sends arg1 3, and errors send nothing. These are the QQ
 * codes LoginMessageHandler switches on.
 */
package com.galrovio.member;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * QQ授权监听器
 */
class QqAuthListener implements PlatformActionListener {
    final LoginActivity activity;
    QqAuthListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Message.obtain takes a message from the shared pool rather than allocating a new one.
        Message msg = Message.obtain();
        msg.arg1 = 2;
        msg.obj = platform;
        activity.handler.sendMessage(msg);
    }
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = Message.obtain();
        msg.arg1 = 3;
        activity.handler.sendMessage(msg);
    }
}
