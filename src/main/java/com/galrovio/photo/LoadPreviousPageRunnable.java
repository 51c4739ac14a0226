package com.galrovio.photo;

class LoadPreviousPageRunnable implements Runnable {
	final OpusDetailActivityNew activity;

	LoadPreviousPageRunnable(OpusDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// At the first page of a later list page: message 2 asks for the previous page.
		// FirstPageHandler acts on 1 and 3 only, so this message changes nothing.
		activity.pageHandler.sendEmptyMessage(2);
	}
}
