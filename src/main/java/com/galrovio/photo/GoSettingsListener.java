package com.galrovio.photo;

import android.content.DialogInterface;
import android.content.Intent;

import com.galrovio.area.SelectProvinceActivity;

/**
 * "现在去设置" of the location dialog: opens province selection with flag "activityArea", which
 * stores the chosen area as the member's location.
 */
class GoSettingsListener implements DialogInterface.OnClickListener {
	final PhotographReleaseActivity activity;

	GoSettingsListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("flag", "activityArea");
		intent.setClass(activity, SelectProvinceActivity.class);
		activity.startActivity(intent);
	}
}
