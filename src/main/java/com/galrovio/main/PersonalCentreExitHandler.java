/*
 * Handler that finishes the personal centre on any message; what, obj and arguments are ignored.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class PersonalCentreExitHandler extends Handler {

	final PersonalCentre centre;

	PersonalCentreExitHandler(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void handleMessage(Message msg) {
		centre.finish();
	}
}
