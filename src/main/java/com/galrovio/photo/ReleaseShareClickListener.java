package com.galrovio.photo;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.UploadAgreement;

/**
 * The label beside PhotographReleaseActivity's agreement check box: opens the upload agreement.
 */
class ReleaseShareClickListener implements View.OnClickListener {
	final PhotographReleaseActivity activity;

	ReleaseShareClickListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UploadAgreement.class));
	}
}
