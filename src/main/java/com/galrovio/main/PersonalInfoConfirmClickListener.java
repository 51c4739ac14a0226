/*
 * Click handler that dismisses the personal info popup and then starts photo picking through
 * PhotoUtils.pickPhoto with the screen.
 */
package com.galrovio.main;

import android.view.View;

import com.galrovio.utils.PhotoUtils;

class PersonalInfoConfirmClickListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoConfirmClickListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.popupWindow.dismiss();
		PhotoUtils.pickPhoto(info);
	}
}
