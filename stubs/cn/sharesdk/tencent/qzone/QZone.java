/*
 * Stand-in for ShareSDK (cn.sharesdk.tencent.qzone): the QZone platform,
 * signing in and sharing as the plain stand-in Platform does.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
