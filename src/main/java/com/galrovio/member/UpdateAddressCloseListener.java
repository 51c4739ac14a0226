/*
 * Closes the address edit screen on click by finishing it, without setting a result.
 */
package com.galrovio.member;

import android.view.View;

class UpdateAddressCloseListener implements android.view.View.OnClickListener {
	final UpdateAddressActivity activity;

	UpdateAddressCloseListener(UpdateAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
