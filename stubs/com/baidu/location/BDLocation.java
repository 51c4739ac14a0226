/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one location fix, as the device
 * stand-in LocationClient delivers it.
 */
package com.baidu.location;

public class BDLocation {

	/** A network fix. */
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private String province;
	private String city;
	private String district;

	BDLocation(int locType, String province, String city, String district) {
		this.locType = locType;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
