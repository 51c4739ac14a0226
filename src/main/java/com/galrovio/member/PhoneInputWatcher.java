/*
 * Watches the phone field of the first recovery screen and, on each change, sets the Next button's
 * background and enabled state and the clear control's visibility from the text.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrovio.main.R;

class PhoneInputWatcher implements TextWatcher {
	final ToFindPassword1Activity activity;

	PhoneInputWatcher(ToFindPassword1Activity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// Next is enabled only at exactly 11 trimmed characters. Any other non-empty length disables
		// the button.
		if (!TextUtils.isEmpty(activity.phoneEdit.getText().toString())) {
			// For example, 10 digits disable Next and show the clear control, while 11 digits
			// enable Next with the focused background and leave the clear control as it was.
			if (activity.phoneEdit.getText().toString().trim().length() == 11) {
				activity.nextText
						.setBackgroundResource(R.drawable.bg_textview_focused);
				activity.nextText.setEnabled(true);
			} else {
				activity.nextText
						.setBackgroundResource(R.drawable.bg_textview_normal);
				activity.nextText.setEnabled(false);
				// Whitespace-only text is not empty but trims to length 0, so it reaches this
				// point without showing the clear control.
				if (activity.phoneEdit.getText().toString().trim().length() > 0) {
					activity.clearLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Only truly empty text, checked before trimming, hides the clear control.
			activity.nextText
					.setBackgroundResource(R.drawable.bg_textview_normal);
			activity.nextText.setEnabled(false);
			activity.clearLayout.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable cs) {
	}
}
