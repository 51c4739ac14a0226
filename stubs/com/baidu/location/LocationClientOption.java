/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options a LocationClient locates
 * with (span between fixes, whether a fix carries its address); the device stand-in locates alike
 * in every mode.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan = 0;
	boolean isNeedAddress = false;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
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
