/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options a LocationClient locates
 * with (mode, span between fixes, whether a fix carries its address).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	int scanSpan = 0;
	boolean isNeedAddress = false;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	/**
	 * Milliseconds between fixes; 0 (or less) asks for a single fix on each start.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
