/*
 * Click handler that starts InfoDongTaiActivity from the personal centre with an explicit Intent
 * and no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

class PersonalCentreDynamicClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreDynamicClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(centre, InfoDongTaiActivity.class);
		centre.startActivity(intent);
	}
}
