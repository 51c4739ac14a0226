/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat.utils): the app-extend media object,
 * carrying the app's own extInfo string.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;

	public WXAppExtendObject(String extInfo) {
		this.extInfo = extInfo;
	}
}
