/*
 * Holds a coupon record as twelve private fields, with no constructor or accessors of its own.
 */
package com.galrovio.base;

public class CouponManage {
	private int id;
	private String activityname;
	private int priseNum;
	private String couponCode;
	private String begindate;
	private String enddate;
	private int toActivityId;
	private int couponType;
	private int ctype;
	private String title;
	private String content;
	private int couponNumber;
}
