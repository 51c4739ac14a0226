/*
 * Mutable holder of one invite prize: id, name, end time, content, count and image path. The end
 * time stays text, and num is an int count. The id has a setter but no getter, so nothing in the
 * class reads it back.
 */
package com.galrovio.base;

/**
 * A prize for inviting friends, filled by ActivityPrizeCallback.
 */
public class AskPrize {
	private int id;
	private String name;
	private String endtime;
	private String content;
	private int num;
	private String img;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
