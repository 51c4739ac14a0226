/*
 * Chooses what leaving the account does from whether the member has a phone number. With no number
 * it sets unbindMode, closes the list and bind popups, and opens the bind popup again. Otherwise
 * it performs the same logout as CompleteLoginClickListener: clear stored data, broadcast a
 * refresh, open MainFrame and finish all activities.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

import com.galrovio.location.MyApplication;
import com.galrovio.main.MainFrame;
import com.galrovio.utils.AppPreferences;

class PhoneCheckClickListener implements View.OnClickListener {
	private final InstallActivity activity;
	PhoneCheckClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// 当手机号码为空时
		if ((this.activity.member.getTelphone() == null) || "".equals(this.activity.member.getTelphone())) {
			// The flag is set before showBindPopup is called, so it is already in place when the
			// popup opens.
			this.activity.unbindMode = true;

			// 关闭2个弹出窗口
			if (activity.compileListPopupwindow != null) {
				// Each dismissal is null-guarded because either popup may not have been created
				// yet.
				activity.compileListPopupwindow.dismiss();
			}
			if (activity.bindPopup != null) {
				activity.bindPopup.dismiss();
			}
			activity.showBindPopup();
		}else{
			// 当手机号码不为空时
		
			// 清除用户数据
			AppPreferences.clearTopicDynamics(activity);
			AppPreferences.clearMembers(activity);
			AppPreferences.clearMessages(activity);
			AppPreferences.saveAccount(activity, "", "");
			// 刷新数据
			activity.sendBroadcast(new Intent("com.galrovio.main.PersonalCentre.BroadcastReceiver"));

			// 返回到首页
			Intent intent = new Intent(activity, MainFrame.class);
			activity.startActivity(intent);

			/** 销毁整个应用 */
			MyApplication.getInstance().finishAllActivities();
		}
	}
}
