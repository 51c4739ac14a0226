/*
 * Click handler that closes the personal centre by calling finish on it.
 */
package com.galrovio.main;

import android.view.View;

class PersonalCentreBackClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreBackClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		centre.finish();
	}
}
