/*
 * Handles the result messages that MedalImageController.MedalInfoTask sends. Code 1 starts loading
 * the medal image from the path in msg.obj, and every other code hides the owner's medal layout.
 */
package com.galrovio.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

class MedalHandler extends Handler {
	final MedalImageController owner;

	MedalHandler(MedalImageController medalImageController) {
		owner = medalImageController;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			/**
			 * 获取到最新勋章，开始加载勋章图片。<br/>
			 */
			owner.new BitmapLoadTask().execute(
					ServerConfig.baseUrl + msg.obj.toString());
			break;
		case 2:
			/**
			 * 获取最新勋章失败，隐藏外层布局
			 */
			owner.layout.setVisibility(FrameLayout.GONE);
			break;

		default:
			owner.layout.setVisibility(FrameLayout.GONE);
			break;
		}
	}
}
