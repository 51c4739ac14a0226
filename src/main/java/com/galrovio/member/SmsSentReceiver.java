/*
 * Sets the recovery screen's verifying flag when an SMS-sent broadcast reports RESULT_OK; any
 * other result code leaves the flag as it is.
 */
package com.galrovio.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver {
	final ToFindPassword1Activity activity;

	SmsSentReceiver(ToFindPassword1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			activity.verifying = true;
			break;
		}
	}
}
