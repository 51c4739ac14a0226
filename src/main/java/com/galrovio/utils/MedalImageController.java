/*
 * Shows a user's latest medal image in an avatar view and hides the surrounding layout when there
 * is none. init stores the views and the member id, then starts MedalInfoTask. That task sends the
 * member id through HttpUtil.postForm and parses the JSON reply into MedalAll. It then sends
 * message 1 with the image path, or message 2, to MedalHandler. Message 1 starts BitmapLoadTask,
 * which fetches the image with ImageLoader and then shows or hides the layout.
 */
package com.galrovio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrovio.base.MedalAll;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于在圆形头像控件中显示用户的最新勋章图片<br/>
 * 该类需要在主线程中被调用，不能在异步线程中调用。<br/>
 * 使用方式：创建实例后调用init()传入头像控件、Context、用户编号、外层布局和列表适配器。<br/>
 * 获取到勋章图片时显示外层布局并设置图片，否则隐藏外层布局。
 */
public class MedalImageController {

	/**
	 * Handler's no-argument constructor binds to the Looper of the constructing thread, so this
	 * field initializer ties message handling to whichever thread creates the controller.
	 */
	Handler handler = new MedalHandler(this);

	FrameLayout layout;
	BaseAdapter adapter;

	private CircleImageView avatarView;
	private Context context;
	private int memberId;

	private MedalInfoTask medalTask;

	public FrameLayout getLayout() {
		return layout;
	}

	public void setLayout(FrameLayout layout) {
		this.layout = layout;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public ImageView getAvatarView() {
		return avatarView;
	}

	public void setAvatarView(CircleImageView avatarView) {
		this.avatarView = avatarView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 初始化参数。
	 * 
	 * @param avatarView
	 *            ：显示勋章图片的控件
	 * @param context
	 *            ：Context
	 * @param memberId
	 *            ：用户编号
	 * @param layout
	 *            ：勋章所在的外层布局
	 * @param adapter
	 *            ：列表适配器
	 */
	public void init(CircleImageView avatarView, Context context, int memberId,
			FrameLayout layout, BaseAdapter adapter) {
		this.avatarView = avatarView;
		this.context = context;
		this.memberId = memberId;
		this.layout = layout;
		this.adapter = adapter;
		loadLatestMedal();
	}

	/**
	 * 加载用户最新勋章，并回调显示。
	 */
	public void loadLatestMedal() {
		medalTask = new MedalInfoTask();
		medalTask.execute(ServerConfig.baseUrl + "client/getLatestMedal");
	}

	/**
	 * 获取最新勋章信息，并发送消息
	 */
	public class MedalInfoTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {
			return requestMedalJson(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleMedalResult(result);
		}

		protected String requestMedalJson(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// memberId is read on the background thread when the request runs, so it reflects the
			// value at that moment rather than at execute time.
			map.put("memberId", String.valueOf(memberId));
			return HttpUtil.postForm(params[0], map);
		}

		protected void handleMedalResult(String result) {
			super.onPostExecute(result);
			// Replies of two chars or fewer after trimming, such as "{}" or "[]", are treated like
			// no reply and hide the layout.
			if (result == null || "".equals(result.trim())
					|| result.trim().length() <= 2) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				return;
			}
			MedalAll medal = null;
			// A parse failure is only printed. medal stays null, and the check below then sends
			// message 2.
			try {
				Gson gson = new Gson();
				medal = (MedalAll) gson.fromJson(result.toString().trim(),
						new MedalTypeToken(this).getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Message 1 is sent only when medal, getMedal() and a non-blank image path are all
			// present. Any missing link hides the layout instead.
			if (medal != null && medal.getMedal() != null
					&& medal.getMedal().getImgPath() != null
					&& !"".equals(medal.getMedal().getImgPath().trim())) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = medal.getMedal().getImgPath();
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 加载勋章图片，并显示
	 */
	public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		protected Bitmap loadBitmap(String... params) {
			return ImageLoader.getInstance().loadImageSync(params[0]);
		}

		protected void showBitmap(Bitmap result) {
			super.onPostExecute(result);
			try {
				// A null bitmap hides the layout. Otherwise the layout is made visible before the
				// image is set.
				if (result == null) {
					layout.setVisibility(FrameLayout.GONE);
				} else {
					layout.setVisibility(FrameLayout.VISIBLE);
					avatarView.setImageBitmap(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
