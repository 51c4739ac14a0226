package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Broadcasts the PersonalInfo hint action with clickview 1. The action must match the receiver's
 * filter.
 */
class PersonalHintOneListener implements OnClickListener {
	final MainHintFragment fragment;

	PersonalHintOneListener(MainHintFragment p){
		this.fragment=p;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				"com.galrovio.main.PersonalInfo.PersonalHintReceiver");
		intent.putExtra("clickview", 1);
		fragment.context.sendBroadcast(intent);
	}
}
