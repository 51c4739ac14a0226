/*
 * Holder for a list of Province values, with a getter and no setter.
 */
package com.galrovio.base;

import java.util.List;

public class ProvinceList {
	private List<Province> provinceList;

	public List<Province> getProvinceList() {
		return provinceList;
	}
}
