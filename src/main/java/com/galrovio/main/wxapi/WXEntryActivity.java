/*
 * Receives callbacks from WeChat through ShareSDK's handler activity. A get-message request starts
 * this app through its package launch intent, and a show-message request shows a toast with the
 * extInfo of an app-extend payload.
 */
package com.galrovio.main.wxapi;

import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		
		//启动应用程序
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		Log.e("", "onShowMessageFromWXReq============");
		// Null messages and other media types are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
		
	}
}
