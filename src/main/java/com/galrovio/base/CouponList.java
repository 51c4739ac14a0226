/*
 * Wraps a list of Coupon entries; the getter returns it or null.
 */
package com.galrovio.base;

import java.util.List;

public class CouponList {
	private List<Coupon> couponList;

	public List<Coupon> getCouponList() {
		return couponList;
	}
}
