/*
 * Wraps a list of City entries; the getter returns it or null.
 */
package com.galrovio.base;

import java.util.List;

public class CityList {
	private List<City> cityList;

	public List<City> getCityList() {
		return cityList;
	}
}
