/*
 * Click handler that opens MyFocusFriendActivity from the personal centre with an explicit Intent
 * carrying no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.MyFocusFriendActivity;

class PersonalCentreFocusClickListener implements View.OnClickListener {

	final PersonalCentre centre;

	PersonalCentreFocusClickListener(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void onClick(View v) {

		Intent it = new Intent(centre, MyFocusFriendActivity.class);
		centre.startActivity(it);
	}
}
