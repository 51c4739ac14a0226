/*
 * Click handler that opens UpdateAddressActivity from the personal info screen with an explicit
 * Intent carrying no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.UpdateAddressActivity;

class PersonalInfoAddressListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoAddressListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {

		Intent it4 = new Intent(info, UpdateAddressActivity.class);
		info.startActivity(it4);
	}
}
