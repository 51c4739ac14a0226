/*
 * Click handler that opens SelectProvinceActivity from the personal info screen, passing the extra
 * flag with the value activityArea.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.area.SelectProvinceActivity;

class PersonalInfoAreaListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoAreaListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {

		Intent it3 = new Intent();
		it3.putExtra("flag", "activityArea");
		it3.setClass(info, SelectProvinceActivity.class);
		info.startActivity(it3);
	}
}
