/*
 * Starts saving the address on click, but only when validateForm returns true; otherwise nothing
 * more happens here.
 */
package com.galrovio.member;

import android.view.View;

class UpdateAddressSaveListener implements android.view.View.OnClickListener {
	final UpdateAddressActivity activity;

	UpdateAddressSaveListener(UpdateAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateForm()) {
			activity.startSaveAddress();
		}
	}
}
