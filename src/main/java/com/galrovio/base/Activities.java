/*
 * Holds one contest read-only: an id, an entrant count, text fields, image paths and a stop time.
 * There are getters and no setters or constructor arguments, so nothing in the class changes a
 * value once it is filled. The stop time stays a String and is not parsed here.
 */
package com.galrovio.base;

/**
 * A contest (activity) as the server lists and details it.
 */
public class Activities {
	/**
	 * Numeric id of the contest.
	 */
	private int activityId;
	private int actorCount;
	private String adimge;
	private String adress;
	private String content;
	private String content1;
	private String enterName;
	private String intro;
	private String logo;
	private String picture;
	private String receive;
	private String require;
	/**
	 * Kept as the text received; no date parsing happens here.
	 */
	private String stopTime;

	public int getActivityId() {
		return activityId;
	}

	public int getActorCount() {
		return actorCount;
	}

	public String getAdimge() {
		return adimge;
	}

	public String getAdress() {
		return adress;
	}

	public String getContent() {
		return content;
	}

	public String getContent1() {
		return content1;
	}

	public String getEnterName() {
		return enterName;
	}

	public String getIntro() {
		return intro;
	}

	public String getLogo() {
		return logo;
	}

	public String getPicture() {
		return picture;
	}

	public String getReceive() {
		return receive;
	}

	public String getRequire() {
		return require;
	}

	public String getStopTime() {
		return stopTime;
	}
}
