/*
 * Plain bean pairing an int id with a province name string, both set through setters.
 */
package com.galrovio.base;

public class Province {
	private int id;
	private String province;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
