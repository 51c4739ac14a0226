/*
 * On click, broadcasts the ActiveDetails hint action with a "clickview" extra of 2, sent through
 * the context field of the MainHintFragment given to the constructor.
 */
package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ActiveDetailsHintTwoListener implements OnClickListener {
	final MainHintFragment fragment;

	ActiveDetailsHintTwoListener(MainHintFragment p){
		this.fragment=p;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				"com.galrovio.main.ActiveDetails.ActiveDetailsHintReceiver");
		intent.putExtra("clickview", 2);
		fragment.context.sendBroadcast(intent);
	}
}
