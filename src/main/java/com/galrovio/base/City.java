/*
 * One city with its int id and name, read through getters.
 */
package com.galrovio.base;

public class City {
	private int id;
	private String city;

	public int getId() {
		return id;
	}

	public String getCity() {
		return city;
	}
}
