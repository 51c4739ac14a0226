package com.galrovio.base;

import java.util.List;

public class TopicBrowseList {

	/**
	 * The field is package-private, so classes in com.galrovio.base can bypass the accessors.
	 */
	List<TopicBrowse> topicBrowseList;

	public List<TopicBrowse> getTopicBrowseList() {
		return topicBrowseList;
	}

	public void setTopicBrowseList(List<TopicBrowse> topicBrowseList) {
		this.topicBrowseList = topicBrowseList;
	}
	
}
