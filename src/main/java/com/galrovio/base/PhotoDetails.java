/*
 * Wraps one Photo behind a getter and a setter, null until set.
 */
package com.galrovio.base;

public class PhotoDetails {
	private Photo opusView;

	public Photo getOpusView() {
		return opusView;
	}

	public void setOpusView(Photo opusView) {
		this.opusView = opusView;
	}
}
