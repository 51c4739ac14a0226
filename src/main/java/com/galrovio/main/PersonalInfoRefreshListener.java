/*
 * Click handler that asks the personal info screen to drop its hint fragment through
 * removeHintFragment.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoRefreshListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoRefreshListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.removeHintFragment();
	}
}
