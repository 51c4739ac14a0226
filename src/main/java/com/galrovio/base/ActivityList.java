/*
 * Wraps a list of Activities behind a getter and a setter; the list is null until set.
 */
package com.galrovio.base;

import java.util.List;

public class ActivityList {
	private List<Activities> activityViewList;

	public List<Activities> getActivityViewList() {
		return activityViewList;
	}

	public void setActivityViewList(List<Activities> activityViewList) {
		this.activityViewList = activityViewList;
	}
}
