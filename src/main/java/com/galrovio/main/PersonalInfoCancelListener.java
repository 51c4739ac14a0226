/*
 * Click handler that only dismisses the personal info screen's popupWindow.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoCancelListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoCancelListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.popupWindow.dismiss();
	}
}
