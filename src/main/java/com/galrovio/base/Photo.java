/*
 * Holds one work: its own id and the ids of its author and contest, praise and review counts,
 * image paths, text, time, place and its reviews. Only praise and review have setters, so those
 * two counts can change on an existing Photo while every other field stays as it was filled.
 */
package com.galrovio.base;

import java.io.Serializable;
import java.util.List;

/**
 * A work (opus) with its author, place, counters and reviews. Serializable, because it is passed
 * in Intents and Bundles and by ObjectSerializer.
 */
public class Photo implements Serializable {
	/**
	 * Fixed at 1 so passed or stored photos still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	private int photoId;
	private int memberId;
	private int activityId;
	private int praise;
	private int review;
	private String img;
	private String headPhoto;
	private String intro;
	private String nickname;
	private String photoTime;
	private String province;
	private String city;
	private String area;
	private String tempImg;
	/**
	 * Because Photo is Serializable, serializing a Photo also writes every Review held in this
	 * list.
	 */
	private List<Review> reviewViewList;

	public int getPhotoId() {
		return photoId;
	}

	public int getMemberId() {
		return memberId;
	}

	public int getActivityId() {
		return activityId;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public String getImg() {
		return img;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getIntro() {
		return intro;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhotoTime() {
		return photoTime;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getTempImg() {
		return tempImg;
	}

	public List<Review> getReviewViewList() {
		return reviewViewList;
	}
}
