/*
 * Click handler that only dismisses the personal info screen's popupWindow.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoDismissClickListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoDismissClickListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.popupWindow.dismiss();
	}
}
