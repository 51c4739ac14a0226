/*
 * Watches the verification-code field of the reset screen. It enables the reset button when both
 * the code and the password have trimmed text, and shows the code clear control while the code has
 * text.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrovio.main.R;

class ResetFieldWatcherTwo implements TextWatcher {
	final ToFindPassword4Activity activity;

	ResetFieldWatcherTwo(ToFindPassword4Activity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		if (!TextUtils.isEmpty(activity.codeEdit.getText().toString().trim())) {
			// If the code has text but the password is empty, the button keeps its current state;
			// only an empty code turns it off here.
			if (!TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())) {
				activity.resetButton.setBackgroundResource(R.drawable.bg_textview_focused);
				activity.resetButton.setEnabled(true);
			}
			
			if (activity.codeEdit.getText().toString().trim().length() > 0) {
				activity.clearCodeLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty or whitespace-only code disables reset and hides its clear control.
			activity.resetButton.setBackgroundResource(R.drawable.bg_textview_normal);
			activity.resetButton.setEnabled(false);
			activity.clearCodeLayout.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable cs) {
	}
}
