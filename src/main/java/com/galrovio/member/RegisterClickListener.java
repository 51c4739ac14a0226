/*
 * Opens RegisterActivityNew from LoginActivity when clicked, leaving the login screen in place
 * beneath it.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	private final LoginActivity activity;
	RegisterClickListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivityNew.class);
		activity.startActivity(intent);
	}
}
