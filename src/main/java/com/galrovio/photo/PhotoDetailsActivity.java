/*
 * Shows one photo's details and its comments in a single list, and lets the signed-in user
 * comment, reply, like, share and open the full image. Intent extras and the stored member fill
 * the ids, then PhotoLoadTask fetches the photo and bindPhoto turns it into a header row followed
 * by its first comments. Scrolling to the last row fetches later pages through ReviewListTask, and
 * the comment, reply and like results update the header row, the counters and the photo object
 * together. On back, that photo goes out in a broadcast so the calling list can refresh the row at
 * the same position.
 */
package com.galrovio.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.galrovio.adapter.ReviewAdapter;
import com.galrovio.api.MembersApi;
import com.galrovio.api.OpusApi;
import com.galrovio.api.ReviewApi;
import com.galrovio.base.Photo;
import com.galrovio.base.Review;
import com.galrovio.main.R;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CustomLinearLayout;
import com.galrovio.utils.DateUtils;
import com.galrovio.utils.FileUtils;
import com.galrovio.utils.ListUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SysApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailsActivity extends Activity implements
		AbsListView.OnScrollListener {

	// 照片id
	int photoId;
	/**
	 * Sent with every like request together with photoId, photoMemberId and memberId.
	 */
	int activityId;
	private CustomLinearLayout sizeLayout;
	/**
	 * Zero when no member is stored, since readIntent only sets it when AppPreferences returns a
	 * member.
	 */
	int memberId;// 登录用户id
	/**
	 * Read from the "memberid" extra; it belongs to the photo's owner, while memberId belongs to
	 * the viewer.
	 */
	int photoMemberId;// 该照片所属用户id
	// 所在列表的position

	int position;

	/**
	 * Only read in this class: handlePraiseResult plays the plus-one animation on it when it is
	 * non-null and skips it otherwise.
	 */
	TextView zanTextView;

	private String nickName, headImg;

	private ListView listView;

	private Button commentButton, sendButton, optionsButton, moreButton;

	private HttpUtils httpClient;
	EditText commentInput;

	/**
	 * Suffix of the broadcast action sent in onBackPressed, taken from the "flag" extra.
	 */
	private String flag;

	private Animation zanAnimation = null;

	ReviewAdapter adapter = null;

	List<Review> reviewList = null;

	Photo photo = null;
	private com.galrovio.base.Members member;

	private String serverPath;
	private MyDialog errorDialog;
	/**
	 * reviewCount and praiseCount start from the loaded photo and are written back into it after
	 * each success, so the photo sent on back carries current numbers; page starts at 1 and rises
	 * before each load-more request.
	 */
	private int reviewCount, praiseCount, page = 1;

	private String imageUrl;
	private String imageName;
	private String imagePath;
	private Toast toast;
	/**
	 * 没有更多数据的标志
	 */
	private boolean noMoreData = false;
	/**
	 * Set before a page request starts and cleared when it returns, so scroll events cannot start
	 * a second request for the same page.
	 */
	private boolean loadingMore = false;
	private PhotoLoadTask loadTask;
	/**
	 * Cleared on every path of handlePraiseResult and in PraiseTask.onCancelled.
	 */
	boolean praising = false;

	/**
	 * loadPhoto only fetches while this is null.
	 */
	private Photo cachedPhoto = null;
	PublishTask publishTask = null;
	ReplyTask replyTask = null;
	private ProgressDialog progressDialog = null;

	int lastIndex = -1;

	/**
	 * Static, so it is shared by every instance of this screen; onResume sets it to true.
	 */
	public static boolean isActive = true;

	String intentFlag;

	private Button cancelMenuButton, jumpDetailButton, allPhotosButton,
			activityListButton;
	ImageLoader imageLoader;
	PopupWindow menuPopup;

	private View.OnClickListener backClickListener = new BackClickListener(
			PhotoDetailsActivity.this);
	private View.OnClickListener zanClickListener = new ZanClickListener(
			this);
	private View.OnClickListener commentClickListener = new CommentClickListener(
			this);
	private View.OnClickListener userClickListener = new UserClickListener(
			this);

	private View.OnClickListener moreReviewClickListener = new MoreReviewClickListener(
			this);
	private View.OnClickListener reviewClickListener = new ReviewClickListener(
			this);
	private View.OnClickListener avatarClickListener = new AvatarClickListener(
			this);
	private View.OnClickListener replyClickListener = new ReplyClickListener(
			this);
	// 点赞请求在子线程中执行
	private Runnable praiseRunnable = new PraiseRunnable(this);
	/**
	 * Built with this activity for MessageHandler; the handler is separate from uiHandler, which
	 * the adapter receives.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * popup隐藏监听事件
	 */
	PopupWindow.OnDismissListener onDismissListener = new DismissListener(
			this);

	/**
	 * Row index of the comment being replied to; handleReplyResult inserts the new reply right
	 * after it.
	 */
	int replyIndex;
	/**
	 * Text that PublishTask and ReplyTask send, read on their background threads when they run.
	 */
	String content;

	/**
	 * The header row built by bindPhoto; buildReplyReview and ReplyTask read the parent member,
	 * nickname and review id from whatever Review it holds.
	 */
	Review photoReview;

	private View.OnClickListener shareClickListener = new ShareClickListener(
			this);

	private View.OnClickListener allPhotosClickListener = new AllPhotosClickListener(
			this);
	private View.OnClickListener activityListClickListener = new ActivityListClickListener(
			this);

	// 取消按钮
	private View.OnClickListener cancelClickListener = new CancelClickListener(
			this);

	/**
	 * 点击头像和昵称，获取用户信息
	 */
	public class UiHandler extends Handler {

		/**
		 * Takes what 1 to 4 in msg.what from the adapter: 3 and 4 open a profile screen for a
		 * review's author or its parent's author, while 1 and 2 switch which of sendButton and
		 * moreButton is visible.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends the member id as a string extra, built by appending an empty string to the
			// int.
			if (msg.what == 3) {
				Intent intent = new Intent(getApplicationContext(),
						FrientDataActivity.class);

				Review review = (Review) msg.obj;
				Log.e("PhotoDetailsActivity", "memberid:"
						+ review.getMemberId());
				Log.e("PhotoDetailsActivity", "nickname:"
						+ review.getMembersNickName());
				Log.e("PhotoDetailsActivity", "picture:"
						+ review.getMembersLogo());
				intent.putExtra("memberid", review.getMemberId() + "");
				intent.putExtra("nickname", review.getMembersNickName());
				intent.putExtra("picture", review.getMembersLogo());
				startActivity(intent);
			}

			if (msg.what == 4) {
				Intent intent = new Intent(getApplicationContext(),
						FrientDataActivity.class);

				Review review = (Review) msg.obj;
				Log.e("PhotoDetailsActivity", "parentmemberid:"
						+ review.getParentMembersId());
				Log.e("PhotoDetailsActivity", "parentnickname:"
						+ review.getParentMembersNickName());
				Log.e("PhotoDetailsActivity", "parentpicture:"
						+ review.getParentMembersLogo());
				intent.putExtra("memberid", review.getParentMembersId() + "");
				intent.putExtra("nickname", review.getParentMembersNickName());
				intent.putExtra("picture", review.getParentMembersLogo());
				startActivity(intent);
			}

			// 校验发送按钮
			if (msg.what == 2) {
				// Only acts when the shared replyState is 1, and resets it to 0 so a repeated
				// message does nothing.
				if (replyState == 1) {
					sendButton.setVisibility(View.GONE);
					moreButton.setVisibility(View.VISIBLE);
					replyState = 0;
				}
			}
			// 出处edittext弹出被点击执行逻辑
			if (msg.what == 1) {
				// Clears the input only while moreButton is showing, so text typed after the
				// switch to sendButton is kept.
				if (moreButton.getVisibility() == View.VISIBLE) {
					commentInput.setText("");
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Handed to the adapter and also used to post the delayed runnables after a like.
	 */
	public UiHandler uiHandler = new UiHandler();

	private View.OnClickListener saveClickListener = new SaveClickListener(
			this);

	/**
	 * Static, so the value is shared across instances; message 2 of UiHandler resets it from 1 to
	 * 0.
	 */
	public static int replyState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photodetails);
		SysApplication.getInstance().addActivity(this);

		ViewUtils.inject(this);
		// The list must exist before the adapter gets it, because bindPhoto and the result
		// handlers change this same list in place.
		reviewList = new ArrayList<Review>();

		intentFlag = getIntent().getStringExtra("flag");

		// readIntent also looks up the views, so it has to run before loadPhoto and before
		// listView.setAdapter.
		readIntent(getIntent());
		imageLoader = ImageLoader.getInstance();
		loadZanAnimation();
		// Only starts the task; its onPostExecute runs on the main thread after onCreate returns,
		// by which time the adapter below is set.
		loadPhoto();
		adapter = new ReviewAdapter(PhotoDetailsActivity.this, imageLoader,
				reviewList, userClickListener, replyClickListener,
				avatarClickListener, backClickListener, saveClickListener,
				uiHandler, photo);
		listView.setAdapter(adapter);
		bindButtons();

	}

	/**
	 * Repeats the setup of onCreate for a new intent: it inflates the layout again, starts a fresh
	 * list so earlier rows are dropped, and makes a new adapter; here the adapter gets the
	 * application context and the activity is not added to SysApplication again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setContentView(R.layout.activity_photodetails);
		ViewUtils.inject(this);
		reviewList = new ArrayList<Review>();

		intentFlag = intent.getStringExtra("flag");

		readIntent(intent);
		imageLoader = ImageLoader.getInstance();
		loadZanAnimation();
		loadPhoto();
		adapter = new ReviewAdapter(getApplicationContext(), imageLoader,
				reviewList, userClickListener, replyClickListener,
				avatarClickListener, backClickListener, saveClickListener,
				uiHandler, photo);
		listView.setAdapter(adapter);
		bindButtons();

	}

	/**
	 * 从Intent中读取数据
	 */
	private void readIntent(Intent intent) {

		// A missing int extra reads as 0 and a missing "flag" as null.
		Bundle bundle = intent.getExtras();
		photoId = bundle.getInt("photoid");
		photoMemberId = bundle.getInt("memberid");
		activityId = bundle.getInt("activityid");

		position = bundle.getInt("position");
		flag = bundle.getString("flag");
		Log.v("ID", "活动activityID=" + activityId + "照片id = " + photoId
				+ "photo_memberid = " + photoMemberId + " positon = "
				+ position + "用于更新评论和赞数目的flag = " + flag);

		// The stored member supplies the viewer's id, nickname, avatar and the server prefix later
		// used to build the full image URL.
		member = AppPreferences.getMembers(this);

		if (member != null) {
			serverPath = member.getServerPath();
			memberId = member.getId();
			Log.e("ID", "user_memberid = " + member.getId());
			nickName = member.getNickName();
			headImg = member.getImg();
		}

		commentButton = (Button) findViewById(R.id.photodetails_button2);
		optionsButton = (Button) findViewById(R.id.photodetails_button1);
		sendButton = (Button) findViewById(R.id.photodetails_button5);
		moreButton = (Button) findViewById(R.id.photodetails_button6);
		commentInput = (EditText) findViewById(R.id.photodetails_edittext1);
		listView = (ListView) findViewById(R.id.photodetails_listview1);
		sizeLayout = (CustomLinearLayout) findViewById(R.id.lin1);
		Log.e("PhotoDetailsActivity", "" + sizeLayout);
		// The size listener and the item click listener are built with this activity.
		sizeLayout.setOnSizeChangedListener(new SizeChangedListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setDividerHeight(0);
		listView.setOnScrollListener(this);

	}

	private void loadZanAnimation() {
		zanAnimation = AnimationUtils.loadAnimation(this,
				R.anim.zan_add_one);
	}

	/**
	 * 加载照片
	 */
	public void loadPhoto() {
		// Also tells the user when no network is available; in that case no task starts and the
		// list stays empty.
		if (cachedPhoto == null) {
			MyDialog dialog = new MyDialog(PhotoDetailsActivity.this);
			if (!NetworkUtils.isAvailable(this)) {
				dialog.showMessage("提示", "网络不可用，请检查");
			} else {
				loadTask = new PhotoLoadTask();
				loadTask.execute();
			}
		}
	}

	/**
	 * 设置照片信息，充当活动区域的角色
	 */
	private void bindPhoto(Photo photo) {

		try {
			// With no photo, noMoreData is set so scrolling never asks for more pages, and no
			// header row is added.
			if (photo == null) {
				noMoreData = true;
				System.out.println("没有该图片的详细信息");
			} else {

				reviewCount = photo.getReview();
				praiseCount = photo.getPraise();

				// The header row is a Review whose nickname slot holds the location, whose opusId
				// slot holds the praise count and whose reviewId slot holds the review count; the
				// like and comment handlers later add one to those two slots.
				photoReview = new Review();
				photoReview.setContent(photo.getIntro());
				photoReview.setMembersLogo(photo.getHeadPhoto());
				photoReview.setMemberId(photo.getMemberId());
				// For example, province "A", city "B" and area "C" give the text "A B C".
				photoReview.setMembersNickName(photo.getProvince() + " "
						+ photo.getCity() + " " + photo.getArea());
				photoReview.setReleaseDate(DateUtils.formatTime(photo
						.getPhotoTime()));
				photoReview.setOpusId(photo.getPraise());
				photoReview.setReviewId(photo.getReview());
				photoReview.setOpusImg(photo.getImg());
				photoReview.setNickNmae(photo.getNickname());
				photoReview.setTempImg(photo.getTempImg());

				// The header always sits at index 0, which handlePublishResult and
				// handlePraiseResult rely on.
				reviewList.add(photoReview);

				List<Review> reviewViewList = photo.getReviewViewList();
				Log.e("photoDetailsActivity", "开始遍历======photo.getReviewViewList()");
				// Puts the comments that came with the photo after the header row.
				ListUtils.appendAll(reviewViewList, reviewList);
				Log.e("PhotoDetailsActivity", "daxiaowei:" + reviewList.size());

				adapter.notifyDataSetChanged();
				Log.e("PhotodetailsActivity", "数据刷新了======" + reviewList.size());
				// The count includes the header row: a photo with 8 comments gives 9 rows, so
				// noMoreData is set; one with 9 comments gives 10 rows and paging stays on.
				if (reviewList.size() < 10) {
					noMoreData = true;
				}
				// The adapter was built before the photo arrived, so it gets the photo here and
				// redraws.
				adapter.setPhoto(photo);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog can be cancelled and is not bound to any task, so the result callbacks dismiss it
	 * when they find it non-null.
	 */
	private void showProgress() {
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true,
				true);
	}

	/**
	 * 子类实现照片加载任务
	 */
	private class PhotoLoadTask extends AsyncTask<String, Integer, Photo> {

		/**
		 * The spinner shows only while page is 1, which is the case for the first load because
		 * page is only raised in onScrollStateChanged.
		 */
		@Override
		protected void onPreExecute() {
			if (page == 1)
				showProgress();

			super.onPreExecute();
		}

		@Override
		protected Photo doInBackground(String... params) {
			return loadPhotoData(params);
		}

		@Override
		protected void onPostExecute(Photo result) {
			onPhotoLoaded(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}

		/**
		 * Runs on the background thread, makes the blocking OpusApi call and stores the photo in
		 * the field as well as returning it.
		 */
		protected Photo loadPhotoData(String... params) {
			photo = OpusApi.getOpusDetails(photoId);
			return photo;

		}

		/**
		 * Runs on the main thread, which makes it the place to dismiss the dialog and change the
		 * list.
		 */
		protected void onPhotoLoaded(Photo result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			photo = result;
			bindPhoto(result);

		}

	}

	/**
	 * 设置单击事件
	 */
	private void bindButtons() {
		// 发送评论
		sendButton.setOnClickListener(moreReviewClickListener);
		Log.e("PhotoDetailsActivity", "btn_more=" + moreButton
				+ ";btn_review_click1=" + reviewClickListener);
		// sendButton gets moreReviewClickListener and moreButton gets reviewClickListener;
		// UiHandler decides which of the two is visible.
		moreButton.setOnClickListener(reviewClickListener);
		commentButton.setOnClickListener(commentClickListener);
		// 点赞
		optionsButton.setOnClickListener(zanClickListener);
	}

	/**
	 * 分享功能
	 */
	final void share() {
		// The photo must already be loaded, because the title, the text, the image and every link
		// read from it.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(com.galrovio.main.R.drawable.icon_57, "照片分享");
		oks.setTitle(photo.getIntro() + "");
		oks.setTitleUrl(getResources().getString(
				com.galrovio.main.R.string.shaijiang_xiang_qing)
				+ photo.getActivityId());
		// text是分享文本
		if (photo.getIntro() != null && photo.getIntro().trim().length() > 0) {
			oks.setText(photo.getIntro() + "");
		} else {
			oks.setText("说点什么...吧");
		}
		// 去除多余的平台
		oks.addHiddenPlatform(QQ.NAME);
		// QQ and Wechat are hidden from the share dialog; the loop below only logs the names of
		// the platforms ShareSDK lists.
		oks.addHiddenPlatform(Wechat.NAME);
		Platform[] platforms = ShareSDK.getPlatformList(this);
		int length = platforms.length;
		for (int i = 0; i < length; i++) {
			Log.e("share", "platforms[i].getName() = "
					+ platforms[i].getName());
		}
		// The image URL is the ServerConfig image prefix plus the photo's img, and it is only set
		// when img is neither null nor empty.
		if (photo.getImg() != null && !"".equals(photo.getImg())) {
			oks.setImageUrl(ServerConfig.IMAGE_URL + photo.getImg());
		}
		// The link, title link and site link are all the same string resource followed by the
		// activity id, so activity 42 gives the resource text plus "42".
		oks.setUrl(getResources().getString(
				com.galrovio.main.R.string.shaijiang_xiang_qing)
				+ photo.getActivityId());
		oks.setComment("");
		oks.setSite("照片分享");
		oks.setSiteUrl(getResources().getString(
				com.galrovio.main.R.string.shaijiang_xiang_qing)
				+ photo.getActivityId());
		oks.setDialogMode();
		oks.show(this);
	}

	/**
	 * 通过网络地址保存分享至设备
	 */
	public void saveShareImage(final Context context, String imgPath) {
		// 目录的组成
		File photoFile = new File("/sdcard/" + photo.getPhotoId() + ".png");
		// The file name is the photo id plus ".png" under /sdcard, and an existing file is never
		// downloaded again.
		if (!photoFile.exists())
			downloadToFile(imgPath, photoFile);
	}

	/**
	 * 下载网络地址到设备
	 */
	public void downloadToFile(String url, File saveFile) {
		// loadImageSync blocks the calling thread until the image is loaded or fails, so this
		// method should be called off the main thread.
		try {
			Bitmap bitmap = imageLoader.loadImageSync(url);
			// The bitmap is written as PNG, and PNG is lossless, so the quality value 100 has no
			// effect on the output.
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] buffer = baos.toByteArray();
				FileOutputStream fos = new FileOutputStream(saveFile);
				try {
					fos.write(buffer);
				} finally {
					fos.close();
				}
			} else {
				// When the photo's image cannot be loaded, a fixed default share image is tried;
				// if that fails too, no file is written.
				String defaultImagePath = "http://app.photoshare.example/upload/share/share.png";
				bitmap = imageLoader.loadImageSync(defaultImagePath);
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] buffer = baos.toByteArray();
					FileOutputStream fos = new FileOutputStream(saveFile);
					try {
						fos.write(buffer);
					} finally {
						fos.close();
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布/回复评论结果处理
	 */
	private void handlePublishResult(com.galrovio.base.Result result) {
		// Success means a non-null result with a reviewId above 0; anything else shows a failure
		// dialog, with the server message when there is one.
		if (result != null && result.getReviewId() > 0) {
			// 评论发布成功

			Toast.makeText(PhotoDetailsActivity.this, "发布成功！",
					Toast.LENGTH_LONG).show();
			// 评论+1
			reviewList.get(0).setReviewId(reviewList.get(0).getReviewId() + 1);
			// Keeps three copies of the count in step: the header row's reviewId slot, reviewCount
			// and the photo that onBackPressed broadcasts.
			reviewCount++;
			photo.setReview(reviewCount);
			// 新评论
			Review review = buildMyReview();

			// Gives the new row the id the server returned, so it can be replied to like any
			// loaded comment.
			review.setReviewId(result.getReviewId());
			// Index 1 puts the newest comment right below the header row.
			reviewList.add(1, review);
			// 刷新
			adapter.notifyDataSetChanged();
			// 清空刚才输入的内容
			commentInput.setText("");
		} else {
			// 发布失败
			MyDialog dialog = new MyDialog(PhotoDetailsActivity.this);
			if (result != null) {
				dialog.showMessage("提示", "发布失败" + result.getMessage() + "，请重试！");
			} else {
				dialog.showMessage("提示", "发布失败，请重试！");
			}

		}
	}

	/**
	 * 构造自己发布的评论
	 */
	private Review buildMyReview() {
		// Must be called before the input is cleared, since it copies the current text of
		// commentInput into the new row.
		Review review = new Review();
		review.setMemberId(memberId);
		review.setMembersLogo(headImg);
		review.setMembersNickName(nickName);
		// The input text is read when the result arrives, so an edit made while the request was
		// running ends up in the row instead of what was sent.
		review.setContent(commentInput.getText().toString());
		review.setReleaseDate("刚刚");

		return review;
	}

	/**
	 * 构造自己回复的评论
	 */
	private Review buildReplyReview() {
		// Builds the row the same way as buildMyReview, but adds the parent's member id and
		// nickname taken from photoReview.
		Review review = new Review();
		review.setMemberId(memberId);
		review.setParentMembersId(photoReview.getMemberId());
		review.setParentMembersNickName(photoReview.getMembersNickName());
		// The avatar is read from member here, while buildMyReview uses the cached headImg.
		review.setMembersLogo(member.getImg());
		review.setMembersNickName(nickName);
		review.setContent(commentInput.getText().toString());
		review.setReleaseDate("刚刚");

		return review;
	}

	/**
	 * 发布/回复评论结果处理
	 */
	private void handleReplyResult(com.galrovio.base.Result result) {
		// Uses the same success rule and count updates as handlePublishResult, but places the row
		// after the comment that was replied to.
		if (result != null && result.getReviewId() > 0) {
			// 评论发布成功

			// 评论+1
			reviewList.get(0).setReviewId(reviewList.get(0).getReviewId() + 1);
			reviewCount++;
			photo.setReview(reviewCount);
			// 新评论
			Review review = buildReplyReview();
			review.setReviewId(result.getReviewId());
			// For example, a reply to the comment at row 3 is inserted at row 4, and the rows
			// after it move down by one.
			reviewList.add(replyIndex + 1, review);
			// 刷新
			adapter.notifyDataSetChanged();
			// 清空刚才输入的内容
			commentInput.setText("");
		} else {
			// 发布失败
			MyDialog dialog = new MyDialog(PhotoDetailsActivity.this);
			if (result != null) {
				dialog.showMessage("提示", "回复失败" + result.getMessage() + "，请重试！");
			} else {
				dialog.showMessage("提示", "回复失败，请重试！");
			}

		}
	}

	/**
	 * 发布评论，内部类
	 */
	class PublishTask extends AsyncTask<String, Integer, com.galrovio.base.Result> {
		/**
		 * The submit dialog shows before the request and is dismissed in onPublished or
		 * onCancelled.
		 */
		@Override
		protected void onPreExecute() {
			showSubmitProgress();
			super.onPreExecute();
		}

		@Override
		protected com.galrovio.base.Result doInBackground(String... params) {
			return sendPublish(params);
		}

		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			onPublished(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}

		/**
		 * Ignores params and sends the content field; the empty last argument marks a top-level
		 * comment with no parent.
		 */
		protected com.galrovio.base.Result sendPublish(String... params) {

			com.galrovio.base.Result result = ReviewApi.submitReview(photoId,
					memberId, content, "");
			Log.e("PhotoDetailsActivity", "" + result);
			return result;
		}

		/**
		 * 发布完成处理
		 */
		protected void onPublished(com.galrovio.base.Result result) {
			if (progressDialog != null)
				progressDialog.dismiss();

			handlePublishResult(result);
		}

	}

	/**
	 * 回复评论
	 */
	class ReplyTask extends AsyncTask<String, Integer, com.galrovio.base.Result> {

		/**
		 * Follows the same dialog order as PublishTask.
		 */
		@Override
		protected void onPreExecute() {
			showSubmitProgress();
			super.onPreExecute();
		}

		@Override
		protected com.galrovio.base.Result doInBackground(String... params) {
			return sendReply(params);
		}

		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			onReplied(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}

		/**
		 * The member id is read again from AppPreferences rather than taken from memberId, and the
		 * parent is the reviewId of photoReview sent as a string.
		 */
		protected com.galrovio.base.Result sendReply(String... params) {

			Log.e("PhotoDetailsActivity回复", "-------------------photoID:"
					+ photoId + ";reviewdata.getMemberId():"
					+ photoReview.getMemberId() + ";content:" + content
					+ ";reviewdata.getReviewId()" + photoReview.getReviewId());
			Log.e("PhotoDetailsActivity回复", ";content:" + content + ";reviewdata.getReviewId():" + photoReview.getReviewId());

			com.galrovio.base.Result result = ReviewApi.submitReview(photoId,
					AppPreferences.getMembers(PhotoDetailsActivity.this).getId(), content,
					photoReview.getReviewId() + "");
			Log.v("PhotoDetailsActivity", "" + result);
			return result;
		}

		/**
		 * 回复完成处理
		 */
		protected void onReplied(com.galrovio.base.Result result) {
			if (progressDialog != null)
				progressDialog.dismiss();

			handleReplyResult(result);
		}
	}

	/**
	 * 显示正在提交
	 */
	private void showSubmitProgress() {
		// Replaces the progressDialog field, so whichever task finishes dismisses the last dialog
		// that was shown.
		progressDialog = ProgressDialog.show(this, null, "正在提交数据，请稍候...",
				true, true);
	}

	/**
	 * 获取HttpUtils
	 */
	private HttpUtils getHttpUtils() {
		// Created lazily on the first call and kept in httpClient, so later calls reuse the same
		// instance and its settings.
		if (httpClient == null) {
			httpClient = new HttpUtils(4000);
			httpClient.configTimeout(10000);
		}
		return httpClient;
	}

	/**
	 * 请求点赞的线程
	 */
	class PraiseTask extends AsyncTask<String, Integer, com.galrovio.base.Result> {

		/**
		 * Runs the like request in the background and hands the result to handlePraiseResult on
		 * the main thread.
		 */
		@Override
		protected com.galrovio.base.Result doInBackground(String... params) {
			return requestPraise(params);
		}

		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			onPraiseResult(result);
		}

		@Override
		protected void onCancelled() {
			// Clearing praising here lets another like be started after a cancel.
			praising = false;
			super.onCancelled();
		}

		protected com.galrovio.base.Result requestPraise(String... params) {
			Log.e("照片id和用户id", "照片id = " + photoId + "用户memberid= "
					+ photoMemberId + "活动ID=" + activityId + "当前用户ID=" + memberId);
			// The request carries the photo, its owner, the activity and the viewer, in that
			// order.
			return MembersApi.praiseOpus(photoId,
					photoMemberId, activityId, memberId);
		}

		protected void onPraiseResult(com.galrovio.base.Result result) {
			handlePraiseResult(result);
		}

	}

	/**
	 * 执行点赞动作
	 */
	final void praise() {
		// When there is no network, praising is cleared right away so the user can tap again;
		// otherwise praiseRunnable runs on a new thread.
		if (!NetworkUtils.isAvailable(this)) {
			new MyDialog(this).showMessage("提示", "网络不可用，请检查");
			praising = false;
		} else {
			new Thread(praiseRunnable).start();
		}
	}

	/**
	 * Keeps one Toast and changes its text, so quick successive messages replace each other
	 * instead of queuing.
	 */
	void showToast(String info) {
		if (toast == null) {
			toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 点赞结果处理
	 */
	private void handlePraiseResult(com.galrovio.base.Result result) {
		// Code 1 is success, code 2, code 0 and a null result show a failure dialog, and any other
		// code changes nothing apart from clearing praising.
		if (result != null && result.getCode() != 0) {
			if (result.getCode() == 1) {
				praising = false;

				Toast.makeText(PhotoDetailsActivity.this, "赞成功！",
						Toast.LENGTH_LONG).show();

				// 显示+1动画
				if (zanTextView != null && zanAnimation != null) {
					// The plus-one text is made visible, animated, and given to HideZanRunnable
					// after 1000 ms.
					Log.e("zanTag", "textView不为空" + zanTextView.toString());
					zanTextView.setVisibility(View.VISIBLE);
					zanTextView.startAnimation(zanAnimation);
					uiHandler.postDelayed(new HideZanRunnable(this),
							1000);
				}

				// Adds this photo id to the comma-separated list stored in preferences, so "12,40"
				// becomes "12,40,7" for photo 7.
				String praised = AppPreferences.getPrices(PhotoDetailsActivity.this);
				// 刷新赞
				AppPreferences.setPrices(PhotoDetailsActivity.this, praised + ","
						+ photoId);
				// 主评论的赞+1
				reviewList.get(0).setOpusId(reviewList.get(0).getOpusId() + 1);
				// The header row's opusId slot, praiseCount and the photo's praise all go up by
				// one so that the list, the counter and the broadcast agree.
				praiseCount++;
				photo.setPraise(praiseCount);
				// A second runnable is posted for 1000 ms later on the same uiHandler.
				uiHandler.postDelayed(new ResetPraiseRunnable(this),
						1000);

			} else if (result.getCode() == 2) {
				new MyDialog(this).showMessage("提示", "失败！");
				praising = false;
			}
		} else {
			new MyDialog(this).showMessage("提示", "失败！");
			praising = false;
		}

		// Runs on every path, so the flag is always clear when this method returns.
		praising = false;
	}

	/**
	 * Builds a new bottom menu each time; an open one is dismissed and dropped first so only one
	 * menu exists at a time.
	 */
	final void showPopupMenu() {
		if (null != menuPopup) {
			menuPopup.dismiss();
			menuPopup = null;
		}
		LinearLayout photoPopupWindow = (LinearLayout) LayoutInflater.from(
				this).inflate(com.galrovio.main.R.layout.activity_alert_dialog, null);
		Button btnSwitchCamera = (Button) photoPopupWindow
				.findViewById(com.galrovio.main.R.id.btn_cancel);
		jumpDetailButton = (Button) photoPopupWindow
				.findViewById(com.galrovio.main.R.id.btn_cance2);
		allPhotosButton = (Button) photoPopupWindow
				.findViewById(com.galrovio.main.R.id.btn_cance3);
		activityListButton = (Button) photoPopupWindow
				.findViewById(com.galrovio.main.R.id.btn_cance4);

		Button selectImage1 = (Button) photoPopupWindow
				.findViewById(com.galrovio.main.R.id.btn_cance5);

		cancelMenuButton = (Button) photoPopupWindow
				.findViewById(com.galrovio.main.R.id.btn_cance6);
		// The first button only carries the label "跳转到", and the fifth is hidden.
		btnSwitchCamera.setText("跳转到");
		jumpDetailButton.setText("活动详情");
		allPhotosButton.setText("所有参与照片");
		activityListButton.setText("活动列表");
		selectImage1.setVisibility(View.GONE);

		/**
		 * 添加监听
		 */
		jumpDetailButton.setOnClickListener(shareClickListener);
		// The button labelled 活动详情 gets shareClickListener, and the next two get the all-photos
		// and activity-list listeners.
		allPhotosButton.setOnClickListener(allPhotosClickListener);
		activityListButton.setOnClickListener(activityListClickListener);
		cancelMenuButton.setOnClickListener(cancelClickListener);

		// The popup is focusable and fills the width, with its height taken from its content.
		menuPopup = new PopupWindow(PhotoDetailsActivity.this);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(false);
		menuPopup.setContentView(photoPopupWindow);
		menuPopup.setWidth(LayoutParams.MATCH_PARENT);
		menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
		menuPopup.setAnimationStyle(com.galrovio.main.R.style.popuStyle);

		// The window is dimmed before the dismiss listener is attached and the popup is shown at
		// the bottom, anchored to commentButton.
		dimBackground();
		menuPopup.setOnDismissListener(onDismissListener);
		menuPopup.showAtLocation(commentButton, Gravity.BOTTOM, 0, 0);
		menuPopup.update();
	}

	/**
	 * 设置屏幕背景透明效果
	 */
	public void dimBackground() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// 0.4 is the alpha applied to the whole window behind the popup.
		layoutParams.alpha = 0.4f;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 加载更多评论
	 */
	private void loadMoreReviews() {
		// Without a network only a dialog appears, and loadingMore stays false.
		if (!NetworkUtils.isAvailable(this)) {

			new MyDialog(this).showMessage("提示", "网络不可用，请检查");
		} else {
			// Set before the task starts, so scroll events that arrive during the request are
			// ignored.
			loadingMore = true;
			new ReviewListTask().execute();
		}
	}

	/**
	 * 添加评论到列表
	 */
	private void appendReviews(List<Review> list) {
		// Any exception here is swallowed and the list keeps whatever was appended before it.
		try {
			// A null page stops paging for good, because noMoreData is never cleared in this
			// class.
			if (list == null) {
				noMoreData = true;
			} else {
				ListUtils.appendAll(list, reviewList);
				adapter.notifyDataSetChanged();
				// A page with fewer than 10 comments counts as the last one, so a page of 6 stops
				// paging after it is appended.
				if (list.size() < 10) {
					noMoreData = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 评论列表任务
	 */
	private class ReviewListTask extends
			AsyncTask<String, Integer, List<Review>> {

		@Override
		protected List<Review> doInBackground(String... params) {
			return loadReviews(params);
		}

		@Override
		protected void onPostExecute(List<Review> result) {
			onReviewsLoaded(result);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		/**
		 * Asks for the current page; page starts at 1 and onScrollStateChanged raises it before
		 * calling, so the first request here asks for page 2.
		 */
		protected List<Review> loadReviews(String... params) {
			return OpusApi.listReviews(photoId, page);
		}

		/**
		 * Clears loadingMore before appending, so the next scroll to the bottom can ask for the
		 * following page.
		 */
		protected void onReviewsLoaded(List<Review> result) {
			loadingMore = false;
			appendReviews(result);
		}

	}

	/**
	 * 图片保存任务
	 */
	class ImageSaveTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onImageDownloaded(result);
		}

		/**
		 * Sets imageUrl, imageName and imagePath on the background thread; onImageDownloaded reads
		 * imagePath later on the main thread.
		 */
		protected Boolean downloadImage(String... params) {
			boolean flag = true;
			File f = FileUtils.getDir("bigImage");
			imageUrl = serverPath + photo.getImg();
			imageName = photo.getImg();
			// The local path is the "bigImage" folder, the name from FileUtils.toFileName and
			// ".jpg".
			imagePath = f.getAbsolutePath() + "/" + FileUtils.toFileName(imageName)
					+ ".jpg";
			// 判断图片全路径是否存在
			File eventImage = new File(imagePath);
			// 本地存在图片，直接设置显示图片
			if (eventImage.exists()) {
				System.out.println("该图片已经存在，其目录为:" + imagePath);
			} else {
				// 去本地获取网络图片
				Bitmap b = imageLoader.loadImageSync(imageUrl);

				// A null bitmap or an IOException while saving both return false; an existing file
				// returns true without any download.
				try {
					// 转成字节数组并保存
					if (b != null) {
						// The save call gets the raw image name, while the existence check above
						// uses the name passed through toFileName.
						FileUtils.saveBitmap(b, "bigImage", imageName, "jpg");
						flag = true;
					} else {
						flag = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					flag = false;
				}
			}
			return flag;
		}

		// 判断是否成功接收到照片并且是否进行了保存
		protected void onImageDownloaded(Boolean result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Log.e("path", imagePath);
				intent.setDataAndType(Uri.fromFile(new File(imagePath)),
						"image/*");
				startActivity(intent);
			} else {
				// The error dialog is built with the application context rather than the activity.
				errorDialog = new MyDialog(
						PhotoDetailsActivity.this.getApplicationContext());
				errorDialog.showMessage("服务器傲娇了", "请重试");

			}

		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

	}

	// 加载更多的逻辑
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Only acts when the last visible row is the adapter's last row, no page is loading and
	 * noMoreData is false; with 15 rows that means the last visible position is 14.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动最底部且不在加载过程中才执行加载更多的动作

		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& !loadingMore && !noMoreData) {
			// page is raised before the request, so loadReviews asks for the next page.
			page++;
			loadMoreReviews();

		}
	}

	// 返回键点击事件
	@Override
	public void onBackPressed() {

		// The shared toast is cancelled so a pending message does not stay on screen after the
		// screen closes.
		if (toast != null) {
			toast.cancel();
			Log.e("code", "mToast.cancel()");
		}
		// 跳转到主界面评论赞的数量跟新广播
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Sends the photo with its updated review and praise counts, plus its list position, so
		// the list that opened this screen can refresh that row. The action ends with flag from
		// the intent: flag "2" gives "com.galrovio.broadcast.updatadata2", and only receivers
		// registered for that exact action get it.
		bundle.putSerializable("count", photo);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		intent.setAction("com.galrovio.broadcast.updatadata" + flag);
		sendBroadcast(intent);
		PhotoDetailsActivity.this.finish();
		super.onBackPressed();
	}

	/**
	 * Sets the static flag before the activity becomes visible again.
	 */
	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// ImageLoader.getInstance returns one shared loader, so this clears the memory cache for
		// every screen, not only this one.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

}
