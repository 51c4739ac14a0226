/*
 * Serializable holder for a single review entry: who wrote it, when, and its text. It also carries
 * a copy of the parent entry's author id, avatar and nickname, and a list of child entries of the
 * same type, so one instance can be the root of a reply tree. Apart from the always-present child
 * list, every field is a plain value read and written through accessors, with no checks on what is
 * stored.
 */
package com.galrovio.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicReviewView  implements Serializable{
	
	
	/**
	 * Fixed at 1L so that serialized instances can be read back after recompiling; changing it
	 * makes previously written streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private int reviewId;		//评论编号
	private int membersId;		//发布评论者Id
	private String releaseDate; //发布日期
	private String content;		//评论内容
	private int parentId;		//父级评论Id
	private int parentMembersId;//父级用户Id
	private String parentMembersLogo;//父级用户头像
	private String parentMembersNickName;//父级用户昵称
	private int topicReviewId;	//话题评论Id
	private String membersLogo;	//头像
	private String membersNickName; //昵称
	/**
	 * Created eagerly, so a fresh instance returns an empty, mutable list and callers can add
	 * children without a null check. setChildrenList stores the given reference as is, so caller
	 * and object then share one list, and passing null makes getChildrenList return null.
	 */
	private List<TopicReviewView> childrenList=new ArrayList<TopicReviewView>();//子评论列表
	
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public int getParentMembersId() {
		return parentMembersId;
	}
	public void setParentMembersId(int parentMembersId) {
		this.parentMembersId = parentMembersId;
	}
	public String getParentMembersLogo() {
		return parentMembersLogo;
	}
	public void setParentMembersLogo(String parentMembersLogo) {
		this.parentMembersLogo = parentMembersLogo;
	}
	public String getParentMembersNickName() {
		return parentMembersNickName;
	}
	public void setParentMembersNickName(String parentMembersNickName) {
		this.parentMembersNickName = parentMembersNickName;
	}
	public List<TopicReviewView> getChildrenList() {
		return childrenList;
	}
	public void setChildrenList(List<TopicReviewView> childrenList) {
		this.childrenList = childrenList;
	}
	public int getMembersId() {
		return membersId;
	}
	public void setMembersId(int membersId) {
		this.membersId = membersId;
	}
	public int getReviewId() {
		return reviewId;
	}
	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public int getTopicReviewId() {
		return topicReviewId;
	}
	public void setTopicReviewId(int topicReviewId) {
		this.topicReviewId = topicReviewId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMembersLogo() {
		return membersLogo;
	}
	public void setMembersLogo(String membersLogo) {
		this.membersLogo = membersLogo;
	}
	public String getMembersNickName() {
		return membersNickName;
	}
	public void setMembersNickName(String membersNickName) {
		this.membersNickName = membersNickName;
	}
	
	
	@Override
	public String toString() {
		// The child list is printed through the list's own toString, which calls toString on each
		// child, so the text nests the whole subtree below this entry. Note that membersId appears
		// after topicReviewId here, not in declaration order.
		return "TopicReviewView [reviewId=" + reviewId + ", releaseDate="
				+ releaseDate + ", content=" + content + ", parentId="
				+ parentId + ", parentMembersId=" + parentMembersId
				+ ", parentMembersLogo=" + parentMembersLogo
				+ ", parentMembersNickName=" + parentMembersNickName
				+ ", topicReviewId=" + topicReviewId + ", membersId="
				+ membersId + ", membersLogo=" + membersLogo
				+ ", membersNickName=" + membersNickName + ", childrenList="
				+ childrenList + "]";
	}
	
	
	

}
