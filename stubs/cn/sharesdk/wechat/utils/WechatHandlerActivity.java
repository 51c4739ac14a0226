/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat.utils): the Activity WeChat opens with a
 * request for the app, then closes. In the stand-in the request comes in the starting Intent: an
 * extra "standin.wx.extInfo" is a message to show (onShowMessageFromWXReq with a
 * WXAppExtendObject carrying it); without it, it is a request for content
 * (onGetMessageFromWXReq).
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	public static final String EXTRA_EXT_INFO = "standin.wx.extInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(EXTRA_EXT_INFO)) {
			onShowMessageFromWXReq(new WXMediaMessage(new WXAppExtendObject(
					intent.getStringExtra(EXTRA_EXT_INFO))));
		} else {
			onGetMessageFromWXReq(new WXMediaMessage());
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
