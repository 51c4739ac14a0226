/*
 * Runnable that adds the hint fragment to the personal centre once its root view has been laid
 * out.
 */
package com.galrovio.main;

import android.os.Handler;

import com.galrovio.fragment4app.MainHintFragment;

class PersonalCentreHintRunnable implements Runnable {

	final PersonalCentre centre;
	private final Handler handler;

	PersonalCentreHintRunnable(PersonalCentre centre, Handler handler) {
		this.centre = centre;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A width of 0 means layout has not happened yet, so the runnable reposts itself every 100
		// ms on the given handler until the width is positive.
		if (centre.rootView.getWidth() > 0) {
			centre.hintFragment = new MainHintFragment(centre, centre.rootView, centre.headerClickListener, "PersonalCentre");
			// The fragment is kept in hintFragment before being added to rootPersonalCenter.
			centre.getFragmentManager().beginTransaction().add(R.id.rootPersonalCenter, centre.hintFragment).commit();
		} else {
			handler.postDelayed(this, 100);
		}
	}
}
