/*
 * Holder for a list of TopicView values, with a getter and no setter.
 */
package com.galrovio.base;

import java.util.List;

public class TopicViewList {
	private List<TopicView> topicViewList;

	public List<TopicView> getTopicViewList() {
		return topicViewList;
	}
}
