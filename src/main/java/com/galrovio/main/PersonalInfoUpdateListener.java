/*
 * Click handler that opens the sex selection by calling showSexDialog.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoUpdateListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoUpdateListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.showSexDialog();
	}
}
