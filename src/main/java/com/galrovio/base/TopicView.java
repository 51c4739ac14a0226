/*
 * Display model for one topic: its author, release info, counters, location, content strings and
 * the lists of browse entries, reviews and praise records attached to it. The three constructors
 * fill only the scalar fields. The lists, browse and title are set later through setters. toString
 * prints the scalar header from toString1 and then each review in turn, so the review list is the
 * only collection that shows up in the text.
 */
package com.galrovio.base;

import java.util.List;

public class TopicView {
	/**
	 * No constructor sets browse or title, and toString never prints them. They stay null until
	 * their setters run.
	 */
	private Integer browse;
	private String title;// 标题

	public List<TopicPraiseRecords> getTopicPraiseRecordsList() {
		return topicPraiseRecordsList;
	}

	public void setTopicPraiseRecordsList(
			List<TopicPraiseRecords> topicPraiseRecordsList) {
		this.topicPraiseRecordsList = topicPraiseRecordsList;
	}

	/**
	 * All three lists start null under every constructor and are stored by reference, not copied.
	 * Only the review list is null-checked, in toString. Code reading the browse or praise lists
	 * must handle null itself.
	 */
	private List<TopicBrowse> topicBrowseList;// 话题浏览类集合
	private List<TopicReviewView> topicReviewViewList;
	private List<TopicPraiseRecords> topicPraiseRecordsList;

	public List<TopicBrowse> getTopicBrowseList() {
		return topicBrowseList;
	}

	public void setTopicBrowseList(List<TopicBrowse> topicBrowseList) {
		this.topicBrowseList = topicBrowseList;
	}

	public Integer getBrowse() {
		return browse;
	}

	public void setBrowse(Integer browse) {
		this.browse = browse;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<TopicReviewView> getTopicReviewViewList() {
		return topicReviewViewList;
	}

	public void setTopicReviewViewList(
			List<TopicReviewView> topicReviewViewList) {
		this.topicReviewViewList = topicReviewViewList;
	}

	private int topicId; // 话题ID

	private String uImg;// 用户头像

	private int userId; // 用户ID

	private String nickname;// 用户昵称

	private String releaseDate;// 发布时间

	private int releaseState;// 发布状态

	private String tempImg;// 内容素材

	private int praise;// 点赞数

	private int review;// 评论数

	private int share;// 分享数

	private int isTop;// 是否置顶

	private String provinceName;// 省份名称

	private String cityName;// 城市名称

	private String areaName;// 县域名称

	private String img;

	private String into;// 内容

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getuImg() {
		return uImg;
	}

	public void setuImg(String uImg) {
		this.uImg = uImg;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public int getReleaseState() {
		return releaseState;
	}

	public void setReleaseState(int releaseState) {
		this.releaseState = releaseState;
	}

	public String getTempImg() {
		return tempImg;
	}

	public void setTempImg(String tempImg) {
		this.tempImg = tempImg;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getInto() {
		return into;
	}

	public void setInto(String into) {
		this.into = into;
	}

	/**
	 * Leaves every other field at its default: 0 for ints and null for strings, Integer and lists.
	 */
	public TopicView(int topicId) {
		super();
		this.topicId = topicId;
	}

	public TopicView() {
		super();
	}

	/**
	 * The parameter order lists share before review, unlike the field order, but the assignments
	 * go by name. For example, new TopicView(1, ..., 5, 7, 3, 0, ...) with praise 5 stores share=7
	 * and review=3. Callers must pass arguments in this parameter order.
	 */
	public TopicView(int topicId, String uImg, int userId, String nickname,
			String releaseDate, int releaseState, String tempImg, int praise,
			int share, int review, int isTop, String provinceName,
			String cityName, String areaName, String img, String into) {
		super();
		this.topicId = topicId;
		this.uImg = uImg;
		this.userId = userId;
		this.nickname = nickname;
		this.releaseDate = releaseDate;
		this.releaseState = releaseState;
		this.tempImg = tempImg;
		this.praise = praise;
		this.review = review;
		this.share = share;
		this.isTop = isTop;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.img = img;
		this.into = into;
	}

	/**
	 * When topicReviewViewList is null, no reviews are appended. Each review is followed by a
	 * dashed separator.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The header ends with the label "topicReviewViewList=", so the reviews follow it
		// directly. With a null or empty list, the text ends at that label. With two reviews it
		// reads header, review one, dashes, review two, dashes.
		sb.append(toString1());
		if (topicReviewViewList != null) {
			for (TopicReviewView topicReviewView : topicReviewViewList) {
				sb.append(topicReviewView.toString() + "---------------------");
			}
		}
		return sb.toString();
	}

	/**
	 * Public and reused by toString as the header. It covers only the scalar fields passed to the
	 * full constructor, not browse, title or any list, and it ends with a dashed marker and an
	 * open label for the reviews that follow.
	 */
	public String toString1() {
		return "TopicView [topicId=" + topicId + ", uImg=" + uImg + ", userId="
				+ userId + ", nickname=" + nickname + ", releaseDate="
				+ releaseDate + ", releaseState=" + releaseState + ", tempImg="
				+ tempImg + ", praise=" + praise + ", review=" + review
				+ ", share=" + share + ", isTop=" + isTop + ", provinceName="
				+ provinceName + ", cityName=" + cityName + ", areaName="
				+ areaName + ", img=" + img + ", into=" + into
				+ ",------------------------ topicReviewViewList=";
	}

}
