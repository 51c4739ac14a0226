/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): the registry of the platforms the app uses (QQ,
 * QZone, SinaWeibo, Wechat, WechatMoments), one instance of each per process.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

	private static Map<String, Platform> platforms;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		platforms(context);
	}

	/**
	 * The platform of that name, or null for a name the stand-in does not know.
	 */
	public static Platform getPlatform(Context context, String name) {
		return platforms(context).get(name);
	}

	public static Platform[] getPlatformList(Context context) {
		return platforms(context).values().toArray(new Platform[0]);
	}

	private static synchronized Map<String, Platform> platforms(Context context) {
		if (platforms == null) {
			Context app = context.getApplicationContext() != null ? context
					.getApplicationContext() : context;
			Map<String, Platform> map = new LinkedHashMap<String, Platform>();
			Platform[] all = { new Wechat(app), new WechatMoments(app), new QZone(app), new QQ(app),
					new SinaWeibo(app) };
			for (Platform platform : all) {
				map.put(platform.getName(), platform);
			}
			platforms = map;
		}
		return platforms;
	}
}
