/*
 * Holds a list of TopicPraiseRecords, with a getter and a setter. The field is also public, so
 * callers can read or replace it directly without the accessors, and it is null until assigned.
 */
package com.galrovio.base;

import java.util.List;

/*
 * 帖子表扬表的封装类的List
 * */
public class TopicPraiseRecordsList {

	//List存储帖子赞表的封装类
	public List<TopicPraiseRecords> topicPraiseRecordsList;

	public List<TopicPraiseRecords> getTopicPraiseRecordsList() {
		return topicPraiseRecordsList;
	}

	public void setTopicPraiseRecordsList(
			List<TopicPraiseRecords> topicPraiseRecordsList) {
		this.topicPraiseRecordsList = topicPraiseRecordsList;
	}
	
	
}
