/*
 * Serializable holder for one advertisement record, with a plain getter and setter for each field.
 * The ids are ints, while name, content path, image URL, type and the show flag are all strings.
 * toString prints all seven fields on one line.
 */
package com.galrovio.base;

import java.io.Serializable;

public class Advertisement implements Serializable {
	/**
	 * Fixed at 1; data serialized under one value fails to deserialize once this value is changed.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int activityId;
	private String contentPath;
	private String imgUrl;
	private String type;
	private String isShow;
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public int getActivityId() {
		return activityId;
	}
	public String getContentPath() {
		return contentPath;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getIsShow() {
		return isShow;
	}
	public String getType() {
		return type;
	}
	@Override
	public String toString() {
		return "Advertisement [id=" + id + ", name=" + name + ", activityId="
				+ activityId + ", contentPath=" + contentPath + ", imgUrl="
				+ imgUrl + ", type=" + type + ", isShow=" + isShow + "]";
	}
}
