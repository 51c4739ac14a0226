/*
 * Click handler that opens PersonalInfo from the personal centre, setting the target class with
 * setClass on an empty Intent.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

class PersonalCentreInfoClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreInfoClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {

		Intent it = new Intent();
		it.setClass(centre, PersonalInfo.class);
		centre.startActivity(it);
	}
}
