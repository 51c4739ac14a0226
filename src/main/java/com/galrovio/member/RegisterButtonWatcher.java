/*
 * Keeps the register button and the password clear control in step with the nickname and password
 * fields on each text change.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrovio.main.R;

class RegisterButtonWatcher implements TextWatcher {
	final RegisterActivityNew2 activity;

	RegisterButtonWatcher(RegisterActivityNew2 activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// The button is enabled with the focused background only when both trimmed fields are
		// non-empty; for example, nickname "a" with password "  " stays disabled.
		if (!TextUtils.isEmpty(activity.nicknameEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())) {
			activity.registerButton.setBackgroundResource(R.drawable.bg_textview_focused);
			activity.registerButton.setEnabled(true);
		} else {
			activity.registerButton.setBackgroundResource(R.drawable.bg_textview_normal);
			activity.registerButton.setEnabled(false);
		}
		// The clear control shows exactly when the trimmed password has text, so a password of
		// only spaces hides it.
		if (!TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())
				&& activity.passwordEdit.getText().toString().trim().length() > 0) {
			activity.clearPasswordLayout.setVisibility(View.VISIBLE);
		} else {
			activity.clearPasswordLayout.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable cs) {
	}
}
