/*
 * SMSSDK event handler for InstallActivity that packs each event into a Message, with the event in
 * arg1, the result in arg2 and the data in obj, and hands it to verifyHandler.
 */
package com.galrovio.member;

import android.os.Message;

import cn.smssdk.EventHandler;

class InstallSmsEventHandler extends EventHandler {

    final InstallActivity activity;

    InstallSmsEventHandler(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // 将短信事件结果转发给 verifyHandler 处理
        Message msg = new Message();
        msg.arg1 = event;
        msg.arg2 = result;
        msg.obj = data;
        // Sending through the Handler runs the handling on verifyHandler's thread instead of the
        // thread that called afterEvent.
        activity.verifyHandler.sendMessage(msg);
    }
}
