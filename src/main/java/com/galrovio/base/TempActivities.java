package com.galrovio.base;

import java.io.Serializable;

/**
 * The few fields of an activity that ActiveDetailsActivityNew hands to WebViewActivity through
 * ObjectSerializer, so it is Serializable.
 */
public class TempActivities implements Serializable {
	private static final long serialVersionUID = 1L;
	private int activityId;
	private String content;
	private String adimge;

	public TempActivities(int activityId, String content, String adimge) {
		this.activityId = activityId;
		this.content = content;
		this.adimge = adimge;
	}

	public int getActivityId() {
		return activityId;
	}

	public String getContent() {
		return content;
	}

	public String getAdimge() {
		return adimge;
	}
}
