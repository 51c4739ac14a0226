package com.galrovio.photo;

class ResetPraiseRunnable implements Runnable {
	final PhotoDetailsActivity activity;

	ResetPraiseRunnable(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Redraws the list, so the photo row shows the praise count raised by one.
		activity.adapter.notifyDataSetChanged();
	}
}
