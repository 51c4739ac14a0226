/*
 * Holds one shipping address: contact, phone, province, city, area, street and code. Each is a
 * String with a plain getter and setter and no checks, so any field may be null or empty.
 */
package com.galrovio.base;

import java.io.Serializable;

/**
 * A shipping address. Serializable: it is kept in the preferences and inside Members.
 */
public class Address implements Serializable {
	/**
	 * Fixed at 1, so stored addresses still read back after compatible changes to the class;
	 * changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String linkman;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String street;
	private String code;

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
