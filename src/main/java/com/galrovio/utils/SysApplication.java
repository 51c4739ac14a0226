/*
 * Keeps one shared list of activities and a map of named ones, so that they can be finished
 * together or the process can be ended. Screens add themselves, as PhotosAllActivity does in
 * onCreate, and getInstance lazily creates the single object.
 */
package com.galrovio.utils;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Application的子类，负责管理所有的活动，当需要退出时，调用相应的方法即可
 */
public class SysApplication extends Application {

	/**
	 * 活动的集合
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * 有名字的活动的集合
	 */
	private Map<String, Activity> namedActivities = new HashMap<String, Activity>();

	/**
	 * Private, so getInstance is the only place that creates this object.
	 */
	private SysApplication() {

	}

	/**
	 * 单例对象
	 */
	private static SysApplication instance;

	/**
	 * 同步获取单例对象，不存在时创建
	 */
	public synchronized static SysApplication getInstance() {

		// The synchronized getInstance keeps two threads from each creating an instance.
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * 添加一个活动
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		this.activities.add(activity);
	}

	/**
	 * 添加一个有名称的活动
	 * 
	 * @param name
	 *            活动的名称
	 * @param activity
	 *            Activity对象
	 */
	public void addNamedActivity(String name, Activity activity) {
		this.namedActivities.put(name, activity);
	}

	/**
	 * 删除一个活动
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			// Matches by identity and removes every occurrence of the activity.
			if (iterator.next() == activity) {
				iterator.remove();
			}
		}
	}

	public void finishNamedActivities() {
		// Finishes each named activity, then clears the map, so a name added later refers to the
		// new activity.
		for (String name : namedActivities.keySet()) {
			namedActivities.get(name).finish();
		}
		namedActivities.clear();
	}

	public void finishAllActivities() {

		try {
			// Finishing an activity does not remove it from the list; removeActivity does that.
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭所有的活动并退出进程，只有加入到本集合中的活动才会被关闭
	 */
	public void exitApp() {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the process exits even if finishing an activity throws.
			System.exit(0);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
