/*
 * Click handler that asks the personal centre to drop its hint fragment through
 * removeHintFragment.
 */
package com.galrovio.main;

import android.view.View;

class PersonalCentreRefreshListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreRefreshListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		centre.removeHintFragment();
	}
}
