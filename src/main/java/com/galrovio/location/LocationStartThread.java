package com.galrovio.location;

class LocationStartThread  extends Thread{

	final LocationService service;
	
	LocationStartThread(LocationService s){
		service = s;
	}
	
	public void run() {
		try {
			// Exceptions are swallowed, so a failed start leaves nothing logged.
			service.startLocating();
		} catch (Exception e) {
			
		}
	}

}
