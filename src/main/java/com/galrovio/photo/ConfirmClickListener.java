package com.galrovio.photo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Confirm of the bind-phone popup: the typed number is kept in pendingTelephone, which the bind
 * result stores on the member, and sent to the server.
 */
class ConfirmClickListener implements View.OnClickListener {
	final PhotographReleaseActivity activity;

	ConfirmClickListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String telephone = activity.contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		PhotographReleaseActivity.pendingTelephone = telephone;
		activity.bindPhone(telephone);
	}
}
