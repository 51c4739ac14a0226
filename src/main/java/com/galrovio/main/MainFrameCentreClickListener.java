/*
 * Click handler for the personal-centre entry. A signed-in member opens PersonalCentre, while a
 * null current member gets a toast and is sent to LoginActivity instead. The choice depends only
 * on activity.currentMember.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galrovio.member.LoginActivity;

class MainFrameCentreClickListener implements View.OnClickListener {
	final MainFrame activity;

	MainFrameCentreClickListener(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentMember == null) {
			Toast.makeText(activity, "请登录后，再进行操作", Toast.LENGTH_LONG).show();
			Intent intent = null;
			intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, PersonalCentre.class);
			activity.startActivity(intent);
		}
	}
}
