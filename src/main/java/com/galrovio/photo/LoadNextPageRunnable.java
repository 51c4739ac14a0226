package com.galrovio.photo;

class LoadNextPageRunnable implements Runnable {
	final OpusDetailActivityNew activity;

	LoadNextPageRunnable(OpusDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// At the last page: message 1 asks the latest list for its next page (FirstPageHandler).
		activity.pageHandler.sendEmptyMessage(1);
	}
}
