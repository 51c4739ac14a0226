package com.galrovio.base;

import java.io.Serializable;

/**
 * A topic as carried by a push message. Serializable, because it sits in HotalkDynamic, which
 * the preferences store.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int topicId;
	private String title;

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}
}
