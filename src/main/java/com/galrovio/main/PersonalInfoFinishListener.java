/*
 * Click handler that closes the personal info screen by calling finish.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoFinishListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoFinishListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.finish();
	}
}
