package com.galrovio.photo;

class FirstPageRunnable implements Runnable {
	final OpusDetailActivityNew activity;

	FirstPageRunnable(OpusDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// At the first page of the list's first page: message 3 tells the user so (FirstPageHandler).
		activity.pageHandler.sendEmptyMessage(3);
	}
}
