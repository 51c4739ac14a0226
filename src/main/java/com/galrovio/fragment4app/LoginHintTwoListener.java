/*
 * On click, broadcasts the LoginActivity hint action with a "clickview" extra of 2, through the
 * context field of the MainHintFragment given to the constructor.
 */
package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LoginHintTwoListener implements OnClickListener {
	final MainHintFragment fragment;

	LoginHintTwoListener(MainHintFragment p){
		this.fragment=p;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				"com.galrovio.main.LoginActivity.LoginHintReceiver");
		intent.putExtra("clickview", 2);
		fragment.context.sendBroadcast(intent);
	}
}
