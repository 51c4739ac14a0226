/*
 * Runnable that adds the hint fragment to the personal info screen once its root view has a width.
 */
package com.galrovio.main;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.galrovio.fragment4app.MainHintFragment;

class PersonalInfoHintRunnable implements Runnable {

	final PersonalInfo info;
	private final Handler handler;

	PersonalInfoHintRunnable(PersonalInfo info, Handler handler) {
		this.info = info;
		this.handler = handler;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// While the width is 0 it reposts itself on the handler every 100 ms; once positive it
		// builds the fragment with defaultClickListener, keeps it in hintFragment and adds it to
		// rootPersonalInfo.
		if (info.rootView.getWidth() > 0) {
			info.hintFragment = new MainHintFragment(info, info.rootView, info.defaultClickListener, "PersonalInfo");
			info.getFragmentManager().beginTransaction().add(R.id.rootPersonalInfo, info.hintFragment).commit();
		} else {
			handler.postDelayed(this, 100);
		}
	}
}
