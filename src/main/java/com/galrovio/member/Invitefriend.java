/*
 * Shows the invite-a-friend screen: onCreate inflates the layout, may show a first-run hint,
 * injects the annotated views, then starts a GET for the member's invite status and a POST for the
 * prize list. All requests go through one lazily built HttpUtils. Submitting a typed account sends
 * a check request; handleAskResult maps the reply string to a toast and, on "ok", hides the entry
 * layout and stores askstatus "1". The hint receiver and the hint fragment are torn down by
 * closeHint, and onDestroy unregisters the receiver if it is still held. The invite button and
 * hint choice 3 both open a OnekeyShare dialog with two platforms hidden.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galrovio.base.AskPrize;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 邀请好友得抽奖次数Activity
 */
public class Invitefriend extends BaseActivity {

	private String	askStatus;

	/**
	 * Invite count read from the stored member, not from the server, and written into askNumView
	 * by loadAskData.
	 */
	private int		askNum;

	/**
	 * Created on first use by getHttpUtils, so the status, prize and check requests all share one
	 * client.
	 */
	private HttpUtils	httpUtils;

	private String	askPrizesUrl;

	@ViewInject(R.id.tv_invitefriend_status)
	private TextView	statusView;

	@ViewInject(R.id.iv_invitefriend_img)
	ImageView	imageView;

	@ViewInject(R.id.tv_invitefriend_name)
	TextView	nameView;

	@ViewInject(R.id.tv_invitefriend_asknum)
	private TextView	askNumView;

	@ViewInject(R.id.tv_invitefriend_num)
	TextView	numView;

	@ViewInject(R.id.tv_invitefriend_content)
	TextView	contentView;

	@ViewInject(R.id.ll_invitefriend)
	LinearLayout	layout;

	@ViewInject(R.id.tv_invitefriend_endtime)
	TextView	endTimeView;

	@ViewInject(R.id.tv_invitefriend_submit)
	private TextView	submitView;

	@ViewInject(R.id.et_invitefriend_input)
	private EditText	inputView;

	@ViewInject(R.id.rl_invitefriend)
	private RelativeLayout rootLayout;

	private Members	members;

	/**
	 * First set to the member's server path in loadAskData, then overwritten with the
	 * check-request URL in checkInviteCode.
	 */
	String			serverPath;

	AskPrize		askPrize;

	private ProgressDialog	progressDialog;

