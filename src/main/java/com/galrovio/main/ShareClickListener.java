/*
 * Opens the ShareSDK one-key share panel for the current activity, pointing the title link, link
 * and site link at the server's share page built from ActivityIdHolder's id.
 */
package com.galrovio.main;

import android.view.View;

import com.galrovio.utils.ActivityIdHolder;
import com.galrovio.utils.ServerConfig;

import cn.sharesdk.onekeyshare.OnekeyShare;

class ShareClickListener implements View.OnClickListener {
	final ActiveDetailsActivity activity;

	ShareClickListener(ActiveDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shares the activity's share page with the default text.
		String url = ServerConfig.BASE_URL + "client/getActivitySharePage?activityId="
				+ ActivityIdHolder.getId();
		OnekeyShare oks = new OnekeyShare();
		// Authorisation goes through the SDK's web flow instead of single sign-on.
		oks.disableSSOWhenAuthorize();
		oks.setTitle(activity.getString(R.string.app_name));
		oks.setTitleUrl(url);
		oks.setText("拍你所想，享你所想");
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setSite(activity.getString(R.string.app_name));
		oks.show(activity);
	}
}
