/*
 * Switches the registration password field between visible and masked text as the toggle flips,
 * and keeps the cursor after the last typed character.
 */
package com.galrovio.member;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.zcw.togglebutton.ToggleButton;

class RegisterPasswordToggle implements ToggleButton.a {
	final RegisterActivityNew2 activity;

	RegisterPasswordToggle(RegisterActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void a(boolean toggleOn) {
		// On shows plain text and off masks it. Changing the transformation method can move the
		// cursor, so each branch puts it back at the end when the trimmed text is not empty.
		if (toggleOn) {
			activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			if (!TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())) {
				activity.passwordEdit
						.setSelection(activity.passwordEdit.getText().toString().length());
			}
		} else {
			activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			if (!TextUtils.isEmpty(activity.passwordEdit.getText().toString().trim())) {
				activity.passwordEdit
						.setSelection(activity.passwordEdit.getText().toString().length());
			}
		}
		// postInvalidate requests a redraw and may be called from any thread.
		activity.passwordEdit.postInvalidate();
	}
}
