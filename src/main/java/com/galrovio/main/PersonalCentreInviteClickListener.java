/*
 * Click handler that opens Invitefriend from the personal centre with an explicit Intent that
 * carries no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.Invitefriend;

class PersonalCentreInviteClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreInviteClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(centre, Invitefriend.class);
		centre.startActivity(it);
	}
}
