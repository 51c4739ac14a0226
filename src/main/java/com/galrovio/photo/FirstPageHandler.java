/*
 * Handles main-thread messages for OpusDetailActivityNew by their code: 1 sends a refresh
 * broadcast with pageType 2, 3 shows a toast saying the first page is already showing, and any
 * other code is ignored.
 */
package com.galrovio.photo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FirstPageHandler extends Handler {
	final OpusDetailActivityNew activity;

	FirstPageHandler(OpusDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(
					"com.galrovio.main.OpusLatestFragmenta.RefreshBroadcastReceiver");
			intent.putExtra("pageType", 2);
			activity.sendBroadcast(intent);
			break;
		case 3:// 当前在首页
			Toast.makeText(activity, "当前已经在第一页了", Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
