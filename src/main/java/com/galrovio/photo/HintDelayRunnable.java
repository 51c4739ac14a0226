package com.galrovio.photo;

import android.os.Handler;

import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.main.R;

/**
 * Adds the hint overlay once the root view has been laid out: until then its width is 0, so the
 * check repeats every 100 ms.
 */
class HintDelayRunnable implements Runnable {
	final PhotographReleaseActivity activity;
	private final Handler handler;

	HintDelayRunnable(PhotographReleaseActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (activity.rootView.getWidth() > 0) {
			activity.hintFragment = new MainHintFragment(activity, activity.rootView,
					activity.leftClickListener, "PhotographReleaseActivity");
			activity.getFragmentManager().beginTransaction()
					.add(R.id.rootPhotographRelease, activity.hintFragment).commit();
		} else {
			handler.postDelayed(this, 100);
		}
	}
}
