/*
 * Holds one area name as a String, read through its getter.
 */
package com.galrovio.base;

public class Area {
	private String area;

	public String getArea() {
		return area;
	}
}
