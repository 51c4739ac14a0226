/*
 * Forwards each SMS SDK afterEvent callback to RegisterActivityNew's handler, packing event,
 * result and data into one message so they are handled on that handler's thread.
 */
package com.galrovio.member;

import android.os.Message;

import cn.smssdk.EventHandler;

/**
 * 手机号注册短信事件处理器
 */
class RegisterSmsEventHandler extends EventHandler {
    final RegisterActivityNew activity;
    RegisterSmsEventHandler(RegisterActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public void afterEvent(int event, int result, Object data) {
        // 短信那边服务器返回数据
        Message msg = new Message();
        msg.arg1 = event;// 事件类型
        msg.arg2 = result;// 结果类型
        msg.obj = data;// 数据
        activity.handler.sendMessage(msg);
    }
}
