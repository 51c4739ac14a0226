/*
 * Wraps a list of Advertisement items; the getter returns the held list, or null when it is unset.
 */
package com.galrovio.base;

import java.util.List;

public class AdvertisementList {
	private List<Advertisement> advertisementList;

	public List<Advertisement> getAdvertisementList() {
		return advertisementList;
	}
}
