/*
 * Read-only holder of one shown prize, with getters only. It keeps three separate image paths, the
 * prize image, the member's image and stempimage, and keeps showtime as text.
 */
package com.galrovio.base;

/**
 * A shown prize ("bask"): who won it, in which contest, with its images.
 */
public class Bask_award {
	private int id;
	private String activityName;
	private String content;
	private String image;
	private String memberimage;
	private String membername;
	private String showtime;
	private String stempimage;

	public int getId() {
		return id;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getMemberimage() {
		return memberimage;
	}

	public String getMembername() {
		return membername;
	}

	public String getShowtime() {
		return showtime;
	}

	public String getStempimage() {
		return stempimage;
	}
}
