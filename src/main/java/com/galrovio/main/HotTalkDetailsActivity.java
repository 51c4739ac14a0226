/*
 * Shows the details of one hot-talk topic and handles the actions on it: praise, review, report
 * and share. initViews reads the topic id and list position from the launching intent. onResume
 * then starts a TopicLoadTask while no topic is held, and its result reaches bindTopic on the main
 * thread to fill the injected views. Two tab handlers switch the lower area between the review
 * list and a line of praiser nicknames. onActivityResult inserts a newly posted review locally.
 * Static fields (topicId, memberId, the lazily built HttpUtils) let the static recordShare and the
 * handlers send requests without holding an activity instance.
 */
package com.galrovio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.galrovio.adapter.HotTalkPhotoGridAdapter;
import com.galrovio.adapter.ReviewListAdapter;
import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicPraiseRecords;
import com.galrovio.base.TopicReviewView;
import com.galrovio.base.TopicView;
import com.galrovio.image.DisplayOptions;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.AsyncRequest;
import com.galrovio.utils.DateUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.NoScrollGridView;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.UrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotTalkDetailsActivity extends Activity {

	@ViewInject(R.id.photodetails_person_tv)
	private ImageView personImage;
	@ViewInject(R.id.hottalkdeatil_time_tv)
	private TextView timeText;
	@ViewInject(R.id.hottalkdetails_publis_tv)
	private TextView publisherText;
	@ViewInject(R.id.topicdetails_content_tv)
	private TextView contentText;
	@ViewInject(R.id.topicdetails_picture)
	private ImageView pictureImage;
	@ViewInject(R.id.publis_rl)
	private RelativeLayout publishLayout;
	@ViewInject(R.id.publis_r2)
	private RelativeLayout publishLayout2;
	@ViewInject(R.id.switch_publis)
	private LinearLayout switchPublishLayout;
	@ViewInject(R.id.shareLayout)
	private LinearLayout shareLayout;
	@ViewInject(R.id.reviewLayout)
	private LinearLayout reviewLayout;

	@ViewInject(R.id.pariseLayout)
	private LinearLayout praiseLayout;
	@ViewInject(R.id.pariseTextView)
	TextView praiseNamesText;
	@ViewInject(R.id.topicdetail_lv)
	private ListView reviewListView;

	@ViewInject(R.id.review_num_tv)
	private TextView reviewNumText;
	@ViewInject(R.id.prize_num_tv)
	TextView praiseNumText;

	@ViewInject(R.id.topicdetail_layout)
	private LinearLayout topicDetailLayout;

	@ViewInject(R.id.topicdetails_gv)
	private NoScrollGridView pictureGridView;
	/**
	 * Backs the picture grid; bindTopic appends the topic's split image paths to pictureUrls and
	 * then notifies this adapter.
	 */
	private HotTalkPhotoGridAdapter pictureAdapter;
	List<String> pictureUrls;

	/**
	 * Filled outside this class before showPraiseNames runs; it must be non-null by then.
	 */
	List<TopicPraiseRecords> praiseRecords;

	public Button reportButton, illegalContentButton, stolenImageButton,
			otherReasonButton, extraButton, hiddenButton;

	public ImageLoader imageLoader;
	private ImageView backImage;
	private LinearLayout reportLayout;

	public PopupWindow popupWindow;

	/**
	 * Static and shared by every instance of this activity.
	 */
	public static Handler topicHandler = new TopicHandler();

	/**
	 * Static so that fetchTopic in the background task and the static recordShare can read it;
	 * initViews sets it from the "photoid" extra.
	 */
	private static int topicId;
	/**
	 * Refreshed in onResume only when a member is logged in, so after logout it keeps the previous
	 * member's id.
	 */
	public static int memberId;

	private static HttpUtils sharedHttpUtils;

	private View.OnClickListener adapterClickListener;
	private View.OnClickListener adapterLongClickListener;

	private ReviewListAdapter reviewAdapter;

	/**
	 * Stays null until a load succeeds; onResume and several click handlers use that null as "not
	 * loaded yet".
	 */
	TopicView topic;
	private List<TopicReviewView> reviewViews;

	private LinearLayout commitLayout;

	Members loginMember;
	private TopicLoadTask loadTask;
	private ProgressDialog loadingDialog;

	/**
	 * List position of this topic, passed back in the review broadcast so the sender can locate
	 * its row.
	 */
	public static int position;
	public static int reviewRequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hottalkdetails_head);
		// Fills every @ViewInject field from the layout, so initViews must run after it.
		ViewUtils.inject(this);

		ShareSDK.initSDK(this);

		currentActivity = this;
		imageLoader = ImageLoader.getInstance();
		pictureUrls = new ArrayList<>();

		reviewViews = new ArrayList<>();

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (imageLoader != null) {
			// Frees decoded bitmaps while the screen is hidden; images are fetched again when
			// needed.
			imageLoader.clearMemoryCache();
		}
	}

	@SuppressLint("NewApi")
	@OnClick(R.id.reviewLayout)
	public void onInviteButtonClik2(View view) {
		// Opens the review editor for result; onActivityResult matches reviewRequestCode (100) to
		// add the posted review to the list.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (topic != null) {
				Intent reviewIntent = new Intent(this,
						HotTalkReviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("topicId", topic.getTopicId());
				reviewIntent.putExtra("bundle", bundle);
				startActivityForResult(reviewIntent,
						HotTalkDetailsActivity.reviewRequestCode, bundle);
			}
		} else {
			Toast.makeText(this, "没有网络，无法继续操作...", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.shareLayout)
	public void onInviteButtonClik1(View view) {
		// Re-reads the member so a login made since onResume counts; sharing also needs the topic
		// to be loaded.
		loginMember = AppPreferences.getMembers(this);
		if (loginMember == null || topic == null) {
			Toast.makeText(this, "请先登录，再操作", 1000).show();
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
		} else {
			showShareDialog();
		}
	}

	@OnClick(R.id.pariseLayout)
	public void onInviteButtonClik(View view) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "没有网络，无法继续操作...", Toast.LENGTH_SHORT).show();
		} else {
			// loginMember comes from the last onResume, so returning from the login screen
			// refreshes it before the next tap.
			if (loginMember == null || "null".equals(loginMember)) {
				Toast.makeText(this, "请先登录，再继续操作", 1000).show();
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 400);
			} else {
				HttpUtils httpUtils = getHttpUtils();
				StringBuilder request = new StringBuilder();
				request.append(ServerConfig.BASE_URL);
				request.append("client/addPraiseTopic?");
				// Uses the static topicId from the intent, not the loaded topic, so praise works
				// even before the detail load finishes.
				request.append("topicId=").append(topicId);
				request.append("&membersId=").append(loginMember.getId());
				httpUtils.send(HttpRequest.HttpMethod.GET, request.toString(),
						new PraiseCallback(this));
			}
		}
	}

	@OnClick(2131165407)
	public void onInviteButtonClik3(View view) {
		// Review tab: the list is shown only when the topic reports at least one review; otherwise
		// the area stays empty.
		switchPublishLayout.setBackgroundResource(R.drawable.publis_num);
		praiseNamesText.setVisibility(View.GONE);

		if (topic != null && topic.getReview() > 0) {
			reviewListView.setVisibility(View.VISIBLE);
		} else {
			reviewListView.setVisibility(View.GONE);
		}
	}

	@OnClick(2131165410)
	public void onInviteButtonClik4(View view) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Praise tab: names are fetched only when the praise count is above zero, so an empty
			// topic makes no request.
			praiseNamesText.setVisibility(View.VISIBLE);
			reviewListView.setVisibility(View.GONE);
			switchPublishLayout.setBackgroundResource(R.drawable.prize_num);

			if (topic != null) {
				if (topic.getPraise() > 0) {
					MyDialog alertDialog = new MyDialog(this);
					boolean isNetConnected = NetworkUtils.isNetworkAvailable(this);
					if (!isNetConnected) {
						alertDialog.showMessage("提示", "网络不可用，请检查");
					} else {
						loadPraiseRecords();
					}
				}
			}
		} else {
			Toast.makeText(this, "没有网络，无法继续操作", 1000).show();
		}
	}

	/**
	 * Joins nicknames with the "、" separator and adds none after the last one: three praisers A,
	 * B, C give "A、B、C", and an empty list gives "".
	 */
	final void showPraiseNames() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < this.praiseRecords.size(); i++) {
			if (i == this.praiseRecords.size() - 1) {
				builder.append(this.praiseRecords.get(i).getMembers()
						.getNickName());
			} else {
				builder.append(this.praiseRecords.get(i).getMembers()
						.getNickName());
				builder.append("、");
			}
		}
		this.praiseNamesText.setText(builder.toString().trim());
	}

	private void loadPraiseRecords() {
		HttpUtils httpUtils = getHttpUtils();

		StringBuilder request = new StringBuilder();
		request.append(ServerConfig.BASE_URL);
		// The reply goes to PraiseDetailCallback with this activity; only the topic id is sent.
		request.append("client/topicPraiseDetail?");
		request.append("topicId=").append(topicId);
		httpUtils.send(HttpRequest.HttpMethod.GET, request.toString(),
				new PraiseDetailCallback(this));
	}

	/**
	 * Built once on first use and then reused by all instances and by recordShare; the timeout
	 * arguments are in milliseconds, and the cache expiry is also set to 1000.
	 */
	private static HttpUtils getHttpUtils() {
		if (sharedHttpUtils == null) {
			// 4000 ms is the connection timeout given to the constructor; configTimeout then sets
			// 10000.
			sharedHttpUtils = new HttpUtils(4000);
			sharedHttpUtils.configTimeout(10000);
			sharedHttpUtils.configCurrentHttpCacheExpiry(1000);
		}
		return sharedHttpUtils;
	}

	/**
	 * Set to the latest created instance in onCreate.
	 */
	static Context currentActivity;

	public void initViews() {

		// These views are looked up by hand rather than injected; the shared clickListener is
		// attached to them below.
		reportLayout = (LinearLayout) findViewById(R.id.repot_tv);

		backImage = (ImageView) findViewById(R.id.back_parent_btn);

		commitLayout = (LinearLayout) findViewById(R.id.hottalk_commite_ll);

		reviewAdapter = new ReviewListAdapter(this, imageLoader,
				adapterClickListener, adapterLongClickListener, reviewViews);
		reviewListView.setAdapter(reviewAdapter);
		this.backImage.setOnClickListener(clickListener);

		
		// The launching intent must carry a Bundle under "bundle"; without it getInt would be
		// called on null.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		topicId = bundle.getInt("photoid");
		position = bundle.getInt("position");
		this.commitLayout.setOnClickListener(clickListener);
		this.reportLayout.setOnClickListener(clickListener);

		pictureAdapter = new HotTalkPhotoGridAdapter(this, pictureUrls,
				pictureClickListener);
		pictureGridView.setAdapter(pictureAdapter);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from LoginActivity updates the member and memberId.
		loginMember = AppPreferences.getMembers(this);
		if (loginMember != null) {
			memberId = loginMember.getId();
		}
		// Loads only while no topic is bound; a failed load (null result) is retried on the next
		// resume, and returning from the review screen does not reload.
		if (this.topic == null) {
			loadTopic();
		}

		super.onResume();
	}

	
	/**
	 * 返回、评论、举报及举报弹窗按钮的点击事件
	 */
	View.OnClickListener clickListener = new MainClickListener(this);

	public void showReportDialog() {

		// Dismisses any earlier popup first so repeated taps never stack two report windows.
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View rootView = inflater.inflate(R.layout.activity_alert_dialog, null);

		// This top button only serves as the "举报" title and gets no listener; the three reason
		// buttons and the cancel button all go to clickListener.
		this.reportButton = (Button) rootView.findViewById(R.id.btn_cancel);
		this.illegalContentButton = (Button) rootView
				.findViewById(R.id.btn_cance3);
		this.stolenImageButton = (Button) rootView.findViewById(R.id.btn_cance4);
		this.otherReasonButton = (Button) rootView.findViewById(R.id.btn_cance5);
		this.hiddenButton = (Button) rootView.findViewById(R.id.btn_cance2);

		Button cancelReportButton = (Button) rootView
				.findViewById(R.id.btn_cance6);
		cancelReportButton.setOnClickListener(this.clickListener);

		hiddenButton.setVisibility(View.GONE);

		reportButton.setText("举报");

		illegalContentButton.setText("图片带有色情或政治内容 ");
		illegalContentButton.setOnClickListener(this.clickListener);

		stolenImageButton.setText("盗用他人图 ");
		stolenImageButton.setOnClickListener(this.clickListener);

		otherReasonButton.setText("其他原因");
		otherReasonButton.setOnClickListener(this.clickListener);

		this.popupWindow = new PopupWindow(this);
		popupWindow.setContentView(rootView);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// A background drawable is set together with focusable, so the popup receives key and
		// touch events and can be closed with back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// The window is dimmed before showing; the dismiss listener attached next runs when the
		// popup closes.
		dimBackground();
		this.popupWindow.setOnDismissListener(this.dismissListener);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	PopupWindow.OnDismissListener dismissListener = new DismissListener(this);

	public Handler reportHandler = new ReportHandler(this);

	public void reportTopic(String content) {
		if (popupWindow != null)
			popupWindow.dismiss();

		// A guest is sent to login instead of reporting; with a logged-in member but no loaded
		// topic nothing is sent.
		if (loginMember == null) {
			Intent intnet = new Intent(HotTalkDetailsActivity.this,
					LoginActivity.class);

			startActivity(intnet);
		} else if (topic != null) {
			// Reporting one's own topic is refused by comparing the member id with the topic's
			// author id.
			if(loginMember.getId() == topic.getUserId()){
				Toast.makeText(this, "不能举报自己", Toast.LENGTH_SHORT).show();
				return;
			}
			
			StringBuilder builder = new StringBuilder();
			builder.append(ServerConfig.BASE_URL);
			builder.append("client/reportTopic?topicReport.reportId=");
			builder.append(loginMember.getId());
			builder.append("&topicReport.isReportId=");
			builder.append(topic.getUserId());
			builder.append("&topicReport.topicId=");
			builder.append(topic.getTopicId());
			builder.append("&content=");
			builder.append(content);
			// The reason text chosen in the popup is appended after "content=", and the server
			// reply is delivered to reportHandler.
			AsyncRequest.get(builder.toString(), reportHandler);
		}
	}

	public void dimBackground() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Alpha 0.4 makes the whole activity window, content included, 60% transparent behind the
		// popup.
		layoutParams.alpha = 0.4f;
		getWindow().setAttributes(layoutParams);
	}

	public void loadTopic() {
		MyDialog alertDialog = new MyDialog(this);
		boolean isNetConnected = NetworkUtils.isNetworkAvailable(this);
		if (!isNetConnected) {
			alertDialog.showMessage("提示", "网络不可用，请检查");
		} else {
			// A fresh task is created each time because an AsyncTask instance can be executed only
			// once.
			this.loadTask = new TopicLoadTask();
			loadTask.execute(new String[0]);
		}
	}

	private void showLoadingDialog() {
		// Indeterminate and cancelable, so back closes the dialog without cancelling the task.
		this.loadingDialog = ProgressDialog.show(this, null, "数据加载中...",
				true, true);
	}

	public void bindTopic(TopicView topic) {

		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}

		// A null topic (failed fetch) leaves every view unchanged and keeps this.topic null, so
		// the next onResume tries again.
		if (topic != null) {
			this.topic = topic;

			timeText.setText(DateUtils.formatDate(DateUtils.parseDate(this.topic.getReleaseDate())));
			publisherText.setText(this.topic.getNickname());

			// Text goes through linkifyContent only when present; an empty or null body shows a
			// placeholder prompt.
			if (this.topic.getInto() != null
					&& !"".equals(this.topic.getInto())) {
				linkifyContent();
			} else {
				this.contentText.setText("说点什么吧...");
			}

			this.reviewNumText.setText(this.topic.getReview() + "");
			this.praiseNumText.setText(this.topic.getPraise() + "");

			if (this.topic.getReview() <= 0) {
				this.reviewListView.setVisibility(View.GONE);
				this.praiseNamesText.setVisibility(View.GONE);
			} else {
				this.reviewListView.setVisibility(View.VISIBLE);
				this.praiseNamesText.setVisibility(View.GONE);
				// Reviews are appended to the list the adapter already holds, so this runs once
				// per successful load.
				this.reviewViews.addAll(this.topic.getTopicReviewViewList());
				this.reviewAdapter.notifyDataSetChanged();
			}

			// The avatar path from the server is relative, so BASE_URL is prepended.
			this.imageLoader.displayImage(ServerConfig.BASE_URL + topic.getuImg(),
					personImage, DisplayOptions.roundedAvatarOptions());
			if (this.topic.getImg() != null) {
				this.pictureGridView.setVisibility(View.VISIBLE);
				// The topic's image field holds several paths in one string; UrlUtils.splitUrls
				// turns it into the list shown in the grid.
				ArrayList<String> imgUrls = UrlUtils.splitUrls(topic.getImg());
				if (imgUrls != null) {
					this.pictureUrls.addAll(imgUrls);
					this.pictureAdapter.notifyDataSetChanged();
				}
			} else {
				this.pictureGridView.setVisibility(View.GONE);
			}
		}
	}

	private void showShareDialog() {
		// Callers make sure topic is non-null before this runs.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 通知栏、标题

		oks.setNotification(R.drawable.icon_57, "城市秀");
		oks.setTitle(this.topic.getNickname() + "");
		oks.setTitleUrl("http://www.appdownload.example/download/download-app.html");
		if (this.topic.getInto() != null
				&& this.topic.getInto().trim().length() > 0) {
			oks.setText(topic.getInto() + "");
		} else {
			oks.setText("说点什么...吧");
		}
		// QQ and WeChat are hidden from the platform list shown in the share dialog.
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(Wechat.NAME);

		if (this.topic.getImg() != null) {
			// The first topic image becomes the share picture; with no images a fixed default
			// picture is used instead.
			ArrayList<String> imgUrls = UrlUtils.splitUrls(this.topic.getImg());
			if (imgUrls.size() > 0) {
				oks.setImageUrl(ServerConfig.BASE_URL + imgUrls.get(0));
				// Starts a background download to local storage; the image path set on the next
				// line may not exist yet when the dialog opens.
				cacheShareImage(this, ServerConfig.BASE_URL + imgUrls.get(0));
				oks.setImagePath("/sdcard/" + this.topic.getTopicId() + ".png");
			} else {
				oks.setImageUrl("http://app.photoshare.example/upload/share/share.png");
				cacheShareImage(this,
						"http://app.photoshare.example/upload/share/share.png");
				oks.setImagePath("/sdcard/share.png");
			}
		} else {
			oks.setImageUrl("http://app.photoshare.example/upload/share/share.png");
			cacheShareImage(this,
					"http://app.photoshare.example/upload/share/share.png");
			oks.setImagePath("/sdcard/share.png");
		}

		oks.setUrl("http://www.appdownload.example/download/download-app.html");

		oks.setSiteUrl("http://www.appdownload.example/download/download-app.html");
		oks.setComment("");

		oks.setSite("城市秀");

		oks.setDialogMode();
		oks.setTag("HotTalkDetailsActivity");
		oks.show(this);
	}

	public void cacheShareImage(Context context, final String path) {
		// The target file is always named after the topic id, and an existing file is reused
		// without another download.
		final File shareImg = new File("/sdcard/" + this.topic.getTopicId() + ".png");
		if (!shareImg.exists()) {
			// The download blocks, so it runs off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					saveImageToFile(path, shareImg);
				}
			}).start();
		}
	}

	/**
	 * Static, so it reads the static topicId and memberId; memberId is the one from the last
	 * onResume with a logged-in member.
	 */
	protected static void recordShare() {
		HttpUtils httpUtils = getHttpUtils();
		StringBuilder request = new StringBuilder();
		request.append(ServerConfig.BASE_URL);
		request.append("client/addShareTopic?");
		request.append("topicId=").append(topicId);
		request.append("&membersId=").append(memberId);
		httpUtils.send(HttpRequest.HttpMethod.GET, request.toString(), new ShareCallback());
	}

	public void saveImageToFile(String path, File file) {
		Bitmap imgBitmap;
		try {
			// Blocks until the image is downloaded and decoded, so this must run off the main
			// thread, as cacheShareImage does.
			imgBitmap = imageLoader.loadImageSync(path);
			if (imgBitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
				imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] buff = baos.toByteArray();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(buff);
				fos.close();
			} else {
				// When the requested image cannot be loaded, the default share picture is saved
				// under the same file name; if that also fails, no file is written.
				imgBitmap = imageLoader
						.loadImageSync("http://app.photoshare.example/upload/share/share.png");
				if (imgBitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] buff = baos.toByteArray();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(buff);
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the review editor is handled; every other request code,
		// such as the login request 400, is ignored here.
		if (requestCode == HotTalkDetailsActivity.reviewRequestCode
				&& resultCode == HotTalkReviewActivity.resultSuccess) {
			ArrayList<String> reviewStrings = data
					.getStringArrayListExtra("review");
			if (reviewStrings != null) {

				TopicReviewView topicReviewView = new TopicReviewView();
				// The "review" extra must hold the content at index 0 and the release date at
				// index 1.
				topicReviewView.setContent(reviewStrings.get(0));
				topicReviewView.setReleaseDate(reviewStrings.get(1));

				// The review is shown as written by the current member, who must be logged in at
				// this point.
				Members loginMember = AppPreferences.getMembers(this);

				topicReviewView.setMembersId(loginMember.getId());
				topicReviewView.setMembersLogo(loginMember.getImg());
				topicReviewView.setMembersNickName(loginMember.getNickName());
				// The new review is inserted at index 0 so it appears first, without reloading the
				// topic.
				this.reviewViews.add(0, topicReviewView);

				this.reviewListView.setVisibility(View.VISIBLE);
				this.switchPublishLayout
						.setBackgroundResource(R.drawable.publis_num);
				this.praiseNamesText.setVisibility(View.GONE);

				// The local count is raised by one so the tab label matches the list; topic must
				// already be loaded here.
				this.topic.setReview(this.topic.getReview() + 1);
				this.reviewNumText.setText(this.topic.getReview() + "");

				reviewAdapter.notifyDataSetChanged();

				Intent broadCastIntent = new Intent(
						"com.galrovio.main.HotTalkActivity.BroadcastReceiver");
				// Type 1 and the stored list position let the receiver update the matching row.
				broadCastIntent.putExtra("type", 1);
				broadCastIntent.putExtra("position", position);
				sendBroadcast(broadCastIntent);
			}
		}
	}

	private View.OnClickListener pictureClickListener = new PictureClickListener(this);

	/**
	 * Raw AsyncTask: loadTopic passes an empty String[], which is why the cast in doInBackground
	 * succeeds.
	 */
	private class TopicLoadTask extends AsyncTask {

		@Override
		protected void onPreExecute() {

			showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return this.fetchTopic((String[]) params);
		}

		protected void onPostExecute(Object result) {
			this.onTopicLoaded((TopicView) result);// 当doInBackground执行完后，接着执行该函数（可也执行ui操作）。此函数在主线程中执行
		}

		protected void onCancelled(Object topic) {
			this.dismissLoading((TopicView) topic);
		};

		protected TopicView fetchTopic(String... params) {

			TopicView topic = null;
			try {
				// Any failure is printed and turned into a null result, which bindTopic ignores.
				topic = TopicApi.getTopicDetails(HotTalkDetailsActivity.topicId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return topic;
		}

		protected void dismissLoading(TopicView topic) {
			// Reached when the task is cancelled, so the spinner does not stay on screen.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onCancelled();
		}

		protected void onTopicLoaded(TopicView topic) {

			// bindTopic dismisses the dialog again; dismissing one that is already closed does
			// nothing.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			bindTopic(topic);
			super.onPostExecute(topic);
		}
	}

	/**
	 * Replaces the framework URLSpan so a tapped link opens in WebViewActivity instead of the
	 * default browser intent.
	 */
	private class LinkSpan extends ClickableSpan {
		private String url;

		LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the theme link colour but removes the underline; the super call after this
			// only touches colour and underline, which are already set here.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
			super.updateDrawState(ds);
		}

		@Override
		public void onClick(View widget) {
			Intent webViewIntent = new Intent(HotTalkDetailsActivity.this,
					WebViewActivity.class);
			webViewIntent.putExtra("url", this.url);
			startActivity(webViewIntent);
		}
        
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void linkifyContent() {
		// setText lets the TextView create its own URLSpans when the layout enables link
		// detection; the spans are read back below.
		contentText.setText(this.topic.getInto().toString().trim());
		contentText.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = contentText.getText();
		// Plain text with no spans is not a Spannable, so the content then stays as set without
		// clickable links.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) contentText.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// All spans are removed from the copy, and only the detected URL ranges get LinkSpans
			// back, using the same start and end.
			style.clearSpans();
			for (URLSpan url : urls) {
				LinkSpan myURLSpan = new LinkSpan(url.getURL());
				// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a link's end join that link; the
				// text is not edited afterwards.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			contentText.setText(style);
		}
	}
}
