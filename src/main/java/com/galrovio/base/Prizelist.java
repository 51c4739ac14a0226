package com.galrovio.base;

/**
 * One row of a contest's prize ranking, filled by ActivityApi.getPrizeList.
 */
public class Prizelist {
	private int activityId;
	private String mname;
	private String nickname;
	private String totalNum;

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
}
