package com.galrovio.location;

class LocationStartThread  extends Thread{

	final LocationService service;
	
	LocationStartThread(LocationService s){
		service = s;
	}
	
	public void run() {
		try {
			// Exceptions are printed, so a failed start leaves a stack trace.
			service.startLocating();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

}
