package com.galrovio.base;

/**
 * One praise of a topic: who praised it and when.
 */
public class TopicPraiseRecords {
	private Members members;
	private Topic topic;
	private String releaseDate;

	public Members getMembers() {
		return members;
	}

	public void setMembers(Members members) {
		this.members = members;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
}
