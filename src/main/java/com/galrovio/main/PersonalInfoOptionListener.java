/*
 * Click handler that opens the age selection by calling showAgeDialog.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoOptionListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoOptionListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.showAgeDialog();
	}
}
