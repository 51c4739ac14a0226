/*
 * Click handler that opens InstallActivity from the personal centre, using the centre as the
 * Intent's context and adding no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.InstallActivity;

class PersonalCentreInstallClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreInstallClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(centre, InstallActivity.class);
		centre.startActivity(it);
	}
}
