/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat.utils): a message WeChat hands to the
 * app, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
