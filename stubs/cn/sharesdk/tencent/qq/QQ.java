/*
 * Stand-in for ShareSDK (cn.sharesdk.tencent.qq): the QQ platform,
 * signing in and sharing as the plain stand-in Platform does.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
