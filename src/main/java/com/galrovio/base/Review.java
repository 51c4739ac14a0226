/*
 * Serializable comment on an opus, carrying the author's id, logo and nickname, the parent comment
 * it answers and that parent's author. Its childrenList holds nested replies of the same type, so
 * reviews can form a tree. Most fields have one getter and one setter, but membersId has two
 * pairs. toString dumps every field and then prints the same values again through the getters.
 */
package com.galrovio.base;

import java.io.Serializable;
import java.util.List;

public class Review  implements Serializable {
    private int reviewId;
    private String content;
    private int membersId;
    private String membersLogo;
    private String membersNickName;
    /**
     * nickNmae is a separate field from membersNickName and parentMembersNickName. Setting one
     * never changes the others, and toString prints nickNmae alongside both.
     */
    private String nickNmae;
    private String releaseDate;
    private int opusId;
    private int parentId;
    private int parentMembersId;
    private String parentMembersNickName;
    private String parentMembersLogo;
    
    /*
     * 回复评论的评论
     * */
    private List<Review> childrenList ;
    
    /*
     * 评论的图片
     */
    private String opusImg;
    /**
     * Kept apart from opusImg; the two image strings are set and read independently of each other.
     */
    private String tempImg;

	public String getOpusImg() {
		return opusImg;
	}
	public void setOpusImg(String opusImg) {
		this.opusImg = opusImg;
	}

	public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * Reads membersId, the same field that getMembersId reads, and setMemberId writes the same
     * field as setMembersId. The last call of either setter wins: setMemberId(5) followed by
     * setMembersId(7) leaves both getters returning 7.
     */
    public int getMemberId() {
        return membersId;
    }
    public void setMemberId(int membersId) {
        this.membersId = membersId;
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
    public int getOpusId() {
        return opusId;
    }
    public void setOpusId(int opusId) {
        this.opusId = opusId;
    }
    public int getParentId() {
        return parentId;
    }
    public void setParentId(int parentId) {
        this.parentId = parentId;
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
    public String getReleaseDate() {
        return releaseDate;
    }
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    public int getReviewId() {
        return reviewId;
    }
    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }
    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to it changes this
     * review's replies. The list is null until setChildrenList is called.
     */
    public List<Review> getChildrenList() {
        return childrenList;
    }
    public void setChildrenList(List<Review> childrenList) {
        this.childrenList = childrenList;
    }
    public int getMembersId() {
        return membersId;
    }
    public void setMembersId(int membersId) {
        this.membersId = membersId;
    }

	public String getNickNmae() {
		return nickNmae;
	}
	public void setNickNmae(String nickNmae) {
		this.nickNmae = nickNmae;
	}
    public String getTempImg() {
		return tempImg;
	}
	public void setTempImg(String tempImg) {
		this.tempImg = tempImg;
	}
	
	/**
	 * Concatenates each field, then the same values again through the getters, then getClass(),
	 * the identity hashCode() and Object's own class@hash toString. childrenList is printed
	 * through each child's toString, so the string holds the whole reply tree below this review.
	 * membersId appears three times, once as the field and once for each of its two getters.
	 */
	@Override
	public String toString() {
		return "Review [content=" + content + ", membersId=" + membersId
				+ ", membersLogo=" + membersLogo + ", membersNickName="
				+ membersNickName + ", opusId=" + opusId + ", opusImg="
				+ opusImg + ", parentId=" + parentId + ", parentMembersId="
				+ parentMembersId + ", parentMembersLogo=" + parentMembersLogo
				+ ", parentMembersNickName=" + parentMembersNickName
				+ ", releaseDate=" + releaseDate + ", reviewId=" + reviewId
				+ ", childrenList=" + childrenList + ", nickNmae=" + nickNmae
				+ ", tempImg=" + tempImg + ", getOpusImg()=" + getOpusImg()
				+ ", getContent()=" + getContent() + ", getMemberId()="
				+ getMemberId() + ", getMembersLogo()=" + getMembersLogo()
				+ ", getMembersNickName()=" + getMembersNickName()
				+ ", getOpusId()=" + getOpusId() + ", getParentId()="
				+ getParentId() + ", getParentMembersId()="
				+ getParentMembersId() + ", getParentMembersLogo()="
				+ getParentMembersLogo() + ", getParentMembersNickName()="
				+ getParentMembersNickName() + ", getReleaseDate()="
				+ getReleaseDate() + ", getReviewId()=" + getReviewId()
				+ ", getMembersId()=" + getMembersId() + ", getNickNmae()="
				+ getNickNmae() + ", getTempImg()=" + getTempImg()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

	
}
