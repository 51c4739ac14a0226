/*
 * Closes InstallActivity by finishing it when the bound view is clicked.
 */
package com.galrovio.member;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	private final InstallActivity activity;
	CloseClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	 activity.finish();
	}
}
