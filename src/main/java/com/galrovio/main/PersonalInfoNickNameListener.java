/*
 * Click handler that opens UpdateNickNameActivity from the personal info screen with an explicit
 * Intent carrying no extras.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.UpdateNickNameActivity;

class PersonalInfoNickNameListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoNickNameListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		Intent it5 = new Intent(info, UpdateNickNameActivity.class);
		info.startActivity(it5);
	}
}
