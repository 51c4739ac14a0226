/*
 * Forwards each SMS SDK event to the activity's handler, packing the event into arg1, the result
 * into arg2 and the data into obj.
 */
package com.galrovio.member;

import android.os.Message;

import cn.smssdk.EventHandler;

class SmsEventHandler extends EventHandler {
	final ToFindPassword4Activity activity;

	SmsEventHandler(ToFindPassword4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		Message msg = new Message();
		msg.arg1 = event;
		msg.arg2 = result;
		msg.obj = data;
		activity.handler.sendMessage(msg);
	}
}
