/*
 * Wraps a list of Photo objects behind a getter and a setter; the list is null until set.
 */
package com.galrovio.base;

import java.util.List;

public class PhotoList {
	private List<Photo> opusViewList;

	public List<Photo> getOpusViewList() {
		return opusViewList;
	}

	public void setOpusViewList(List<Photo> opusViewList) {
		this.opusViewList = opusViewList;
	}
}
