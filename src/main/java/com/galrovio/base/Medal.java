/*
 * Holds one medal's image path, read-only.
 */
package com.galrovio.base;

public class Medal {
	private String imgPath;

	public String getImgPath() {
		return imgPath;
	}
}
