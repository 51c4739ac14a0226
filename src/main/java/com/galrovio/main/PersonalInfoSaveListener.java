/*
 * Click handler that opens the avatar dialog by calling showAvatarDialog.
 */
package com.galrovio.main;

import android.view.View;

class PersonalInfoSaveListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoSaveListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.showAvatarDialog();
	}
}
