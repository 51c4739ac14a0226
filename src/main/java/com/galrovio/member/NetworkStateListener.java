/*
 * Reacts to BaseActivity network changes for the invite page. State 0 hides the waiting dialog and
 * shows a no-connection toast; any other state is ignored.
 */
package com.galrovio.member;

import android.widget.Toast;

import com.galrovio.main.BaseActivity;

class NetworkStateListener implements BaseActivity.NetworkListener {
	private final Invitefriend invitefriend;
	NetworkStateListener(Invitefriend invitefriend){
		this.invitefriend = invitefriend;
	}
	@Override
	public void onNetworkChanged(int networkState) {
		if (networkState == 0) {
			// 一定关闭等待框
			invitefriend.hideProgress();
			Toast.makeText(invitefriend, "无网络连接，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