	ImageLoader		imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageLoader = ImageLoader.getInstance();
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_invitefriend_layout, null);
		rootView = v.findViewById(R.id.rootInvitefriend);
		TextView Tv = (TextView) v.findViewById(R.id.top_textview);
		Tv.setText("邀请有礼");
		setContentView(v);
		// A null OpenState means no guided screen has stored its flags yet. The else branch then
		// writes a fresh set: the invite, login, main, personal center and personal info screens
		// are marked as seen, and the two activity screens are left false.
		OpenState os = AppPreferences.getOpenState(this);
		if (os != null) {
			// 第一次开启引导界面
			if (!os.getInviterState()) {
				registerHintReceiver();
				os.setInviterState(true);
				AppPreferences.saveOpenState(this, os);
			}
		} else {
			// 第一次开启引导界面
			registerHintReceiver();
			os = new OpenState();
			os.setActivityDetailsState(false);
			os.setInviterState(true);
			os.setLoginState(true);
			os.setMainFrameState(true);
			os.setPeronalCenterState(true);
			os.setPeronalInfoState(true);
			os.setSelecteActivityState(false);
			AppPreferences.saveOpenState(this, os);
		}
		// Must follow setContentView so the @ViewInject fields are filled before loadAskData
		// writes to askNumView.
		ViewUtils.inject(this);
		ShareSDK.initSDK(this);
		// Has to be loaded before loadAskData, which dereferences members without a null check.
		members = AppPreferences.getMembers(this);
		loadAskData();
		loadAskPrizes();
		setNetworkListener(new NetworkStateListener(this));
	}
	
	View rootView;
	InviteHintReceiver hintReceiver;

	/**
	 * 注册广播接收者
	 */
	private void registerHintReceiver() {
		hintReceiver = new InviteHintReceiver();
		registerReceiver(hintReceiver, new IntentFilter(
				"com.galrovio.main.Invitefriend.InvitefriendHintReceiver"));
		Handler handler = new Handler();
		// The 500 ms delay lets the freshly set content lay out before the runnable acts.
		handler.postDelayed(new AddFragmentRunnable(this, handler), 500);
	}

	MainHintFragment hintFragment;
	  
	/**
	 * 关闭提示fragment
	 */
	final void closeHint() {
		// The null check and reset keep a second call, or onDestroy, from unregistering the same
		// receiver twice.
		if (hintReceiver != null) {
			unregisterReceiver(hintReceiver);
			hintReceiver = null;
		}
		getFragmentManager().beginTransaction().remove(hintFragment).commit();
	}

	private class InviteHintReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// clickview 1 only closes the hint, 2 also focuses the account field, and 3 also opens
			// sharing. A missing extra gives 0, which matches no case and does nothing.
			switch (intent.getIntExtra("clickview", 0)) {
			case 1:
				closeHint();
				break;
			case 2:
				closeHint();
				inputView.setFocusable(true);
				// 8 and 4 are View.GONE and View.INVISIBLE; the keyboard is shown only for a
				// visible field.
				if (inputView.getVisibility() == 8
						|| inputView.getVisibility() == 4)
					return;
				InputMethodManager imm = (InputMethodManager) inputView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputView, 0);
				break;
			case 3:
				closeHint();
				shareInvite();
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the locally stored count at once while the status GET runs asynchronously.
	 */
	private void loadAskData() {
		askStatus = members.getAskstatus();
		askNum = members.getAsknum();
		String url = ServerConfig.baseUrl + "/client/ifAskPrize?membersId="
				+ members.getId();
		getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new VisibilityCallback(this));
		askNumView.setText(askNum + "");
		serverPath = members.getServerPath();
	}

	private void loadAskPrizes() {
		// Opens the shared progress dialog before the POST; hideProgress closes it.
		showProgress();
		askPrizesUrl = ServerConfig.baseUrl + "/client/getAskPrizes";
		getHttpUtils().send(HttpRequest.HttpMethod.POST, askPrizesUrl, askPrizesCallback);
	}

	private HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(4 * 1000);
			httpUtils.configTimeout(10 * 1000);
		}
		return httpUtils;
	}

	@OnClick(R.id.tv_invitefriend_submit)
	public void onSubmitClik(View v) {
		// A blank or whitespace-only entry trims to "" and is stopped with a toast, so no request
		// is sent.
		String inviteUserId = inputView.getText().toString().trim();
		if (inviteUserId == null || "".equals(inviteUserId)) {
			Toast.makeText(this, "还没输账号呢,请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		checkInviteCode(inviteUserId);
	}

	@OnClick(R.id.tv_invitefriend_invite)
	public void onInviteButtonClik(View v) {
		shareInvite();
	}

	/**
	 * 分享开始
	 */
	private void shareInvite() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_114, "车友圈");
		// 标题的内容
		oks.setTitle("玩车友圈送好礼");
		oks.setTitleUrl("http://www.appdownload.example/download/download-app.html");
		oks.setText("快来和我一起玩车友圈吧！我的车友圈账号是："+members.getId());
		// These two platforms are left out of the share list.
		oks.addHiddenPlatform(QZone.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);
		// 分享的图片路径
		oks.setImageUrl("http://app.cheyouquan.example/upload/share/share.png");
		int PlatformListSize = ShareSDK.getPlatformList(this).length;
		oks.setUrl("http://www.appdownload.example/download/download-app.html");
		oks.setComment("");
		oks.setSite("车友圈");
		oks.setSiteUrl("http://www.appdownload.example/download/download-app.html");
		oks.setDialogMode();
		oks.show(this);
	}

	public void cacheShareImage(Context context, String imageUrl) {
		File f = new File("/sdcard/cheyouquanll.png");
		// The download runs only when the file is absent, so an existing file is kept whatever
		// imageUrl is passed.
		if (!f.exists()) {
			saveImageToFile(imageUrl, f);
		}
	}

	public void saveImageToFile(String url, File file) {
		try {
			// loadImageSync blocks the calling thread until the image loads. A null bitmap writes
			// nothing.
			Bitmap bmp = imageLoader.loadImageSync(url);
			if (bmp != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] buf = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(buf);
				} finally {
					// Closing in finally releases the stream even if the write throws; IO errors
					// are printed, not rethrown.
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查对方邀请码
	 * 
	 * @param inviteUserId
	 */
	private void checkInviteCode(String inviteUserId) {
		showProgress();
		// The typed id goes in as trimmed text, for example userId=abc&membersId=123.
		serverPath = ServerConfig.baseUrl + "/client/ckeckAsk?userId="
				+ inviteUserId + "&membersId=" + members.getId();
		getHttpUtils()
				.send(HttpRequest.HttpMethod.GET, serverPath, checkAskCallback);
	}

	/**
	 * 确认回调
	 */
	private RequestCallBack<String>	checkAskCallback	= new InviteResultCallback(
																this);

	private RequestCallBack<String>	askPrizesCallback	= new ActivityPrizeCallback(
																this);

	/**
	 * Package-private and final, so other classes in this package can call it. Any reply other
	 * than "ok", "no" or "error", including null, only hides the progress dialog.
	 */
	final void handleAskResult(String result) {
		hideProgress();
		if ("ok".equals(result)) {
			// ok 提交成功
			Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
			layout.setVisibility(View.GONE);
			members.setAskstatus("1");
			// Saved so the stored member keeps the submitted state after the screen closes.
			AppPreferences.saveMembers(this, members);
		} else if ("no".equals(result)) {
			// no 提交失败，当前邀请码不存在，请重新输入
			Toast.makeText(this, "提交失败，当前邀请码不存在，请重新输入", Toast.LENGTH_SHORT)
					.show();
		} else if ("error".equals(result)) {
			Toast.makeText(this, "提交失败,不能使用当前账号做为邀请码", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showProgress() {
		// The dialog is built once and reused. It is created cancelable, so back can dismiss it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...",
					true, true);
		}
		progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	View.OnClickListener	clickListener	= new InviteClickListener(this);

	@Override
	protected void onDestroy() {
		// Covers the case where the hint was never closed, so the receiver does not outlive the
		// activity.
		if (hintReceiver != null) {
			unregisterReceiver(hintReceiver);
			hintReceiver = null;
		}
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
