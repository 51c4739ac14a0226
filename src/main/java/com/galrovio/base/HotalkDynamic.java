/*
 * Serializable entry tied to a Topic that records a type, a review id, a read flag and the
 * replying member's id, image path and nickname. It can be built empty and filled through setters,
 * or built in one step with the seven-argument constructor. Every field has a plain getter and
 * setter.
 */
package com.galrovio.base;

import java.io.Serializable;

public class HotalkDynamic implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean isRead;
    private Topic topic;
    /**
     * type and reviewId start at 0 explicitly. With the empty constructor, isRead is false,
     * replyMemberId is 0 and the Topic and string fields are null.
     */
    private int reviewId = 0;
    private int type = 0;
    private int replyMemberId;
    private String replyMemberImagePath;
    private String nickName; //昵称
    public HotalkDynamic(){}
    /**
     * The parameters do not follow field declaration order: type comes first, then topic, reviewId
     * and isRead, then the three reply-member values.
     */
    public HotalkDynamic(int type, Topic topic, int reviewId, boolean isRead, 
    		int replyMemberId, String replyMemberImagePath, String nickName){
    	this.type = type;
    	this.topic = topic;
    	this.reviewId = reviewId;
    	this.isRead = isRead;
    	this.replyMemberId = replyMemberId;
    	this.replyMemberImagePath = replyMemberImagePath;
    	this.nickName = nickName;
    }
    public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getReplyMemberImagePath() {
		return replyMemberImagePath;
	}
	public void setReplyMemberImagePath(String replyMemberImagePath) {
		this.replyMemberImagePath = replyMemberImagePath;
	}
	    public int getReplyMemberId() {
		return replyMemberId;
	}
	public void setReplyMemberId(int replyMemberId) {
		this.replyMemberId = replyMemberId;
	}
	public int getType() {
        return type;
    }
	public void setType(int type) {
        this.type = type;
    }
	public Topic getTopic() {
        return topic;
    }
	public void setTopic(Topic topic) {
        this.topic = topic;
    }
	public int getReviewId() {
        return reviewId;
    }
	public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }
	public boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
