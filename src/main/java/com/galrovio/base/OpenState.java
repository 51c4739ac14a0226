/*
 * Serializable set of seven flags, one per screen or step such as login, main frame and personal
 * center. Each flag is a boxed Boolean with its own getter and setter, and none depends on
 * another.
 */
package com.galrovio.base;

import java.io.Serializable;

public class OpenState implements Serializable{
	/**
	 * Boxed Booleans start as null, not false. A caller that unboxes a getter result, as in if
	 * (state.getLoginState()), throws NullPointerException for any flag that was never set.
	 */
	private Boolean loginState;

	private Boolean mainFrameState;
	private Boolean peronalCenterState;
	private Boolean selecteActivityState;
	private Boolean inviterState;
	private Boolean activityDetailsState;
	private Boolean peronalInfoState;
	
	public Boolean getLoginState() {
		return loginState;
	}
	public void setLoginState(Boolean loginState) {
		this.loginState = loginState;
	}
	public Boolean getMainFrameState() {
		return mainFrameState;
	}
	public void setMainFrameState(Boolean mainFrameState) {
		this.mainFrameState = mainFrameState;
	}
	public Boolean getInviterState() {
		return inviterState;
	}
	public void setInviterState(Boolean inviterState) {
		this.inviterState = inviterState;
	}
	public Boolean getActivityDetailsState() {
		return activityDetailsState;
	}
	public void setActivityDetailsState(Boolean activityDetailsState) {
		this.activityDetailsState = activityDetailsState;
	}
	public Boolean getPeronalCenterState() {
		return peronalCenterState;
	}
	public void setPeronalCenterState(Boolean peronalCenterState) {
		this.peronalCenterState = peronalCenterState;
	}
	public Boolean getPeronalInfoState() {
		return peronalInfoState;
	}
	public void setPeronalInfoState(Boolean peronalInfoState) {
		this.peronalInfoState = peronalInfoState;
	}
	public Boolean getSelecteActivityState() {
		return selecteActivityState;
	}
	public void setSelecteActivityState(Boolean selecteActivityState) {
		this.selecteActivityState = selecteActivityState;
	}

}
