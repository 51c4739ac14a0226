/*
 * Receives SMS delivery broadcasts for the recovery screen, but onReceive has an empty body, so a
 * broadcast changes nothing.
 */
package com.galrovio.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsDeliveredReceiver extends BroadcastReceiver {
	final ToFindPassword1Activity activity;

	SmsDeliveredReceiver(ToFindPassword1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
