/*
 * Acts on code 500. An empty or missing stored city name schedules another half-second check;
 * otherwise the service restarts locating at its normal interval, which ends the loop.
 */
package com.galrovio.location;

import android.os.Handler;
import android.os.Message;

import com.galrovio.utils.AppPreferences;

class LocationServiceHandler extends Handler{
	final LocationService service;
	
	 LocationServiceHandler(LocationService s){
		 service = s;
	 }
	
	public void handleMessage(Message message) {
		switch (message.what) {
		case 500:
			String cityName = AppPreferences.getCityName(service);
			if (cityName == null || cityName.equals("")) {
				service.scheduleCheck();
			} else {
				service.restartLocation();
			}
			break;
		}
	}


}
