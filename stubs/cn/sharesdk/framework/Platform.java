/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): one sign-in/share platform, a plain stand-in.
 * showUser completes through the listener on the main thread with the user id and name from the
 * system properties standin.share.userId and standin.share.userName (defaults "10001" and
 * "share_user"), which the PlatformDb then holds; share completes through the listener on the
 * main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * true turns sign-in through the platform's own app off; the stand-in signs in alike either way.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/**
	 * Signs in (when not yet) and reads the user: the PlatformDb holds the user, then onComplete is
	 * called with ACTION_USER_INFOR and the user's fields.
	 */
	public void showUser(String account) {
		final Platform platform = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String userId = System.getProperty("standin.share.userId", "10001");
				String userName = System.getProperty("standin.share.userName", "share_user");
				db.setUser(userId, userName);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", userId);
				res.put("nickname", userName);
				if (listener != null) {
					listener.onComplete(platform, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void share(ShareParams params) {
		final Platform platform = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/**
	 * Keeps what the app reads back; share uses none of it, so the other setters keep nothing.
	 */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;

		public ShareParams() {
		}

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
		}

		public void setComment(String comment) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
