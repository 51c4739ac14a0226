/*
 * Broadcast receiver that, for any intent it gets, sends an empty message obtained from the
 * personal centre's messageHandler back to that handler.
 */
package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalCentreUpdateReceiver extends BroadcastReceiver {

	final PersonalCentre centre;

	PersonalCentreUpdateReceiver(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		centre.messageHandler.sendMessage(centre.messageHandler.obtainMessage());
	}
}
