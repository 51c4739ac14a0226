/*
 * Holds one activity id in a static field that all callers share; getId returns null until
 * setActivityId is called.
 */
package com.galrovio.utils;

/**
 * 当前活动的编号，在打开活动详情的页面之间传递（只在内存中）
 */
public class ActivityIdHolder {

	private static String activityId;

	public static void setActivityId(String id) {
		activityId = id;
	}

	public static String getId() {
		return activityId;
	}
}
