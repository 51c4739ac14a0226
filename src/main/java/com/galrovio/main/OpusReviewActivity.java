/*
 * Shows the review thread for a photo passed in the launching intent and lets the signed-in member
 * add a top-level comment or reply to an entry. onResume requests the photo's reviews over HTTP,
 * and showReviews turns a fetched list into reviewGroups, which the adapter renders. Row taps
 * reach MessageHandler or onClick, which record replyMode and the target indices; sendReview
 * builds its request from that state, and handleReplyResult reads the same state again to insert a
 * local copy of the new reply. Top-level comments go through submitComment and an async task
 * instead, and handleCommentResult appends a new group. Results are applied using whatever the
 * mode and indices hold when they arrive, so nothing should change them between sending and
 * handling the result.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.galrovio.adapter.ReviewOpusAdapter;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.base.Review;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CustomLinearLayout;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ReviewUtils;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.ViewListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusReviewActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	LinearLayout backParentBtn ;
	ViewListView listView;
	LinearLayout addLayout;
	EditText commentEditText;
	Button sendButton;
	Button replySendButton;

	/**
	 * Static, so one lazily built client is shared by every instance of this activity; always
	 * reach it through getHttpUtils.
	 */
	private static HttpUtils httpUtils;// xUtils框架对象
	Photo photo;
	/**
	 * Compared against in onScroll to tell scroll direction; it is only updated while a touch
	 * scroll is in progress.
	 */
	private int lastFirstVisibleItem;// 上次第一个可见项的位置
	ReviewOpusAdapter adapter;
	MessageHandler handler;
	HotTalkDetailsActivityNew.ReplyHandler talkHandler;
	int pageIndex = 0;
	ProgressDialog commentProgress;
	ProgressDialog replyProgress;

	Members currentMember;

	// 数据
	List<List<Review>> reviewGroups;
	/**
	 * Flattened list built by showReviews; reviewGroups holds sublist copies of it, not views into
	 * it.
	 */
	List<Review> reviews;
	/**
	 * Captured in reviewClick before submitting, so buildReportParams and handleCommentResult both
	 * use the text as it was when the button was pressed.
	 */
	String commentContent = "";

	// 索引定位
	private int groupIndex = 0; // 一级回复的定位
	/**
	 * Together with replyItemIndex, addresses
	 * reviewGroups.get(replyGroupIndex).get(replyItemIndex) for modes 2 and 3; set only by
	 * MessageHandler.
	 */
	private int replyGroupIndex = 0; // 二级回复的一级回复定位
	private int replyItemIndex = 0; // 二级回复的二级回复定位
  	int replyMode = 0; // 回复类型：0评论，1一级回复，2二级回复，3二级回复的二级回复

  // 输入框的内容监听
	OpusReviewActivity.CommentTextWatcher textWatcher;

	private boolean isScrolling = false;
	ProgressDialog loadingProgress;

	public boolean refreshing = false;
	/**
	 * When true, onItemClick leaves the keyboard and the current reply target alone instead of
	 * resetting to a top-level comment.
	 */
	public boolean keepInput = false;

	InputMethodManager inputMethodManager;

	CustomLinearLayout topicRootLayout;

	boolean topImageShown = false;
  ImageView topImage;
	Handler uiHandler = new OpusReviewHandler(this);
	
	

	/** 处理列表中回复点击的消息 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			switch (message.what) {
			case 3:
				sendButton.setVisibility(View.GONE);
				replySendButton.setVisibility(View.VISIBLE);
				commentEditText.setText("");
				commentEditText.setFocusableInTouchMode(true);
				commentEditText.setFocusable(true);
				commentEditText.requestFocus();
				commentEditText.setHint("回复 "
						+ reviewGroups.get(message.arg1).get(message.arg2)
								.getMembersNickName());
				// Mode 2 makes the tapped entry itself the parent of the reply that sendReview
				// will post.
				replyMode = 2;
				replyGroupIndex = message.arg1;
				replyItemIndex = message.arg2;

				if (inputMethodManager == null) {
					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				}
				inputMethodManager.showSoftInput(commentEditText,
						InputMethodManager.SHOW_FORCED);
				break;
			case 4:
				sendButton.setVisibility(View.GONE);
				replySendButton.setVisibility(View.VISIBLE);
				commentEditText.setText("");

				commentEditText.setHint("回复 "
						+ reviewGroups.get(message.arg1).get(message.arg2)
								.getParentMembersNickName());
				commentEditText.setFocusableInTouchMode(true);
				commentEditText.setFocusable(true);
				commentEditText.requestFocus();

				// Mode 3 posts under the tapped entry's parent, so the new reply becomes a sibling
				// of the tapped entry, not its child.
				replyMode = 3;
				replyGroupIndex = message.arg1;
				replyItemIndex = message.arg2;
				if (inputMethodManager == null) {
					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				}
				inputMethodManager.showSoftInput(commentEditText,
						InputMethodManager.SHOW_FORCED);
				break;
			case 5:
				sendButton.setVisibility(View.GONE);
				replySendButton.setVisibility(View.VISIBLE);
				commentEditText.setText("");
				commentEditText.setHint("回复 "
						+ reviewGroups.get(message.arg1).get(message.arg2)
								.getMembersNickName());
				commentEditText.setFocusableInTouchMode(true);
				commentEditText.setFocusable(true);
				commentEditText.requestFocus();

				replyMode = 2;
				replyGroupIndex = message.arg1;
				replyItemIndex = message.arg2;
             if (inputMethodManager == null) {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	   }

	inputMethodManager.showSoftInput(commentEditText,
		InputMethodManager.SHOW_FORCED);
				break;
			default:
				break;
		}
		 }
	}
	
	final void showCommentProgress() {
		commentProgress = ProgressDialog.show(this, null, "评论提交中...",
				true, true);
	}

	final void showReplyProgress() {
		replyProgress = ProgressDialog.show(this, null, "回复提交中...",
				true, true);
	}
	
	/**
	 * Built on first use with a 4000 ms connection timeout. Later calls return the same object, so
	 * these settings apply only once per process.
	 */
	private static HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			// 设置连接超时：4秒
			httpUtils = new HttpUtils(4000);
			// 设置请求超时10秒
			httpUtils.configTimeout(10000);
			// 设置当前请求的缓存时间1秒（毫秒为单位）
			httpUtils.configCurrentHttpCacheExpiry(1000L);
		}
		return httpUtils;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.opus_review_activity);
		// initViews has to come before bindListeners, which attaches listeners to the views it
		// looks up.
		initViews();
		loadPhotoFromIntent(getIntent());

		bindListeners();

	
		// The adapter keeps this list reference, so later code mutates it in place and calls
		// notifyDataSetChanged rather than replacing it.
		reviewGroups = new ArrayList<List<Review>>();
		handler = new OpusReviewActivity.MessageHandler();
		adapter = new ReviewOpusAdapter(this, ImageLoader.getInstance(),
				reviewGroups, handler, this);
		View footer = LayoutInflater.from(this).inflate(
				R.layout.listview_footview, null);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Reloading the layout replaces every view, so the lookups and listeners are redone for
		// the new photo.
		setContentView(R.layout.opus_review_activity);
		
		initViews();
		loadPhotoFromIntent(intent);

		bindListeners();
		// Clearing in place keeps the adapter's reference valid and leaves the list empty, so the
		// next onResume fetches reviews for the new photo.
		reviewGroups.clear();
		View footer = LayoutInflater.from(this).inflate(
				R.layout.listview_footview, null);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);

		ShareSDK.initSDK(this);
	}

	private void loadPhotoFromIntent(Intent intent) {
		photo = (Photo) intent.getSerializableExtra("photo");
		
	}

	/**
	 * Takes a View so it can be bound as a click handler, and posts using the current replyMode.
	 */
	public void replyclick(View v) {
		sendReview();
	}

	private void initViews() {
		listView = (ViewListView)findViewById(R.id.viewListView1);
		listView.setOnTouchListener(new OpusReviewTouchListener(this));
		addLayout = (LinearLayout) findViewById(R.id.lin_add);
		commentEditText = (EditText) findViewById(R.id.public_talk_et);
		backParentBtn = (LinearLayout)findViewById(R.id.back_parent_btn);
		sendButton = (Button) findViewById(R.id.lin_send);
		replySendButton = (Button) findViewById(R.id.lin_send1);
		topicRootLayout = (CustomLinearLayout) findViewById(R.id.topic_dateil_root_layout);
	
		topImage= (ImageView) this
				.findViewById(R.id.lististopImg);// 回到顶部图标
		
		// Keeps the keyboard closed on entry; reply and comment taps request focus explicitly when
		// they need input.
		commentEditText.clearFocus(); // 输入框不获取焦点
	}

	private void bindListeners() {
		backParentBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		topImage.setOnClickListener(this);
		// 监听输入框的内容
		textWatcher = new OpusReviewActivity.CommentTextWatcher();
		commentEditText.addTextChangedListener(textWatcher);

		// set键盘监听
		topicRootLayout
				.setOnSizeChangedListener(new OpusReviewKeyboardListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Read again on every resume, so a login completed in LoginActivity counts on return.
		currentMember = AppPreferences.getMembers(this);

		// Fetches only when nothing is loaded yet, so returning to the screen doesn't append a
		// second copy of the thread.
		if ((reviewGroups == null || reviewGroups.size() == 0) && photo != null) {
			// 获取照片的评论列表
			getHttpUtils().send(
					HttpRequest.HttpMethod.POST,
					ServerConfig.baseUrl + "client/getReviewByOpusId?id="
							+ photo.getPhotoId(),// 图片id,
					
					new OpusReviewRequestCallback(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	final void showLoadingProgress() {
		loadingProgress = ProgressDialog.show(this, null, "数据加载中...",
				true, true);
	}

	/**
	 * 显示评论列表
	 */
	public void showReviews(List<Review> reviews) {
		// Empty or null input returns early, leaving reviewGroups and refreshing untouched.
		Logger.logInfo("OpusReviewActivity", "````````````````````````"
				+ reviews);
		if (reviews == null || reviews.size() == 0)
			return;
		this.reviews = new ArrayList<Review>();
		// 摸平成单链表
		ReviewUtils.flattenReplies(reviews, this.reviews);
		// 定位回复组的索引
		List<Integer> replyGroups = new ArrayList<Integer>();
		for (int i = 0; i < this.reviews.size(); i++) {
			if (this.reviews.get(i).getParentId() == 0)
				replyGroups.add(i);
		}

		if (reviewGroups == null) {
			reviewGroups = new ArrayList<List<Review>>();
		}

		// With one start, the whole flattened list becomes a single group, including any entries
		// before that start. With no starts, nothing is added.
		for (int i = 0; i < replyGroups.size(); i++) {
			List<Review> oneGroup = new ArrayList<Review>();
			if (replyGroups.size() > 1) {
				if (i == replyGroups.size() - 1) {
					oneGroup.addAll(this.reviews.subList(replyGroups.get(i),
							this.reviews.size()));
				} else {
					oneGroup.addAll(this.reviews.subList(replyGroups.get(i),
							replyGroups.get(i + 1)));
				}
				// Groups are appended, not substituted, so calling this twice without clearing
				// duplicates the thread.
				reviewGroups.add(oneGroup);
			} else if (replyGroups.size() == 1) {
				oneGroup.addAll(this.reviews);
				reviewGroups.add(oneGroup);
			}
		}
		refreshing = false;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lististopImg://头部图标的点击事件
			listView.setSelection(0);
			if(topImage.getVisibility() == View.VISIBLE){
				topImage.setVisibility(View.GONE);
				topImageShown = false;
			}
			break;
		case R.id.head_lin:
			// Both tags are read from the tapped view. Type 1 opens InfoDongTaiActivity; type 2
			// opens FrientDataActivity for the review's author.
			int type = (Integer) v.getTag(R.id.head_type);// 用来区分是动态还是他人
			Review review = (Review) v.getTag(R.id.head_date);
			// leixing = 1代表动态的头像 类型=2代表他人的头像
			if (type == 1) {
				Intent intent = new Intent(this, InfoDongTaiActivity.class);
				startActivity(intent);
			} else if (type == 2) {
				String memberId = review.getMembersId()+"";
				String strNickName = review.getMembersNickName();
				String picture = review.getMembersLogo();

				Intent intent = new Intent();
				intent.putExtra("memberid", memberId);
				intent.putExtra("nickname", strNickName);
				intent.putExtra("picture", picture);
				intent.setClass(this.getApplicationContext(),
						FrientDataActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.hottalk_commite_ll:// 发表评论点击事件
			commentEditText.setFocusableInTouchMode(true);
			commentEditText.setFocusable(true);
			commentEditText.requestFocus();
			commentEditText.setText("");
			// Mode 0 means a new top-level comment; the visible send button changes from the reply
			// button to the comment button.
			replyMode = 0;
			commentEditText.setHint("评论");
			sendButton.setVisibility(View.VISIBLE);
			replySendButton.setVisibility(View.GONE);

			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(commentEditText,
					InputMethodManager.SHOW_FORCED);
			break;
		case R.id.back_parent_btn:
			OpusReviewActivity.this.finish();
			break;
		case R.id.tv_nickName: // 回复一级评论点击事件
			replyMode = 1;
			// The view tag carries the group index as text; index 0 of that group is the top-level
			// entry being replied to.
			groupIndex = Integer.parseInt(v.getTag().toString());
			sendButton.setVisibility(View.GONE);
			replySendButton.setVisibility(View.VISIBLE);
			commentEditText.setText("");
			commentEditText.setHint("回复 "
					+ reviewGroups.get(groupIndex).get(0)
							.getMembersNickName());

			commentEditText.setFocusableInTouchMode(true);
			commentEditText.setFocusable(true);
			commentEditText.requestFocus();

			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(commentEditText,
					InputMethodManager.SHOW_FORCED);
			break;
		// Same behaviour as tapping the nickname: replies to the group's top-level entry.
		case R.id.tv_info: // 点击评论回复事件
			replyMode = 1;
			groupIndex = Integer.parseInt(v.getTag().toString());
			sendButton.setVisibility(View.GONE);
			replySendButton.setVisibility(View.VISIBLE);
			commentEditText.setText("");
			commentEditText.setHint("回复 "
					+ reviewGroups.get(groupIndex).get(0)
							.getMembersNickName());

			commentEditText.setFocusableInTouchMode(true);
			commentEditText.setFocusable(true);
			commentEditText.requestFocus();

			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(commentEditText,
					InputMethodManager.SHOW_FORCED);
			break;
		default:
			break;
		}
	}

	/**
	 * 发表评论和回复数据
	 */
	private void sendReview() {
		currentMember = AppPreferences.getMembers(this);
		// Without a logged-in member, the login screen opens and nothing is sent.
		if (currentMember == null || "".equals(currentMember)) {
			Toast.makeText(this, "请先登录再继续操作...", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "没有网络，无法继续操作...", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = null;
		// Mode 1 uses the group's head entry (index 0) as parent. Mode 2 uses the tapped entry
		// itself as parent.
		if (replyMode == 1) {
			// 一级回复
			params = new RequestParams();
			params.addBodyParameter("review.parent.id",
					reviewGroups.get(groupIndex).get(0)
							.getReviewId()+"");
			params.addBodyParameter("review.opus.id",
					reviewGroups.get(groupIndex).get(0).getOpusId()
							+ "");
			params.addBodyParameter("review.content", commentEditText
					.getText().toString());
			params.addBodyParameter("review.members.id", currentMember
					.getId() + "");
		} else if (replyMode == 2) {
			// 二级回复
			params = new RequestParams();
			params.addBodyParameter("review.parent.id",
					reviewGroups.get(replyGroupIndex).get(replyItemIndex)
							.getReviewId() + "");
			params.addBodyParameter("review.opus.id",
					reviewGroups.get(replyGroupIndex).get(replyItemIndex)
							.getOpusId() + "");
			params.addBodyParameter("review.content", commentEditText
					.getText().toString());
			params.addBodyParameter("review.members.id", currentMember
					.getId() + "");

		} else if (replyMode == 3) {
			// 二级回复的二级回复
			params = new RequestParams();
			// The parent id is the tapped entry's own parent, while the opus id comes from the
			// tapped entry itself.
			params.addBodyParameter("review.parent.id",
					reviewGroups.get(replyGroupIndex).get(replyItemIndex)
							.getParentId()
							+ "");
			params.addBodyParameter("review.opus.id",
					reviewGroups.get(replyGroupIndex).get(replyItemIndex)
							.getOpusId()
							+ "");
			params.addBodyParameter("review.content", commentEditText
					.getText().toString());
			params.addBodyParameter("review.members.id", currentMember
					.getId() + "");
		}

		// 发送回复
		getHttpUtils().send(
				HttpRequest.HttpMethod.POST,
				ServerConfig.baseUrl + "client/reportreview",
				params,
				
				new OpusReviewPostCallback(this));
	}

	
	/**
	 * The response is JSON whose reviewId field is the new record's id; 0 or -1 count as failure.
	 * On success, a Review mirroring the sent data is inserted locally, so the list updates
	 * without refetching.
	 */
	protected void handleReplyResult(String reviewId) {
		if (reviewId != null) {
			try {
				JSONObject reviewObj = new JSONObject(reviewId);
				int repliedId = reviewObj.getInt("reviewId");
				if (repliedId == -1 || repliedId == 0) {
					Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
				} else {
					

					Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
					Review r = new Review();
					switch (replyMode) {
					case 1:
						r.setReviewId(repliedId);
						r.setContent(commentEditText.getText().toString());
						r.setMembersId(currentMember.getId());
						r.setMembersNickName(currentMember.getNickName());
						r.setMembersLogo(currentMember.getImg());
						r.setParentId(reviewGroups.get(groupIndex).get(0)
								.getReviewId());
						r.setParentMembersId(reviewGroups.get(groupIndex)
								.get(0).getMembersId());
						r.setParentMembersLogo(reviewGroups.get(groupIndex)
								.get(0).getMembersLogo());
						r.setParentMembersNickName(reviewGroups
								.get(groupIndex).get(0)
								.getMembersNickName());
						r.setOpusId(reviewGroups.get(groupIndex).get(0)
								.getOpusId());
						// Index 1 places the newest first-level reply directly under the group
						// head.
						reviewGroups.get(groupIndex).add(1, r);
						adapter.notifyDataSetChanged();
						break;
					case 2:
						r.setReviewId(repliedId);
						r.setContent(commentEditText.getText().toString());
						r.setMembersId(currentMember.getId());
						r.setMembersNickName(currentMember.getNickName());
						r.setMembersLogo(currentMember.getImg());
						r.setParentId(reviewGroups.get(replyGroupIndex)
								.get(replyItemIndex).getReviewId());
						r.setParentMembersId(reviewGroups.get(replyGroupIndex)
								.get(replyItemIndex).getMembersId());
						r.setParentMembersLogo(reviewGroups.get(
								replyGroupIndex).get(replyItemIndex)
								.getMembersLogo());
						r.setParentMembersNickName(reviewGroups.get(
								replyGroupIndex).get(replyItemIndex)
								.getMembersNickName());
						r.setOpusId(reviewGroups.get(replyGroupIndex)
								.get(replyItemIndex).getOpusId());
						// Inserts right after the tapped entry. For example, replying to B at
						// index 1 in group [A,B,C] gives [A,B,new,C].
						reviewGroups.get(replyGroupIndex)
								.add(replyItemIndex + 1, r);
						adapter.notifyDataSetChanged();

						break;
					case 3:
						r.setReviewId(repliedId);
						r.setContent(commentEditText.getText().toString());
						r.setMembersId(currentMember.getId());
						r.setMembersNickName(currentMember.getNickName());
						r.setMembersLogo(currentMember.getImg());
						// Parent fields are copied from the tapped entry's parent, matching the
						// parent id that sendReview posted for mode 3.
						r.setParentId(reviewGroups.get(replyGroupIndex)
								.get(replyItemIndex).getParentId());
						r.setParentMembersId(reviewGroups.get(replyGroupIndex)
								.get(replyItemIndex).getParentMembersId());
						r.setParentMembersLogo(reviewGroups.get(
								replyGroupIndex).get(replyItemIndex)
								.getParentMembersLogo());
						r.setParentMembersNickName(reviewGroups.get(
								replyGroupIndex).get(replyItemIndex)
								.getParentMembersNickName());
						r.setOpusId(reviewGroups.get(replyGroupIndex)
								.get(replyItemIndex).getOpusId());
						reviewGroups.get(replyGroupIndex)
								.add(replyItemIndex + 1, r);
						adapter.notifyDataSetChanged();
						break;
					}

					commentEditText.setText("");
					commentEditText.setHint("");

				}
				
				// Runs after both success and failure, once the JSON parsed.
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							commentEditText.getWindowToken(), 0);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row normally cancels any pending reply target and closes the keyboard.
		if (!keepInput) {
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						commentEditText.getWindowToken(), 0);
			}
			replyMode = 0;
			commentEditText.setHint("评论");
			sendButton.setVisibility(View.VISIBLE);
			replySendButton.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * 发表评论事件
	 * 
	 * @param view
	 */
	public void reviewClick(View view) {
		commentContent = commentEditText.getText().toString();
		submitComment();
	}

	public void submitComment() {

		if (currentMember == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			MyDialog dialog = new MyDialog(this);
			if (!NetworkUtils.isNetworkAvailable(this)) {
				dialog.showInfoDialog("提示", "网络不可用，请检查");
			} else {

				// Network work runs in OpusReviewAsyncTask, created with this activity, instead of
				// on the UI thread.
				new OpusReviewAsyncTask(this).execute();
			}
		}
	}

	/**
	 * Reloads the member and builds the form map from the photo id, member id and captured comment
	 * text, then returns the string result of HttpUtil.uploadImages.
	 */
	final String buildReportParams() {
		Map<String, String> map = new HashMap<String, String>();
		File[] photos = new File[9];
		currentMember = AppPreferences.getMembers(this);
		map.put("review.opus.id", photo.getPhotoId()+"");
		map.put("review.members.id", String.valueOf(currentMember.getId()));
		map.put("review.content", commentContent);

		Logger.logInfo("OpusReviewActivity", "`````````map`````````````"
				+ map.toString());
		return HttpUtil.uploadImages("reportreview", map, photos);
	}

	/**
	 * A null argument is treated as a network error. Unparseable JSON leaves commentId at 0, which
	 * is reported as failure like 0 or -1.
	 */
	final void handleCommentResult(String reviewId) {
		
		if (reviewId == null) {
			new MyDialog(this).showInfoDialog("提示", "网络异常");
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						commentEditText.getWindowToken(), 0);
			}
		} else {
			int commentId = 0;
			try {
				JSONObject reviewIdObj = new JSONObject(reviewId);
				commentId = reviewIdObj.getInt("reviewId");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (commentId != 0 && commentId != -1) {
				if (reviewGroups == null) {
					reviewGroups = new ArrayList<List<Review>>();
				}

				Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
				// The new comment becomes its own single-entry group at the end of the list,
				// matching where it was scrolled to next.
				List<Review> rList = new ArrayList<Review>();
				Review r = new Review();
				r.setContent(commentContent);
				r.setReleaseDate("刚刚");
				r.setMembersId(currentMember.getId());
				r.setMembersLogo(currentMember.getImg());
				r.setMembersNickName(currentMember.getNickName());
				r.setReviewId(commentId);
				r.setOpusId(photo.getPhotoId());
				rList.add(r);
				reviewGroups.add(rList);
				adapter.notifyDataSetChanged();
				commentEditText.setText("");
				commentEditText.setHint("");
				// 定位到底部
				listView.setSelection(adapter.getCount());

				// A broadcast with this action tells any registered receiver that a review was
				// added.
				Intent i = new Intent("com.galrovio.photo.OpusDetailActivity.UpdateReviewBroadcastReceiver");
				sendBroadcast(i);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							commentEditText.getWindowToken(), 0);
				}
			} else {
				new MyDialog(this).showInfoDialog("提示", "评论失败！");
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滑动的状态
			// 判断滚动到顶部
			if (listView.getFirstVisiblePosition() == 0) {
				topImage.setVisibility(View.GONE);
				topImageShown = false;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触摸滑动的过程中
			// Only a finger-driven scroll enables direction tracking in onScroll; flinging and
			// idle both reach this branch or the next one and disable it.
			isScrolling = true;
			break;
		default:
			isScrolling = false;
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with lastFirstVisibleItem 4, a first visible item of 6 hides the
		// back-to-top icon and 2 shows it.
		if (isScrolling) {
			// listview里的第一个可见item的位置firstVisibleItem比前一个位置大的时候，就是整个listview向上滑动了
			if (firstVisibleItem > lastFirstVisibleItem) { // 向上滑动
				Logger.logDebug("OpusReviewActivity", "上滑");
				if(topImage.getVisibility() == View.VISIBLE){
					topImage.setVisibility(View.GONE);
					topImageShown = false;
				}
			}
			// listview里的第一个可见item的位置firstVisibleItem比前一个位置小的时候，就是整个listview向下滑动了
			if (firstVisibleItem < lastFirstVisibleItem) { // 向下滑动
				Logger.logDebug("OpusReviewActivity", "下滑");
				if(topImage.getVisibility() == View.GONE){
					topImage.setVisibility(View.VISIBLE);
				}
			}

			if (firstVisibleItem != lastFirstVisibleItem) {
				// 不管向上滑动或者向下滑动，都将变化后的firstVisibleItem赋给lastFirstVisibleItem,以便于下次比较
				lastFirstVisibleItem = firstVisibleItem;
			}
		}
	}

	// 根据输入框是否为空切换发送按钮的状态
	public class CommentTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Whitespace-only input counts as empty. Both send buttons are disabled and restyled
			// together, whichever one is visible.
			if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
				sendButton
						.setBackgroundResource(R.drawable.bg_textview_normal);// 黑色下边
				sendButton.setTextColor(getResources().getColor(
						R.color.btn_send_color_black));
				replySendButton.setTextColor(getResources().getColor(
						R.color.btn_send_color_black));
				replySendButton
						.setBackgroundResource(R.drawable.bg_textview_normal);// 黑色下边
				sendButton.setEnabled(false);
				replySendButton.setEnabled(false);

			} else {
				sendButton.setBackgroundResource(R.drawable.bg_textview_focused);// 白色下边
				replySendButton.setBackgroundResource(R.drawable.bg_textview_focused);// 白色下边

				sendButton.setEnabled(true);
				replySendButton.setEnabled(true);
				sendButton.setTextColor(getResources().getColor(
						R.color.btn_send_color_white));
				replySendButton.setTextColor(getResources().getColor(
						R.color.btn_send_color_white));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

}
