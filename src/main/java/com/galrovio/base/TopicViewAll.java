/*
 * Wraps one TopicView, exposed both as a public field and through accessors.
 */
package com.galrovio.base;

public class TopicViewAll {
	public TopicView topicView;

	public TopicView getTopicView() {
		return topicView;
	}

	public void setTopicView(TopicView topicView) {
		this.topicView = topicView;
	}

}
