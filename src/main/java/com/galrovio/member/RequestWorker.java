/*
 * Background thread for the version check. It posts what 1 to InstallActivity's bindHandler and
 * reads the app's version name. It then asks AppVersionApi to check it, and on a non-null Result
 * posts 2 and then 3 carrying that Result.
 */
package com.galrovio.member;

import android.os.Message;

import com.galrovio.api.AppVersionApi;
import com.galrovio.base.Result;

class RequestWorker extends Thread {
	private final StartRequestClickListener listener;
	RequestWorker(StartRequestClickListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		// 准备检测升级
		Message startMessage = new Message();
		startMessage.what = 1;
		// UI changes go through bindHandler because this code runs off the main thread.
		listener.activity.bindHandler.sendMessage(startMessage);

		// 开始检测
		String version = AppVersionApi.getVersionName(listener.activity);
		Result result = AppVersionApi.checkVersion(version);
		// A null Result sends nothing further.
		if (result != null) {
			Message updateMessage = new Message();
			updateMessage.what = 2;
			listener.activity.bindHandler.sendMessage(updateMessage);

			Message endMessage = new Message();
			endMessage.what = 3;
			endMessage.obj = result;
			listener.activity.bindHandler.sendMessage(endMessage);
		}
	}
}
