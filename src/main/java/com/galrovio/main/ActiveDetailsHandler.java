/*
 * Handler that keeps its ActiveDetails but overrides no message handling.
 */
package com.galrovio.main;

import android.os.Handler;

class ActiveDetailsHandler extends Handler {
	final ActiveDetails activity;

	ActiveDetailsHandler(ActiveDetails activity) {
		this.activity = activity;
	}
}
