/*
 * Wraps one Members object behind a getter and a setter, null until set.
 */
package com.galrovio.base;

public class MembersAll {
	private Members members;

	public Members getMembers() {
		return members;
	}

	public void setMembers(Members members) {
		this.members = members;
	}

}
