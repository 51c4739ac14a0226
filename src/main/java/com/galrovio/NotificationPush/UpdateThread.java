/*
 * Background thread that sends the installed version name to the server once. Only when the result
 * code is 2 does it post code 2, so that MessageHandler shows the update offer; a null result or
 * any other code does nothing.
 */
package com.galrovio.NotificationPush;

import android.os.Message;

import com.galrovio.api.AppVersionApi;
import com.galrovio.base.Result;
import com.galrovio.utils.Logger;

class UpdateThread extends Thread {

	final NotificationPushService service;
	String tag = "";

	UpdateThread(NotificationPushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Logger.logError("NotificationPushService",
				"version:" + AppVersionApi.getVersionName(service.context));
		Result result = AppVersionApi.checkVersion(AppVersionApi
				.getVersionName(service.context));
		if (result != null && result.getCode() == 2) {
			Message msg = new Message();
			msg.arg1 = 2;
			service.handler.sendMessage(msg);
		}
	}
}
