/*
 * Stand-in for the Umeng push SDK (com.umeng.message): the handler a PushAgent hands each
 * delivered message to, on the main thread.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public UmengMessageHandler() {
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
