/*
 * Runs the shared location client from MyApplication in two phases. onCreate starts locating with
 * a scan span of 0 and begins a check loop. Every half second, DelayedCheckThread and
 * LocationServiceHandler look at the stored city name. Once it is non-empty, restartLocation
 * switches the span to five minutes and restarts the client. The city name is written by
 * MyApplication's location listener.
 */
package com.galrovio.location;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.galrovio.utils.Logger;

public class LocationService extends Service{
	
	private LocationClient locationClient;
	
	private LocationMode locationMode = LocationMode.Battery_Saving;
	
	private int currentInterval = 0;
	/**
	 * 300000 ms, used as the scan span once a city name has been stored.
	 */
	private int normalInterval = 5*60*1000; // 5minutes
	
	Handler handler = new LocationServiceHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		startLocationThread();
		scheduleCheck();
	}

	@Override
	public void onDestroy(){
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
	}
	
	public void restartLocation(){
		currentInterval = normalInterval;
		startLocationThread();
	}
	
	private void startLocationThread(){
		final LocationService service = this;
		LocationStartThread locationStartThread = new LocationStartThread(service);
		locationStartThread.start();
	}
	
	final void startLocating(){
		// getApplication must return a MyApplication, whose client already has the location
		// listener registered.
		locationClient = ((MyApplication)getApplication()).locationClient;
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(locationMode); // 设置定位模式
		option.setScanSpan(currentInterval); // 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		startClient();
	}
	
	private void startClient(){
		// A running client is stopped first so it starts again with the option just set.
		if (locationClient.isStarted())
			locationClient.stop();
		locationClient.start();
		Logger.logError("LocationService", "=======================startLocationService....========================:");
	}
		
	final void scheduleCheck(){
		new DelayedCheckThread(this).start();
	}
}
