/*
 * Watches the new-password field of the reset screen. It enables the reset button when both the
 * password and the code have trimmed text, and shows the password clear control while the password
 * has text.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrovio.main.R;

class ResetFieldWatcherOne implements TextWatcher {
	final ToFindPassword4Activity activity;

	ResetFieldWatcherOne(ToFindPassword4Activity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		if (!TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())) {
			// If the password has text but the code is empty, the button keeps its current state;
			// only an empty password turns it off here.
			if (!TextUtils.isEmpty(activity.codeEdit.getText().toString().trim())) {
				activity.resetButton.setBackgroundResource(R.drawable.bg_textview_focused);
				activity.resetButton.setEnabled(true);
			}
			
			if (activity.passwordEdit.getText().toString().trim().length() > 0) {
				activity.clearPasswordLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty or whitespace-only password disables reset and hides its clear control.
			activity.resetButton.setBackgroundResource(R.drawable.bg_textview_normal);
			activity.resetButton.setEnabled(false);
			activity.clearPasswordLayout.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable cs) {
	}
}
