/*
 * Stand-in for ShareSDK's one-key share dialog (cn.sharesdk.onekeyshare): show(Context) lists the
 * platforms not hidden; the one picked shares the content set here through Platform.share, and
 * its outcome is shown as a toast.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {

	private final Set<String> hiddenPlatforms = new HashSet<String>();
	private final Platform.ShareParams params = new Platform.ShareParams();
	private boolean ssoDisabled;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	/** The stand-in posts no notification while sharing. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	/**
	 * In this stub ShareParams keeps no image path, so a local image is never shared, unlike
	 * ShareSDK, which shares the image at that path.
	 */
	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	/** The stand-in always lists the platforms in a dialog. */
	public void setDialogMode() {
	}

	public void setTag(String tag) {
	}

	public void show(final Context context) {
		final List<Platform> shown = new ArrayList<Platform>();
		for (Platform platform : ShareSDK.getPlatformList(context)) {
			if (!hiddenPlatforms.contains(platform.getName())) {
				shown.add(platform);
			}
		}
		String[] names = new String[shown.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shown.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle(params.getTitle())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = shown.get(which);
						// This stub's Platform ignores the setting and signs in alike, unlike
						// ShareSDK, where disabling SSO skips the platform's own app.
						platform.SSOSetting(ssoDisabled);
						platform.setPlatformActionListener(new ToastListener(context));
						platform.share(params);
					}
				}).show();
	}

	private static class ToastListener implements PlatformActionListener {
		private final Context context;

		ToastListener(Context context) {
			this.context = context;
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
		}
	}
}
