/*
 * On click, broadcasts the MainFrame hint action with a "clickview" extra of 2, using the context
 * field of the MainHintFragment given to the constructor.
 */
package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MainFrameHintTwoListener implements OnClickListener {

	MainFrameHintTwoListener(MainHintFragment mainHintFragment) {
		this.fragment = mainHintFragment;
	}

	final MainHintFragment fragment;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.galrovio.main.MainFrame.HintReceiver");
		intent.putExtra("clickview", 2);
		fragment.context.sendBroadcast(intent);
	}

}
