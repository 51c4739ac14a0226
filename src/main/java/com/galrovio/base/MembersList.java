/*
 * Wraps a list of Members; the getter returns it or null.
 */
package com.galrovio.base;

import java.util.List;

public class MembersList {
	private List<Members> membersList;

	public List<Members> getMembersList() {
		return membersList;
	}
}
