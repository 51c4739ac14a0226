/*
 * Acts as the back control of the first password-recovery screen and finishes that activity on
 * click.
 */
package com.galrovio.member;

import android.view.View;

class FindPasswordBackListener implements android.view.View.OnClickListener {
	final ToFindPassword1Activity activity;

	FindPasswordBackListener(ToFindPassword1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
