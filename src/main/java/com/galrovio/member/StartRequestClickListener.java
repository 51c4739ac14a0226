/*
 * Each click starts a new RequestWorker thread; activity is package-visible so the worker can
 * reach bindHandler.
 */
package com.galrovio.member;

import android.view.View;

class StartRequestClickListener implements View.OnClickListener {
	final InstallActivity activity;
	StartRequestClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		new RequestWorker(this).start();
	}
}
