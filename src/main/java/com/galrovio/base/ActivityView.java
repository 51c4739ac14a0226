/*
 * Wraps one Activities object behind a getter and a setter, null until set.
 */
package com.galrovio.base;

public class ActivityView {
	private Activities activityView;

	public Activities getActivityView() {
		return activityView;
	}

	public void setActivityView(Activities activityView) {
		this.activityView = activityView;
	}
}
