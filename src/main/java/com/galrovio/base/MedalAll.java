/*
 * Wraps one Medal behind a getter and a setter, null until set.
 */
package com.galrovio.base;

public class MedalAll {
	private Medal medal;

	public Medal getMedal() {
		return medal;
	}

	public void setMedal(Medal medal) {
		this.medal = medal;
	}
}
