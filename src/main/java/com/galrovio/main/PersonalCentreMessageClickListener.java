/*
 * Click handler that opens MessageActivity from the personal centre, using the centre as the
 * Intent's context and adding no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.MessageActivity;

class PersonalCentreMessageClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreMessageClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(centre, MessageActivity.class);
		centre.startActivity(it);
	}
}
