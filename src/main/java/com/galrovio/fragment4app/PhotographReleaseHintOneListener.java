package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Broadcasts the PhotographRelease hint action with clickview 1. The action string must match the
 * receiver's filter.
 */
class PhotographReleaseHintOneListener implements OnClickListener {
	final MainHintFragment fragment;

	PhotographReleaseHintOneListener(MainHintFragment p){
		this.fragment=p;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				"com.galrovio.main.PhotographReleaseActivity.PhotographReleaseHintReceiver");
		intent.putExtra("clickview", 1);
		fragment.context.sendBroadcast(intent);
	}
}
