/*
 * Empties the phone number field on the first password-recovery screen when clicked and leaves the
 * rest of the form as it is.
 */
package com.galrovio.member;

import android.view.View;

class ClearPhoneClickListener implements android.view.View.OnClickListener {
	final ToFindPassword1Activity activity;

	ClearPhoneClickListener(ToFindPassword1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneEdit.setText("");
	}
}
