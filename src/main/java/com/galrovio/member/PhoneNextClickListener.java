/*
 * Stores the trimmed phone number on the activity and submits it; an empty number only shows a
 * toast.
 */
package com.galrovio.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class PhoneNextClickListener implements android.view.View.OnClickListener {
	final ToFindPassword1Activity activity;

	PhoneNextClickListener(ToFindPassword1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The number is stored before the check, so activity.phone holds the latest value
		// whichever branch runs.
		activity.phone = activity.phoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(activity.phone)) {
			activity.submit();
		} else {
			Toast.makeText(activity, "手机号码不能为空", 1000).show();
		}
	}
}
