/*
 * Applies the register button rule when the nickname field changes, and shows the nickname clear
 * control while the trimmed nickname has text.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrovio.main.R;

class RegisterNicknameWatcher implements TextWatcher {
	final RegisterActivityNew2 activity;

	RegisterNicknameWatcher(RegisterActivityNew2 activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// The rule matches the password-side watcher, where both trimmed fields must be non-empty,
		// so the button ends in the same state whichever field was edited.
		if (!TextUtils.isEmpty(activity.nicknameEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())) {
			activity.registerButton
					.setBackgroundResource(R.drawable.bg_textview_focused);
			activity.registerButton.setEnabled(true);
			
		} else {
			activity.registerButton
					.setBackgroundResource(R.drawable.bg_textview_normal);
			activity.registerButton.setEnabled(false);
		}
		
		// A nickname of only whitespace counts as empty here and hides the clear control.
		if (!TextUtils.isEmpty(activity.nicknameEdit.getText().toString().trim())
				&& activity.nicknameEdit.getText().toString().trim().length() > 0) {
			activity.clearNicknameLayout.setVisibility(View.VISIBLE);
		} else {
			activity.clearNicknameLayout.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable cs) {
	}
}
