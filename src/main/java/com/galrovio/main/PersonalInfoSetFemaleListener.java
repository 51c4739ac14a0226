/*
 * Click handler for the female option of the sex popup: it closes the popup, stores the choice in
 * pendingSex, and runs an UpdateSexTask with it unless it equals the current sex or no network is
 * available.
 */
package com.galrovio.main;

import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.NetworkUtils;

class PersonalInfoSetFemaleListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoSetFemaleListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.popupWindow.dismiss();
		info.pendingSex = "女";
		if (info.currentUser.getSex() != null && info.currentUser.getSex().equals(info.pendingSex)) {
			Toast.makeText(info, "您已经是女的了，不需要修改", Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkUtils.isNetworkAvailable(info)) {
				// UpdateSexTask is an inner class of PersonalInfo, so it is created through the
				// info instance.
				info.new UpdateSexTask().execute(info.pendingSex);
			} else {
				Toast.makeText(info, "没有网络，无法修改性别...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
