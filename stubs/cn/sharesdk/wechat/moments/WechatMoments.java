/*
 * Stand-in for ShareSDK (cn.sharesdk.wechat.moments): the WechatMoments platform,
 * signing in and sharing as the plain stand-in Platform does.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
