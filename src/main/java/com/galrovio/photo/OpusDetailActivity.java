/*
 * Shows the details of one photo fetched from the server by id, and lets the user open its
 * reviews, send a praise request on a background thread, or share it through a popup. onCreate
 * wires the views, reads the photo id and the stored member, and registers a receiver that bumps
 * the shown review count. onResume and onNewIntent call loadPhotoIfNeeded, which starts
 * PhotoLoadTask only when no photo is held and no task is running. The task's result goes through
 * bindPhoto, which stores the photo that the share and review actions read. Share SDK callbacks
 * are turned into messages with what codes 0 to 2 and handled in handleMessage, which also handles
 * code 3 by copying a download link to the clipboard.
 */
package com.galrovio.photo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.base.ShareModel;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SharePopupWindow;
import com.galrovio.utils.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class OpusDetailActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {

	private LinearLayout reviewLayout;
	private LinearLayout prizeLayout;
	private LinearLayout shareLayout;

	private TextView titleView;// title
	private TextView timeView;
	private TextView addressView;
	private TextView reviewNumView;
	TextView prizeNumView;

	private TouchImageView photoView;
	private LinearLayout returnLayout;
	LinearLayout locationLayout;

	Toast toast;

	/**
	 * Assigned only here, so every load shows the blocking progress dialog.
	 */
	private int loadMode = 1;
	/**
	 * Stays null until bindPhoto gets a non-null result; while null, loadPhotoIfNeeded may fetch
	 * and showSharePopup does nothing.
	 */
	Photo photo = null;
	private boolean loadFailed = false;

	int photoId;
	/**
	 * Keeps its previous value when no member is stored in preferences.
	 */
	int memberId;
	int unusedFlag;
	int pendingCount;

	private boolean unusedState = false;

	private Members member;

	private ProgressDialog progressDialog = null;
	private LinearLayout photoDetailLayout;

	boolean isLoading = false;
	int unusedCount;
	/**
	 * A new Thread is started on this same runnable for each praise tap.
	 */
	private Runnable networkRunnable = new PraiseCheckRunnable(this);
	public Handler handler = new PraiseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opus_detailk);
		initViews();
		// Must run before onResume's loadPhotoIfNeeded, because the background fetch reads
		// photoId.
		loadIntentExtras(getIntent());
		ShareSDK.initSDK(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		updateReceiver = new UpdateReviewBroadcastReceiver();
		this.registerReceiver(updateReceiver, new IntentFilter(
				"com.galrovio.photo.OpusDetailActivity.UpdateReviewBroadcastReceiver"));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the old id so a new intent for the same photo keeps the shown data, while a
		// different id clears photo and forces a fresh fetch below.
		int previousPhotoId = photoId;
		loadIntentExtras(intent);
		if (photoId != previousPhotoId) {
			photo = null;
		}
		loadPhotoIfNeeded();
	}

	private void loadIntentExtras(Intent intent) {
		Bundle bundle = intent.getExtras();
		// A bundle without the key yields 0.
		this.photoId = bundle.getInt("photoid");
		// Re-read on every intent, so a member who signs in later is picked up by the next intent.
		member = AppPreferences.getMembers(this);
		if (member != null) {
			memberId = member.getId();
		}
	}

	private void initViews() {

		reviewLayout = (LinearLayout) findViewById(R.id.activenew_photodetail_review_ll);
		prizeLayout = (LinearLayout) findViewById(R.id.activenew_photodetail_prize_ll);
		shareLayout = (LinearLayout) findViewById(R.id.activenew_photodetail_share_ll);
		titleView = (TextView) findViewById(R.id.activenew_photodetail_title_tv);
		timeView = (TextView) findViewById(R.id.activenew_photodetail_time_tv);
		addressView = (TextView) findViewById(R.id.activenew_photodetail_address_tv);
		reviewNumView = (TextView) findViewById(R.id.photodetail_reviewnum_tv);
		prizeNumView = (TextView) findViewById(R.id.photodetail_prizenum_tv);
		photoView = (TouchImageView) findViewById(R.id.activenew_photodetail_phto_iv);
		photoDetailLayout = (LinearLayout) findViewById(R.id.photodetail_ll);
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		locationLayout=(LinearLayout)findViewById(R.id.locationLayout);
		returnLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		prizeLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadPhotoIfNeeded();
	}

	private PhotoLoadTask loadTask;

	/**
	 * Starts a fetch only when nothing is loaded and no task is pending or running; for example,
	 * when onNewIntent and onResume both call this, the second call sees a RUNNING task and does
	 * nothing.
	 */
	private void loadPhotoIfNeeded() {
		if (photo == null && (loadTask == null
				|| loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadTask = new PhotoLoadTask();
			loadTask.execute();// 向服务器请求数据
		}
	}

	private class PhotoLoadTask extends AsyncTask<String, Void, Photo> {
		@Override
		protected void onPreExecute() {
			if (loadMode == 1) {
				showLoadingDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected Photo doInBackground(String... params) {
			return fetchPhoto(params);
		}

		protected Photo fetchPhoto(String... params) {
			// Runs on the worker thread and reads photoId at that moment, not when the task was
			// created.
			return OpusApi.getOpusDetails(photoId);
		}

		@Override
		protected void onPostExecute(Photo result) {
			onPhotoLoaded(result);
		}

		/**
		 * Runs on the UI thread and dismisses the dialog before binding, even when the result is
		 * null.
		 */
		protected void onPhotoLoaded(Photo result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			bindPhoto(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

	}

	/**
	 * Without a network, shows a notice and clears isLoading; otherwise each call starts
	 * networkRunnable on a new thread.
	 */
	private void startPrizeRequest() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog noticeDialog = new MyDialog(OpusDetailActivity.this);
			noticeDialog.showInfoDialog("提示", "网络不可用，请检查");
			isLoading = false;
		} else {
			new Thread(networkRunnable).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.returnLin:
			finish();
			break;

		case R.id.activenew_photodetail_review_ll:
			Intent review = new Intent(OpusDetailActivity.this,
					OpusReviewActivity.class);
			// Sends whatever photo is held now, which is still null if the load has not finished.
			review.putExtra("photo", photo);
			startActivity(review);

			break;
		case R.id.activenew_photodetail_prize_ll:

			startPrizeRequest();
			break;

		case R.id.activenew_photodetail_share_ll:
			showSharePopup();
			break;
		default:
			break;
		}

	}

	SharePopupWindow sharePopup;

	/**
	 * Does nothing until a photo is loaded.
	 */
	public void showSharePopup() {
		if (photo == null) {
			return;
		}

		// Uses the intro as the title when it is not empty; otherwise it uses a fixed fallback
		// title.
		String title = (photo.getIntro() != null && !"".equals(photo.getIntro())) ? photo
				.getIntro().toString() : "路路拍";
		// The intro is cut at 100 characters plus five dots; for example, a 130-character intro
		// becomes 105 characters. The title check does not trim but this one does, so a blank
		// intro gives a blank title and the fallback text.
		String text = (photo.getIntro() != null && !""
				.equals(photo.getIntro().toString().trim())) ? photo.getIntro()
				.toString().length() > 100 ? photo.getIntro().toString()
				.substring(0, 100) + "....." : photo.getIntro().toString()
				: "路路拍是一款基于移动客户端研发的提供即拍即传、娱乐生活一体化的免费应用程序，使用户可以享受“即拍即得，广告商品拍回家”的互动便民服务。";
		// Prefixes the server base URL to the image path; an empty or null path falls back to a
		// fixed share image.
		String imgUrl = (photo.getImg() != null && !"".equals(photo.getImg())) ? (photo
				.getImg() != null ? ServerConfig.baseUrl + photo.getImg()
				: "http://app.share-host.example/upload/share/share.png")
				: "http://app.share-host.example/upload/share/share.png";
		// The shared link is a string resource followed by the photo's activity id.
		String url = getResources().getString(R.string.shaijiang_xiang_qing)
				+ photo.getActivityId();

		// Dismisses any earlier popup so that only one is shown.
		if (sharePopup != null) {
			sharePopup.dismiss();
		}
		// Dims the window before showing; dismissListener is attached below.
		dimWindow();
		sharePopup = new SharePopupWindow(this);
		sharePopup.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(imgUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		sharePopup.setShareContent(model);
		sharePopup.setHandlerCallback(this);
		sharePopup.initView();

		sharePopup.setOnDismissListener(dismissListener);
		sharePopup.showAtLocation(photoDetailLayout,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// what 0 means cancel, 1 success and 2 error; UIHandler passes the message back to
		// handleMessage.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		// handleMessage reads only what, so arg1, arg2 and obj are carried but not used there.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 2;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Every branch dismisses the popup when one exists; only 1, 2 and 3 also show a toast.
		switch (msg.what) {
		case 0:
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		case 1:
			// 成功
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();

			break;
		case 2:
			// 失败
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();

			break;

		case 3:
			// 复制
			if (sharePopup != null) {
				sharePopup.dismiss();
			}

			Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			// Below API 11 only the android.text clipboard exists; newer versions take a ClipData
			// with a label.
			if (Build.VERSION.SDK_INT < 11) {
				ClipboardManager cmb2 = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb2.setText("http://www.app-download.example/download/download-app.html");
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData cd = ClipData.newPlainText("路路拍下载地址",
						"http://www.app-download.example/download/download-app.html");
				cmb.setPrimaryClip(cd);
			}

			break;
		default:
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		}
		// Returns false for every code.
		return false;
	}

	/** 屏幕变暗 */
	public void dimWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// An alpha of 0.4 draws the whole activity window at 40 percent opacity behind the popup.
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
	}

	PopupWindow.OnDismissListener dismissListener = new PopupDismissListener(
			this);

	@SuppressWarnings("deprecation")
	private void bindPhoto(Photo photo) {

		try {
			// On a null result photo stays null, so the next onResume finds the finished task and
			// fetches again.
			if (photo == null) {
				Toast.makeText(this, "没有该图片的详细信息", Toast.LENGTH_SHORT).show();
				loadFailed = true;

			} else {
				this.photo = photo;
				ImageLoader.getInstance().displayImage(
						ServerConfig.baseUrl + this.photo.getImg(),
						photoView, DisplayOptions.stretchedOptions(),
						new ImageLoadingVisibilityListener(this));
				prizeNumView.setText(this.photo.getPraise() + "");
				reviewNumView.setText(this.photo.getReview() + "");
				// A null photo time leaves the time view empty.
				String time = DateFormatUtils.replaceTWithSpace(this.photo
						.getPhotoTime());
				// Trimmed before formatting so that leading or trailing spaces left by the replace
				// step are dropped.
				time = DateFormatUtils.formatMonthDayTime(time.trim());
				timeView.setText(time);
				if (!TextUtils.isEmpty(this.photo.getIntro())) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(this.photo.getIntro());
				} else {
					titleView.setVisibility(View.GONE);
				}

				// Lets a long intro scroll inside the title view.
				titleView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				addressView.setText(this.photo.getProvince()
						+ this.photo.getCity() + this.photo.getArea());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showLoadingDialog() {
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...",
				true, true);
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// cancel(true) also interrupts the worker, and onCancelled then dismisses the dialog.
			loadTask.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		// unregisterReceiver throws on a receiver that is not registered, so the error is caught
		// and printed.
		try {
			if (updateReceiver != null) {
				this.unregisterReceiver(updateReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	UpdateReviewBroadcastReceiver updateReceiver;

	public class UpdateReviewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Counts one more review per broadcast on the held photo instead of fetching again.
			photo.setReview(photo.getReview() + 1);
			reviewNumView.setText(photo.getReview() + "");

		}

	}

}
