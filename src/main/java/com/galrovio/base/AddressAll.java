/*
 * Wraps one Address, which is read through a getter only.
 */
package com.galrovio.base;

public class AddressAll {
	private Address address;

	public Address getAddress() {
		return address;
	}
}
