/*
 * Click handler for the 20~30 option of the age popup: it closes the popup, records the choice in
 * pendingAge, and submits it only when it differs from the user's age and a network is available.
 */
package com.galrovio.main;

import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.NetworkUtils;

class PersonalInfoAge20To30Listener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoAge20To30Listener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.popupWindow.dismiss();
		info.pendingAge = "20~30岁";
		// A null current age counts as different, so the choice goes on to submission.
		if (info.currentUser.getAge() != null && info.currentUser.getAge().equals(info.pendingAge)) {
			Toast.makeText(info, "您当前已经是" + info.pendingAge + "了，不需要修改..", 1000).show();
		} else {
			if (NetworkUtils.isNetworkAvailable(info)) {
				info.submitAge();
			} else {
				Toast.makeText(info, "没有网络，无法修改年龄...", 1000).show();
			}
		}
	}
}
