/*
 * Tracks the bound notification push service. On connection the binder is cast to the service's
 * LocalBinder to get the service instance, and on disconnect the reference is cleared to null.
 */
package com.galrovio.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galrovio.NotificationPush.NotificationPushService;

class MainFrameServiceConnection implements ServiceConnection {
	final MainFrame activity;

	MainFrameServiceConnection(MainFrame activity) {
		this.activity = activity;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.pushService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.pushService = ((NotificationPushService.LocalBinder) service).getService();
	}
}
