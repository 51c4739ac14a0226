/*
 * Handler bound to InstallActivity with no work of its own; handleMessage only defers to the base
 * Handler.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;

class InstallMessageHandler extends Handler {
	private final InstallActivity activity;
	InstallMessageHandler(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
