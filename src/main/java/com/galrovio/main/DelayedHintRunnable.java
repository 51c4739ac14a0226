package com.galrovio.main;

import android.os.Handler;

import com.galrovio.fragment4app.MainHintFragment;

class DelayedHintRunnable implements Runnable {
	final ActiveDetails activity;
	private final Handler handler;

	DelayedHintRunnable(ActiveDetails activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Zero width means rootView has not been laid out yet; the check repeats every 100 ms.
		if (activity.rootView.getWidth() > 0) {
			activity.hintFragment = new MainHintFragment(activity, activity.rootView,
					activity.hintClickListener, "ActiveDetails");
			activity.getFragmentManager().beginTransaction()
					.add(R.id.rootActiveDetails, activity.hintFragment).commit();
		} else {
			handler.postDelayed(this, 100);
		}
	}
}
