/*
 * Handler that finishes the personal centre on any message it receives, ignoring the message's
 * contents.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class PersonalCentreFinishHandler extends Handler {

	final PersonalCentre centre;

	PersonalCentreFinishHandler(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void handleMessage(Message msg) {
		centre.finish();
	}
}
