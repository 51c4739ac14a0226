package com.galrovio.base;

/**
 * A prize coupon. The server sends the end date as "enddate"; CouponApi reads it separately
 * and sets it with setEndDate.
 */
public class Coupon {
	private int id;
	private int toActivityId;
	private int ctype;
	private int overtime;
	private int state;
	private String title;
	private String content;
	private String activityname;
	private String endDate;

	public int getId() {
		return id;
	}

	public int getToActivityId() {
		return toActivityId;
	}

	public int getCtype() {
		return ctype;
	}

	public int getOvertime() {
		return overtime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getActivityname() {
		return activityname;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
