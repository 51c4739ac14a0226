/*
 * Click handler that opens DollerActivity from the personal centre, using the centre as the
 * Intent's context and adding no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.DollerActivity;

class PersonalCentreDollerClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreDollerClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(centre, DollerActivity.class);
		centre.startActivity(it);
	}
}
