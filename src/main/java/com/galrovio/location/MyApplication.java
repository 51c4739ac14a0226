/*
 * Sets up app-wide services when the process starts: the location client and its listener, a
 * geofence client, the vibrator, the image loader and the crash handler, which also uploads saved
 * crash reports. LocationReceiver writes each location result's province, city and district to
 * AppPreferences, where LocationService polls for the city name. Static activity stacks let
 * callers finish the newest activity, all activities of one class, or all of them before the
 * process exits.
 */
package com.galrovio.location;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.galrovio.utils.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.Stack;

public class MyApplication extends Application {

	private static MyApplication instance;
	public LocationClient locationClient;
	/**
	 * These start empty and are refreshed only by location types 61 and 161. For any other type,
	 * the previous values are written to preferences again.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	public LocationReceiver locationListener;
	public GeofenceClient geofenceClient;
	public  Vibrator vibrator;

	@Override
	public void onCreate() {
		locationClient = new LocationClient(this.getApplicationContext());
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
		geofenceClient = new GeofenceClient(getApplicationContext());
		vibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		initImageLoader();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Uploading right after init sends the reports saved by earlier crashes.
		crashHandler.sendCrashReports();
		// instance is set only at the end of onCreate, so getInstance returns null until then.
		instance = this;
	}

	private void initImageLoader() {
		StorageUtils.getCacheDirectory(getApplicationContext());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		L.writeLogs(false);
	}

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (location.getLocType() == 61) {// 如果是GPS定位成功则是61，网络定位成功是161
				province = location.getProvince();
				city = location.getCity();
				district = location.getDistrict();//获取县
			} else if (location.getLocType() == 161) {
				
				province = location.getProvince();
				city = location.getCity();
				district = location.getDistrict();
			}
			String cityName =  province+city+district;
	
			AppPreferences.setCityName(getApplicationContext(), city);
			AppPreferences.setProvince(getApplicationContext(), province);
			AppPreferences.setArea(getApplicationContext(), district);
			// The three parts are joined and each 省 and 市 becomes a space; for example X省Y市Z区 is
			// stored as X Y Z区.
			AppPreferences.setPlace(getApplicationContext(), cityName.replace("省", " ").replace("市", " "));
		}
	}

	public  synchronized static MyApplication getInstance() {
		return instance;
	}

	/**
	 * The stacks are static, so all callers share them. activityStack is created on the first
	 * addActivity and must exist before any other stack method runs.
	 */
	private static Stack<Activity> activityStack;
	private static Stack<Activity> finishedStack;

	public void addActivity(Activity ac) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(ac);
	}

	public Activity getLastActivity() {
		// lastElement throws if the stack is empty.
		return activityStack.lastElement();
	}

	public void finishLastActivity() {
		Activity activity = activityStack.lastElement();
		// The activity is removed only when finishActivity returns true; on failure it stays on
		// the stack.
		if (finishActivity(activity)) {
			activityStack.remove(activity);
		}
	}

	/**
	 * Returns false for null or when finish throws; the exception is printed rather than passed
	 * on.
	 */
	public Boolean finishActivity(Activity activity) {
		try {
			if (activity != null) {
				activity.finish();
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void removeActivity(Activity activity) {
		if (finishActivity(activity)) {
			activityStack.remove(activity);
		}
	}

	public void finishActivitiesOfClass(Class<?> cls) {
		if (finishedStack == null) {
			finishedStack = new Stack<Activity>();
		} else {
			finishedStack.clear();
		}
		for (Activity activity : activityStack) {
			// equals on the class matches the exact class only, not subclasses.
			if (activity.getClass().equals(cls)) {
				if (finishActivity(activity)) {
					// Matches are collected and removed after the loop, because removing from
					// activityStack while iterating it would throw
					// ConcurrentModificationException.
					finishedStack.add(activity);
				}
			}
		}
		activityStack.removeAll(finishedStack);
	}

	public void finishAllActivities() {
		if (finishedStack == null) {
			finishedStack = new Stack<Activity>();
		}
		finishedStack.clear();
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			// Null entries are skipped and stay on the stack; only finished activities are removed
			// afterwards.
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
				finishedStack.add(activityStack.get(i));
			}
		}
		activityStack.removeAll(finishedStack);
		finishedStack.clear();
		
	}

	public void exitApp() {

		try {
			finishAllActivities();
		} catch (Exception e) {
		} finally {
			// System.exit sits in finally, so the process exits even if finishing the activities
			// throws.
			System.exit(0);
		}

	}

}
