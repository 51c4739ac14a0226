/*
 * Waits half a second off the main thread, then sends code 500 to the service's handler, which
 * decides whether to check again.
 */
package com.galrovio.location;

import android.os.Message;

class DelayedCheckThread  extends Thread{
	final LocationService service;
	
	DelayedCheckThread(LocationService s){
		service = s;
	}
	 
	
	public void run() {
		try {
			Thread.sleep(500);
			Message msg = new Message();
			msg.what = 500;
			service.handler.sendMessage(msg);
		} catch (Exception e) {

		}
	}
}
