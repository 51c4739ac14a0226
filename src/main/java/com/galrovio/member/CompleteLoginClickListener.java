/*
 * Logs the user out from InstallActivity. It closes the exit popup, wipes stored topics, member
 * data and messages, and blanks the saved account. It then broadcasts a refresh to the personal
 * centre receiver, opens MainFrame and asks MyApplication to finish all activities.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

import com.galrovio.location.MyApplication;
import com.galrovio.main.MainFrame;
import com.galrovio.utils.AppPreferences;

class CompleteLoginClickListener implements View.OnClickListener {
	private final InstallActivity activity;
	CompleteLoginClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (this.activity.exitVerifyPopup != null) {
			this.activity.exitVerifyPopup.dismiss();
		}

		/** 清除用户数据 */
		AppPreferences.clearTopicDynamics(this.activity);
		AppPreferences.clearMembers(this.activity);
		AppPreferences.clearMessages(this.activity);
		AppPreferences.saveAccount(this.activity, "", "");

		// 刷新数据
		this.activity.sendBroadcast(new Intent("com.galrovio.main.PersonalCentre.BroadcastReceiver"));

		// 返回到首页
		Intent intent = new Intent(this.activity, MainFrame.class);
		this.activity.startActivity(intent);

		/** 销毁整个应用 */
		MyApplication.getInstance().finishAllActivities();
	}
}
