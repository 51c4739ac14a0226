/*
 * Displays one topic: a list header with title, text, counters, an image pager and up to five
 * praise avatars, followed by the topic's reviews grouped into threads, plus an input bar for
 * comments and replies and a share popup. The topic id arrives in the intent; onResume calls
 * loadTopic while no topic is loaded, and TopicLoadTask's result flows into showTopic, which
 * flattens the review tree, cuts it into groups that each start at a review with parentId 0 and
 * hands them to the adapter. Reply state lives in replyMode and the group and item indices,
 * written by onClick and ReplyHandler and read by submitReview and handleReplyResult, so a reply
 * has to be started before it is submitted. New comments take a separate path: startReview
 * captures commentContent and runs HotTalkDetailsLoadTask, while buildReviewParams and
 * handleReviewResult work from that captured text and the loaded topic. Share outcomes come back
 * through the PlatformActionListener methods and are acted on in handleMessage.
 */
package com.galrovio.main;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.galrovio.api.TopicApi;
import com.galrovio.base.HotalkDynamic;
import com.galrovio.base.Members;
import com.galrovio.base.ShareModel;
import com.galrovio.base.TopicPraiseRecords;
import com.galrovio.base.TopicReviewView;
import com.galrovio.base.TopicView;
import com.galrovio.image.DisplayOptions;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.AutoScrollScrollview;
import com.galrovio.utils.CustomLinearLayout;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ReviewUtils;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SharePopupWindow;
import com.galrovio.utils.UrlUtils;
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

/**
 * This one object fills each listener role on the page: clicks, item clicks, list scrolling,
 * refresh, share results, and the Handler.Callback for the messages those share callbacks post.
 */
public class HotTalkDetailsActivityNew extends BaseActivity implements Handler.Callback,
	SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener, PlatformActionListener{
	
	// 主题更新任务
	private TopicLoadTask loadTask;
	
	// 加载数据的对话框
	private ProgressDialog loadingDialog;
	

    LinearLayout backBtnLayout;
    LinearLayout reportView;
    
    //话题列表的头部试图
    View headerView;
    //话题列表的头部试图里面的控件
    TextView titleText, contentText;
    ViewPager viewPager;
    LinearLayout pageIndexLayout;
    TextView browseText;
    TextView commentCountText;
    LinearLayout commentLayout;
    TextView commentCountText2;
    TextView prizeText;
    LinearLayout prizeLayout;
    ImageView praiseAvatar1,praiseAvatar2,praiseAvatar3,praiseAvatar4,praiseAvatar5;
    TextView praiseCountText;
    LinearLayout browseLayout;
    
    AutoScrollScrollview autoScrollView;
    
    // 分享视图
    SharePopupWindow sharePopup;
    
    // 点赞头像的onClickListener
    View.OnClickListener praiseClickListener = new HotTalkPraiseClickListener(this);
    
    // 图片的onClickListener
    View.OnClickListener imageClickListener = new HotTalkCommentClickListener(this);
    
    // 评论列表
    ViewListView reviewListView;
    /**
     * Rebuilt on each load in showTopic; its rows come from reviewGroups, which handleReplyResult
     * and handleReviewResult change in place before calling notifyDataSetChanged.
     */
    com.galrovio.adapter.HotTalkDetailAdapter reviewAdapter;
	
	/* 话题对象 */
	TopicView topic;
	
	/* 评论列表 */
	List<TopicReviewView> reviewList;
	
	/* 跟帖组 */
	List<List<TopicReviewView>> reviewGroups;
	
	// 添加跟帖的布局
    LinearLayout addLayout;

    // 图片指示点
    ImageView[] pageDots;
    /**
     * Set by handleIntent, sent to the server by TopicLoadTask and praiseTopic, and included in
     * the open and close broadcasts from onResume and onPause.
     */
    int topicId = 0;
    ImagePagerAdapter imagePagerAdapter;
    /**
     * One ImageView per topic image, rebuilt on every load; ImagePagerAdapter reads it directly by
     * page index.
     */
    ImageView[] pageImages;

    /**
     * The caller's list position, read only when pageFlags is not 2 or 3, and echoed back in
     * handleReviewResult's broadcast so the caller can update that row.
     */
    int position = 0;

    PageChangeListener pageChangeListener;
    /**
     * Group index for replyMode 1, parsed from the tapped view's tag in onClick.
     */
    private int commentGroupIndex = 0;
    /**
     * Group and item indices for replyMode 2 and 3, copied from ReplyHandler's arg1 and arg2; they
     * index reviewGroups as built by the most recent showTopic, so they only hold until the next
     * load rebuilds the groups.
     */
    private int replyGroupIndex = 0;
    private int replyItemIndex = 0;

    // 评论内容输入框
    EditText inputEdit;
    /**
     * Snapshot of the input taken by startReview; buildReviewParams sends it and
     * handleReviewResult shows it, so typing after submission does not change what was posted.
     */
    String commentContent = "";
    
    // 登录的Member对象
    Members currentMember;
    
    //类型
    public int pageFlags = 0;
    
    //提醒动态的类型
    public int pushType = 0;
    //提醒动态的类型为1或者2时候的消息的id
    public int reviewId = 0;
    
    /* 网络访问 */
    private static HttpUtils httpUtils;
    
    /* 评论列表滑动监听 */
	private boolean isScrolling = false;

	/* 是否刷新中 */
	public boolean isRefreshing = false;
	
	/* 是否忽略itemClick */
	public boolean isItemClickIgnored = false;
	
	// 提交按钮
    Button sendButton;
    
    // 回复按钮
    Button replySendButton;
    
    // Input显示模式：0-评论， 1~3-回复
    int replyMode = 0;
    
    // 评论提交等待对话框
    ProgressDialog commentDialog;
    
    // 回复提交等待对话框
    ProgressDialog replyDialog;
    
    // InputEditText输入状态监听器
    ReviewTextWatcher reviewTextWatcher;
    
    // 回复消息处理器
    ReplyHandler replyHandler;
    
    // 提交评论时显示的ProgressDialog
    final void showCommentDialog() {
    	// Indeterminate and cancelable (the last two flags); the dialog is kept in commentDialog,
    	// the only handle for dismissing it.
    	commentDialog = ProgressDialog.show(HotTalkDetailsActivityNew.this, null, "评论提交中...", true, true);
    }
    
    // 提交回复时显示的ProgressDialog
    final void showReplyDialog() {
    	// Same settings as the comment dialog, kept in replyDialog.
    	replyDialog = ProgressDialog.show(HotTalkDetailsActivityNew.this, null, "回复提交中...", true, true);
    }
    
    // InputMethod管理器
    InputMethodManager inputMethodManager;
    
    /**
     * The share popup is anchored to this root layout, and HotTalkLayoutListener is told of its
     * size changes.
     */
    CustomLinearLayout rootLayout;
    
    // 滚动的位置
    private int lastScrollY;
    // 顶部的imageview
    ImageView scrollToTopImage;
    boolean isTopImageShown = false;
    
    // 图片滚动的容器
    FrameLayout viewPagerContainer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, or Android
		// throws, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotalk_details_new);
        
        // 引用头部视图
        initHeaderViews();
        
        // 初始化视图
        initViews();
        
        // 处理Intent
        handleIntent(getIntent());
        
        // 挂载监听器
        bindListeners();
        
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// The new intent may name another topic while topic is already non-null, so onResume would
    	// not reload; loadTopic is therefore called here once the ids are replaced.
    	handleIntent(intent);
    	bindListeners();
    	
    	// 加载话题信息
    	loadTopic();
    }

	private void handleIntent(Intent intent) {
    	// The caller must put a Bundle under "bundle"; Bundle.getInt yields 0 for absent keys, so
    	// a missing photoid leaves topicId at 0.
    	Bundle bundle = intent.getBundleExtra("bundle");
    	pageFlags = bundle.getInt("pageFlags");
    	// pageFlags 2 and 3 mean the page was opened for one specific review: reviewId and
    	// pushType let showTopic scroll to it, while other flags carry the caller's list position
    	// instead.
    	if (pageFlags == 2 || pageFlags == 3) {
    		topicId = bundle.getInt("photoid");
        	reviewId = bundle.getInt("reviewId");
        	pushType = bundle.getInt("pushType");
    	} else {
    		topicId = bundle.getInt("photoid");
        	position = bundle.getInt("position");
    	}   			
    	// 将该话题的动态标记为已读
    	List<HotalkDynamic> dynamics = AppPreferences.getTopicDynamics(this);
		if( dynamics != null){
			for(int i = 0; i < dynamics.size(); i++){
				if(dynamics.get(i).getTopic().getTopicId() == topicId) {
					dynamics.get(i).setIsRead(true);
				}
			}
		}
		AppPreferences.saveTopicDynamics(this, dynamics);
	}

		public void replyclick(View view){
			// Posts whatever is in inputEdit as a reply under the current replyMode; submitReview
			// does the login and network checks.
			submitReview();
		}
  
    private void initHeaderViews() {
    	// Inflated without a parent, so the header stays detached until showTopic adds it to the
    	// review list; all header widgets below are found in it, not in the activity layout.
    	headerView = LayoutInflater.from(this).inflate(R.layout.hotalk_detail_new_item, null);
    	viewPager = (ViewPager) headerView.findViewById(R.id.viewpage);
        pageIndexLayout = (LinearLayout) headerView.findViewById(R.id.viewpageIndex);
        titleText = (TextView) headerView.findViewById(R.id.hotalk_title_text);// 话题标题
        contentText = (TextView) headerView.findViewById(R.id.hotalk_content_text);// 话题内容
        browseText = (TextView)headerView.findViewById(R.id.browse_tv);//浏览量
        commentCountText=(TextView)headerView.findViewById(R.id.hottalk_commite_tv);// 评论数量
        commentCountText2=(TextView)headerView.findViewById(R.id.hottalk_commite_tv2);// 评论数量
        commentLayout=(LinearLayout)headerView.findViewById(R.id.hottalk_commite_ll);// 评论
        prizeText=(TextView)headerView.findViewById(R.id.hottalk_prize_tv);// 点赞数量
        prizeLayout=(LinearLayout)headerView.findViewById(R.id.hottalk_prize_ll);// 点赞
        
        praiseAvatar1=(ImageView)headerView.findViewById(R.id.circleImageView1);//点赞用户头像
        praiseAvatar2=(ImageView)headerView.findViewById(R.id.circleImageView2);//点赞用户头像
        praiseAvatar3=(ImageView)headerView.findViewById(R.id.circleImageView3);//点赞用户头像
        praiseAvatar4=(ImageView)headerView.findViewById(R.id.circleImageView4);//点赞用户头像
        praiseAvatar5=(ImageView)headerView.findViewById(R.id.circleImageView5);//点赞用户头像
        praiseCountText = (TextView) headerView.findViewById(R.id.browseCount);
        browseLayout=(LinearLayout)headerView.findViewById(R.id.browse_lin);
        viewPagerContainer = (FrameLayout) headerView.findViewById(R.id.viewpageLin);// 轮播容器
    }
    private void initViews() {
    	reportView=(LinearLayout)findViewById(R.id.repot_tv);//分享按钮
        reviewListView = (ViewListView) findViewById(R.id.viewListView1);//评论listview
        reviewListView.setOnTouchListener(new HotTalkTouchListener(this));
        addLayout = (LinearLayout) findViewById(R.id.lin_add);//评论外层容器
        inputEdit = (EditText) findViewById(R.id.public_talk_et);//评论输入框
        backBtnLayout = (LinearLayout)findViewById(R.id.back_parent_btn);//返回
        sendButton=(Button)findViewById(R.id.lin_send);//提交按钮
        replySendButton = (Button) findViewById(R.id.lin_send1);//回复提交按钮
        rootLayout = (CustomLinearLayout) findViewById(R.id.topic_dateil_root_layout);// 最底层容器
        scrollToTopImage = (ImageView) findViewById(R.id.lististopImg);// 顶部的imageview
        // Focus is cleared here; the comment and reply actions request it again before they show
        // the keyboard.
        inputEdit.clearFocus();
    }
    
    /**
     * Runs from onCreate and again from onNewIntent; setOnClickListener replaces the earlier
     * listener, whereas addTextChangedListener adds one more ReviewTextWatcher each time.
     */
    private void bindListeners() {
    	backBtnLayout.setOnClickListener(this);
        prizeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        reviewListView.setOnItemClickListener(this);
        reportView.setOnClickListener(this);//分享
        reviewListView.setOnScrollListener(this);
        scrollToTopImage.setOnClickListener(this);// 滚动到顶部监听
        
        // 监听活动输入状态
        reviewTextWatcher = new ReviewTextWatcher();
        inputEdit.addTextChangedListener(reviewTextWatcher);
        
        // 监听根布局尺寸变化
        rootLayout.setOnSizeChangedListener(new HotTalkLayoutListener(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login finished in LoginActivity is seen when the user
        // comes back.
        currentMember = AppPreferences.getMembers(this);
        // Only a resume with no loaded topic fetches; a failed load leaves topic null, so the next
        // resume tries again.
        if (topic == null) {
        	loadTopic();
        }
        // Tells the main frame that this topic's page is open; onPause sends the same broadcast
        // with false.
        Intent intent = new Intent("com.galrovio.main.MainFrame.HotTalkDetaiNewBroadcastReceiver");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOpenhotTalkDetaiNewPage", true);// 进入该详细页面
		bundle.putInt("topicId", topicId);
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
    }
    
    @Override
    public void onRefresh() {
    	isRefreshing = true;
    	// 加载话题信息
    	loadTopic();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
		Intent intent = new Intent(
				"com.galrovio.main.MainFrame.HotTalkDetaiNewBroadcastReceiver");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOpenhotTalkDetaiNewPage", false);// 离开该详细页面
		bundle.putInt("topicId", topicId);
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
		
		// inputMethodManager is created lazily by the actions that show the keyboard, so it stays
		// null until the keyboard has been opened once.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
    }
    
	public void loadTopic() {
		MyDialog mDialog = new MyDialog(this);
		// Without a network the user gets a dialog and no task starts; otherwise a fresh
		// TopicLoadTask is made, because an AsyncTask instance can execute only once.
		if (!NetworkUtils.isNetworkAvailable(HotTalkDetailsActivityNew.this)) {
			mDialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			loadTask = new TopicLoadTask();
			loadTask.execute();
		}
	}
    
    // 正在加载数据的对话框
    private void showLoadingDialog() {
    	// Cancelable, so a back press can close it while the task keeps running; the task
    	// dismisses it when done unless the load is a refresh.
    	loadingDialog = ProgressDialog.show(HotTalkDetailsActivityNew.this, null, "数据加载中...", true, true);
    }
    
 // 显示话题详情
 	public void showTopic(TopicView topicData) {
 		// A null result, which loadTopicData returns on any exception, changes nothing on screen
 		// and leaves topic, reviewGroups and isRefreshing as they were.
 		if (topicData != null) {
			// 标题
			if (topicData.getTitle() == null || "".equals(topicData.getTitle())) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(topicData.getTitle().toString().trim());
			}
			// 内容
			if (topicData.getInto() == null || "".equals(topicData.getInto())) {
				contentText.setVisibility(View.GONE);
			} else {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(topicData.getInto());
			}
			// The zero test gives the same text as the plain number; only commentCountText2
			// differs, showing a bare "0" but "(5)" in parentheses for five reviews.
			browseText.setText(topicData.getBrowse() == 0 ? "0"
					: topicData.getBrowse() + "");// 浏览查看
			commentCountText.setText(topicData.getReview() == 0 ? "0" : topicData
					.getReview() + "");// 评论数量
			prizeText.setText(topicData.getPraise() == 0 ? "0" : topicData.getPraise() + ""); // 点赞数量
			commentCountText2.setText(topicData.getReview() == 0 ? "0" : ("(" + topicData
					.getReview() + ")")); // (评论数量）
			
			// Stored only after the null check, so the share branch of onClick and reviewClick see
			// a topic only after a successful load.
			topic = topicData;
			
			// 将topic树形结构获取后，展开到列表中
			reviewList = new ArrayList<TopicReviewView>();
			// The tree is flattened in the order ReviewUtils produces; the grouping below assumes
			// each root review is followed by its own descendants.
			ReviewUtils.flattenReviews(topic.getTopicReviewViewList(), reviewList);
			
			// 按parentId==0分组，组成跟帖
			List<Integer> groupIndexes = new ArrayList<Integer>();
			for (int i = 0; i < reviewList.size(); i++) {
				TopicReviewView review = reviewList.get(i);
				if (review.getParentId() == 0) {
					groupIndexes.add(i);
				}	
			}
			
			reviewGroups = new ArrayList<List<TopicReviewView>>();
			for (int i = 0; i < groupIndexes.size(); i++) {
				List<TopicReviewView> reviewGroup = new ArrayList<TopicReviewView>();
				if (groupIndexes.size() > 1) {
					// 将不同区域的跟帖分到不同组中
					if (i == groupIndexes.size() - 1) {
						reviewGroup.addAll(reviewList.subList(groupIndexes.get(i), reviewList.size()));
					} else {
						reviewGroup.addAll(reviewList.subList(groupIndexes.get(i), groupIndexes.get(i + 1)));
					}
					reviewGroups.add(reviewGroup);
				} else if (groupIndexes.size() == 1) {
					// 只有一个跟帖组
					reviewGroup.addAll(reviewList);
					reviewGroups.add(reviewGroup);
				} 
			
				
			}
			
			// 显示评论列表
			replyHandler = new ReplyHandler();
			reviewAdapter = new com.galrovio.adapter.HotTalkDetailAdapter(this, ImageLoader.getInstance(), reviewGroups, replyHandler, this);
			
			if (reviewListView.getHeaderViewsCount() > 0) {
				// 已添加的话先移除
				if (headerView != null) {					
					reviewListView.removeHeaderView(headerView);
				}
			}
			// On older Android releases headers must be added before setAdapter, so the header
			// goes in first. A reload reuses the same header view from the previous load, which
			// is why it is removed before being added again.
			reviewListView.addHeaderView(headerView);
			
			// 给评论列表添加一个底部视图
			View footView=LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
			if (reviewListView.getFooterViewsCount() == 0) {
				reviewListView.addFooterView(footView);
			}
			// Set after the header and footer are in place; each load replaces the adapter rather
			// than updating the old one.
			reviewListView.setAdapter(reviewAdapter);
			
			// Cleared here so the next non-refresh load shows its loading dialog again.
			isRefreshing = false;
			reviewAdapter.notifyDataSetChanged();
			// 显示图片列表
			if (topic.getImg() != null) {
				// The images arrive as one string that UrlUtils splits into relative paths; each
				// path is prefixed with ServerConfig.baseUrl.
				List<String> imgList = UrlUtils.splitUrls(topic.getImg());
				if (imgList != null) {
					// The pager adapter reads this array directly, so a new adapter is set below
					// once the array has been replaced.
					pageImages = new ImageView[imgList.size()];
					for (int i = 0; i < imgList.size(); i++) {
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Full width with a fixed 150-pixel height; each image's tag is its index,
						// so imageClickListener can tell which picture was tapped.
						ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
								ActionBar.LayoutParams.MATCH_PARENT, 150);
						imageView.setLayoutParams(layoutParams);
						ImageLoader.getInstance().displayImage(
								ServerConfig.baseUrl + imgList.get(i),
								imageView, DisplayOptions.defaultOptions());
						pageImages[i] = imageView;
						imageView.setTag(i);
						imageView.setOnClickListener(imageClickListener);
					}
					imagePagerAdapter = new ImagePagerAdapter();
					if (pageIndexLayout != null) {
						pageIndexLayout.removeAllViews();
					}
					// Dots are built for zero or several images but not for one; the indicator
					// layout was emptied above either way. The first dot gets the selected
					// drawable, matching setCurrentItem(0).
					if (imgList.size() != 1) {
						pageDots = new ImageView[imgList.size()];
						for (int i = 0; i < imgList.size(); i++) {
							ImageView imageView = new ImageView(this);
							LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(
									20, 20);
							pageLayoutParams.setMargins(5, 0, 5, 0);
							imageView.setLayoutParams(pageLayoutParams);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageView.setPadding(30, 10, 10, 30);
							pageDots[i] = imageView;
							if (i == 0) {
								pageDots[i].setBackgroundResource(R.drawable.alert_bg_level0_1);
							} else {
								pageDots[i].setBackgroundResource(R.drawable.alert_bg_level0);
							}
							pageIndexLayout.addView(pageDots[i]);
						}
					}
					viewPager.setAdapter(imagePagerAdapter);
					pageChangeListener = new PageChangeListener();
					viewPager.setOnPageChangeListener(pageChangeListener);
					viewPager.setCurrentItem(0);
				}
			} else {
				// 隐藏照片
				viewPagerContainer.setVisibility(View.GONE);
			}
			// 根据提醒动态的类型，定位到对应的评论
			if (pageFlags == 2 || pageFlags == 3) {
		        // The target row is the group index plus the header count, which counts one row
		        // per group: group 2 with one header selects position 3. pushType 1 matches only a
		        // group's first review and pushType 2 any review in the group; other values select
		        // nothing, and when several groups match the last match wins.
		        for (int i = 0; i < reviewGroups.size(); i++) {
		        	
		        	switch(pushType) {
						case 1:
						if(reviewGroups.get(i).get(0).getReviewId() == reviewId) {
							reviewListView.setSelection(i + reviewListView.getHeaderViewsCount());
						}
							break;
						case 2:
							for (int j = 0; j < reviewGroups.get(i).size(); j++) {
								if(reviewGroups.get(i).get(j).getReviewId() == reviewId) {
									reviewListView.setSelection(i + reviewListView.getHeaderViewsCount());
								}	
							}
							break;
		        	}
		        }
	    	}
			// 点赞显示
			List<TopicPraiseRecords> topicPraiseRecordsList=topicData.getTopicPraiseRecordsList();
			// A null or empty praise list hides all five avatars and the count; any other size
			// goes to showPraiseAvatars.
			if (topicPraiseRecordsList==null) {
				praiseAvatar1.setVisibility(View.GONE);
				praiseAvatar2.setVisibility(View.GONE);
				praiseAvatar3.setVisibility(View.GONE);
				praiseAvatar4.setVisibility(View.GONE);
				praiseAvatar5.setVisibility(View.GONE);
				praiseCountText.setVisibility(View.GONE);
			} else {
				if (topicPraiseRecordsList.size()==0) {
					praiseAvatar1.setVisibility(View.GONE);
					praiseAvatar2.setVisibility(View.GONE);
					praiseAvatar3.setVisibility(View.GONE);
					praiseAvatar4.setVisibility(View.GONE);
					praiseAvatar5.setVisibility(View.GONE);
					praiseCountText.setVisibility(View.GONE);
				} else {
					showPraiseAvatars(topicPraiseRecordsList);
				}
			}
		}

 	}
 	
 	/**
 	 * 显示点赞头像
 	 */
 	void showPraiseAvatars(List<TopicPraiseRecords> topicPraiseRecordsList) {
 		// Each case fills the first avatar slots in list order, up to five, and hides the rest, so
 		// a list of 6 shows five avatars. Tags 1 to 5 mark the avatar slots and tag 6 the count
 		// text for praiseClickListener. praiseCountText receives the topic's praise count but is
 		// set GONE in every case. Only sizes 1 to 6 have a case; for a larger list no branch runs
 		// and the avatars keep their previous state.
 		ImageLoader imageLoader=ImageLoader.getInstance();
 		switch (topicPraiseRecordsList.size()) {
 		case 1:
 			praiseAvatar1.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(0).getMembers().getImg(), praiseAvatar1, DisplayOptions.roundedAvatarOptions());
 			praiseAvatar1.setTag(1);
 			praiseAvatar1.setOnClickListener(praiseClickListener);
 			praiseAvatar2.setVisibility(View.GONE);
 			praiseAvatar3.setVisibility(View.GONE);
 			praiseAvatar4.setVisibility(View.GONE);
 			praiseAvatar5.setVisibility(View.GONE);
 			praiseCountText.setVisibility(View.GONE);
 			praiseCountText.setText(String.valueOf(topic.getPraise()));
 			praiseCountText.setTag(6);
 			praiseCountText.setOnClickListener(praiseClickListener);
 			break;
 		case 2:
 			praiseAvatar1.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(0).getMembers().getImg(), praiseAvatar1, DisplayOptions.roundedAvatarOptions());
 			praiseAvatar2.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(1).getMembers().getImg(), praiseAvatar2, DisplayOptions.roundedAvatarOptions());
 			praiseAvatar3.setVisibility(View.GONE);
 			praiseAvatar4.setVisibility(View.GONE);
 			praiseAvatar5.setVisibility(View.GONE);
 			praiseCountText.setVisibility(View.GONE);
 			praiseCountText.setText(String.valueOf(topic.getPraise()));
 			praiseCountText.setTag(6);
 			praiseCountText.setOnClickListener(praiseClickListener);
 			praiseAvatar1.setTag(1);
 			praiseAvatar1.setOnClickListener(praiseClickListener);
 			praiseAvatar2.setTag(2);
 			praiseAvatar2.setOnClickListener(praiseClickListener);
 			break;
 		case 3:
 			praiseAvatar1.setVisibility(View.VISIBLE);
 			praiseAvatar2.setVisibility(View.VISIBLE);
 			praiseAvatar3.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(0).getMembers().getImg(), praiseAvatar1, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(1).getMembers().getImg(), praiseAvatar2, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(2).getMembers().getImg(), praiseAvatar3, DisplayOptions.roundedAvatarOptions());
 			praiseAvatar4.setVisibility(View.GONE);
 			praiseAvatar5.setVisibility(View.GONE);
 			praiseCountText.setVisibility(View.GONE);
 			praiseCountText.setText(String.valueOf(topic.getPraise()));
 			praiseCountText.setTag(6);
 			praiseCountText.setOnClickListener(praiseClickListener);
 			praiseAvatar1.setTag(1);
 			praiseAvatar1.setOnClickListener(praiseClickListener);
 			praiseAvatar2.setTag(2);
 			praiseAvatar2.setOnClickListener(praiseClickListener);
 			praiseAvatar3.setTag(3);
 			praiseAvatar3.setOnClickListener(praiseClickListener);
 			break;
 		case 4:
 			praiseAvatar1.setVisibility(View.VISIBLE);
 			praiseAvatar2.setVisibility(View.VISIBLE);
 			praiseAvatar3.setVisibility(View.VISIBLE);
 			praiseAvatar4.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(0).getMembers().getImg(), praiseAvatar1, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(1).getMembers().getImg(), praiseAvatar2, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(2).getMembers().getImg(), praiseAvatar3, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(3).getMembers().getImg(), praiseAvatar4, DisplayOptions.roundedAvatarOptions());
 			praiseCountText.setVisibility(View.GONE);
 			praiseCountText.setText(String.valueOf(topic.getPraise()));
 			praiseCountText.setTag(6);
 			praiseCountText.setOnClickListener(praiseClickListener);
 			praiseAvatar5.setVisibility(View.GONE);
 			praiseAvatar1.setTag(1);
 			praiseAvatar1.setOnClickListener(praiseClickListener);
 			praiseAvatar2.setTag(2);
 			praiseAvatar2.setOnClickListener(praiseClickListener);
 			praiseAvatar3.setTag(3);
 			praiseAvatar3.setOnClickListener(praiseClickListener);
 			praiseAvatar4.setTag(4);
 			praiseAvatar4.setOnClickListener(praiseClickListener);
 			break;
 		case 5:
 			praiseAvatar1.setVisibility(View.VISIBLE);
 			praiseAvatar2.setVisibility(View.VISIBLE);
 			praiseAvatar3.setVisibility(View.VISIBLE);
 			praiseAvatar4.setVisibility(View.VISIBLE);
 			praiseAvatar5.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(0).getMembers().getImg(), praiseAvatar1, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(1).getMembers().getImg(), praiseAvatar2, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(2).getMembers().getImg(), praiseAvatar3, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(3).getMembers().getImg(), praiseAvatar4, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(4).getMembers().getImg(), praiseAvatar5, DisplayOptions.roundedAvatarOptions());
 			praiseAvatar1.setTag(1);
 			praiseAvatar1.setOnClickListener(praiseClickListener);
 			praiseAvatar2.setTag(2);
 			praiseAvatar2.setOnClickListener(praiseClickListener);
 			praiseAvatar3.setTag(3);
 			praiseAvatar3.setOnClickListener(praiseClickListener);
 			praiseAvatar4.setTag(4);
 			praiseAvatar4.setOnClickListener(praiseClickListener);
 			praiseAvatar5.setTag(5);
 			praiseAvatar5.setOnClickListener(praiseClickListener);
 			praiseCountText.setVisibility(View.GONE);
 			praiseCountText.setText(String.valueOf(topic.getPraise()));
 			praiseCountText.setTag(6);
 			praiseCountText.setOnClickListener(praiseClickListener);
 			break;
 		case 6:
 			praiseAvatar1.setVisibility(View.VISIBLE);
 			praiseAvatar2.setVisibility(View.VISIBLE);
 			praiseAvatar3.setVisibility(View.VISIBLE);
 			praiseAvatar4.setVisibility(View.VISIBLE);
 			praiseAvatar5.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(0).getMembers().getImg(), praiseAvatar1, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(1).getMembers().getImg(), praiseAvatar2, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(2).getMembers().getImg(), praiseAvatar3, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(3).getMembers().getImg(), praiseAvatar4, DisplayOptions.roundedAvatarOptions());
 			imageLoader.displayImage(ServerConfig.baseUrl+topicPraiseRecordsList.get(4).getMembers().getImg(), praiseAvatar5, DisplayOptions.roundedAvatarOptions());
 			praiseAvatar1.setTag(1);
 			praiseAvatar1.setOnClickListener(praiseClickListener);
 			praiseAvatar2.setTag(2);
 			praiseAvatar2.setOnClickListener(praiseClickListener);
 			praiseAvatar3.setTag(3);
 			praiseAvatar3.setOnClickListener(praiseClickListener);
 			praiseAvatar4.setTag(4);
 			praiseAvatar4.setOnClickListener(praiseClickListener);
 			praiseAvatar5.setTag(5);
 			praiseAvatar5.setOnClickListener(praiseClickListener);
 			praiseCountText.setVisibility(View.GONE);
 			praiseCountText.setText(String.valueOf(topic.getPraise()));
 			praiseCountText.setTag(6);
 			praiseCountText.setOnClickListener(praiseClickListener);
 			break;
 		}
		
 	}
	private static HttpUtils getHttpUtils() {
		// Created once and kept in a static field, so all instances of this activity share one
		// client; requests time out after 10 seconds.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(4000);
			// 设置超时时间
			httpUtils.configTimeout(1000 * 10);
			httpUtils.configCurrentHttpCacheExpiry(1000);  // 缓存1秒钟
		}
		return httpUtils;
	}
	

	@Override
	public void onClick(View v) {//返回，分享，点赞，回复等等
		switch (v.getId()) {
		// Clicks on head_lin, tv_nickName and tv_info arrive only if other views register this
		// activity, since bindListeners registers none of them. For head_lin the view carries its
		// kind under head_type and the review under head_date; kind 1 opens InfoDongTaiActivity
		// with no extras, kind 2 opens the friend page with the review author's id, nickname and
		// logo, and any other kind does nothing.
		case R.id.head_lin://评论用户，点击进入动态/好友等等详细信息
			int type = (Integer) v.getTag(R.id.head_type);
            TopicReviewView trv = (TopicReviewView) v.getTag(R.id.head_date);
            if(type==1){
            	Intent in=new Intent(this,InfoDongTaiActivity.class);
            	startActivity(in);
            }else if(type==2){

                String memberid = trv.getMembersId()+"";
                String nickname = trv.getMembersNickName();
                String picture = trv.getMembersLogo();
                Intent intent1 = new Intent();
                intent1.putExtra("memberid", memberid);
                intent1.putExtra("nickname", nickname);
                intent1.putExtra("picture", picture);
                intent1.setClass(getApplicationContext(),
                        FrientDataActivity.class);
                startActivity(intent1);
            }
			break;
		case R.id.lististopImg:
			// Position 0 is the header, so this jumps to the very top.
			reviewListView.setSelection(0);
			if(scrollToTopImage.getVisibility() == View.VISIBLE) {
				scrollToTopImage.setVisibility(View.GONE);
				isTopImageShown = false;
			}
			break;
		case R.id.hottalk_commite_ll://评论，输入框等等
			
			// 显示输入窗口
			inputEdit.setFocusableInTouchMode(true);
			inputEdit.setFocusable(true);
			inputEdit.requestFocus();
			inputEdit.setText("");
			replyMode = 0;
			inputEdit.setHint("评论");
			sendButton.setVisibility(View.VISIBLE);
			replySendButton.setVisibility(View.GONE);
			
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
			
			break;
		case R.id.hottalk_prize_ll:// 点赞
			praiseTopic();
			break;
		case R.id.back_parent_btn:// 返回
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(), 0);
				System.out.println("`````null```````````````");
			}
			// pageFlags 2 finishes without a result; every other flag returns result code 1 to the
			// caller.
			if(pageFlags == 2) {
				finish();
			} else {
				setResult(1);
				finish();
			}	
			break;
		case R.id.repot_tv:// 分享
			// Sharing needs a loaded topic; before a successful load only the toast appears.
			if (topic != null) {
				showShareDialog();
			} else {
				Toast.makeText(HotTalkDetailsActivityNew.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			break;
        case R.id.tv_nickName:// 回复
            // 显示输入窗口
        	commentGroupIndex = Integer.parseInt(v.getTag().toString());
            sendButton.setVisibility(View.GONE);
			replySendButton.setVisibility(View.VISIBLE);
			inputEdit.setText("");
			inputEdit.setHint("回复 " + reviewGroups.get(commentGroupIndex).get(0).getMembersNickName());
			replyMode = 1;
			inputEdit.setFocusableInTouchMode(true);
			inputEdit.setFocusable(true);
			inputEdit.requestFocus();
			
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            break;
        case R.id.tv_info:// 回复
            // 显示输入窗口
        	commentGroupIndex = Integer.parseInt(v.getTag().toString());
            sendButton.setVisibility(View.GONE);
			replySendButton.setVisibility(View.VISIBLE);
			inputEdit.setText("");
			inputEdit.setHint("回复 " + reviewGroups.get(commentGroupIndex).get(0).getMembersNickName());
			replyMode = 1;
			inputEdit.setFocusableInTouchMode(true);
			inputEdit.setFocusable(true);
			inputEdit.requestFocus();
			
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            break;
		}
	}
	
    /**
     * 弹出框背景变暗
     */
    public void dimBackground() {
        // Dims the whole activity window to 40 percent opacity while the share popup is up.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.4f;
        getWindow().setAttributes(wl);

    }
	
	/**
	 * 显示分享对话框
	 */
	private void showShareDialog() {
		
		// A blank title falls back to a fixed name, and blank text to a fixed blurb; longer text
		// is cut to 100 characters plus five dots, so a 150-character text becomes 105 characters.
		// The icon is the topic's first image, or the default share icon when there is none.
		String shareTitle = "";
		String shareText = "";
		String shareIconUrl="http://share.example/upload/share/share.png";
		String shareUrl = "";
		
		if (topic.getTitle() == null || "".equals(topic.getTitle().trim())) {
			shareTitle = "趣享看";
		} else {
			shareTitle = topic.getTitle().toString() + "————趣享看";
		}
		
		if (topic.getInto() == null || "".equals(topic.getInto().toString().trim())) {
			shareText = "趣享看是一款基于移动客户端研发的提供即拍即传、娱乐生活一体化的免费应用程序，使用户可以享受“即拍即得，广告商品拍回家”的互动便民服务。";
		} else {
			if (topic.getInto().toString().length()>100) {
				shareText=topic.getInto().toString().substring(0,100)+".....";
			} else {
				shareText=topic.getInto().toString();
			}
		}
		
		if (topic.getImg()==null||"".equals(topic.getImg())) {
			//显示默认图片
			shareIconUrl="http://share.example/upload/share/share.png";
		}else {
			List<String> imgUrls=UrlUtils.splitUrls(topic.getImg());
			if (imgUrls!=null&&imgUrls.size()>0) {
				shareIconUrl=ServerConfig.baseUrl+imgUrls.get(0);
			}else{
				shareIconUrl="http://share.example/upload/share/share.png";
			}
		}
		
		// The shared link is the server's share page for this topic id.
		shareUrl = ServerConfig.baseUrl + "client/getTopicSharePage?topicId=" + topic.getTopicId();
		
		// 关闭上一个
		if (sharePopup != null) {
			sharePopup.dismiss();
		}

		dimBackground();
		sharePopup = new SharePopupWindow(this);
		sharePopup.setPlatformActionListener(this);
		ShareModel shareModel = new ShareModel();
		shareModel.setImageUrl(shareIconUrl);
		shareModel.setText(shareText);
		shareModel.setTitle(shareTitle);
		shareModel.setUrl(shareUrl);
		sharePopup.setShareContent(shareModel);
		// The popup also receives this activity as its Handler.Callback; the copy case (what 3) in
		// handleMessage is not produced by the three share listener methods here.
		sharePopup.setHandlerCallback(this);
		sharePopup.initView();
		sharePopup.setOnDismissListener(shareDismissListener);
		sharePopup.showAtLocation(rootLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	// 分享视图消失监听器
	PopupWindow.OnDismissListener shareDismissListener = new HotTalkDetailsShareDismissListener(this);
	
	/**
	 * 提交回复
	 */
	private void submitReview() {
		// The member is re-read so a login completed since onResume counts; with no member the
		// user is sent to log in and nothing is posted.
		currentMember = AppPreferences.getMembers(this);
		if (currentMember == null || "".equals(currentMember)) {
			Toast.makeText(HotTalkDetailsActivityNew.this, "请先登录再继续操作...", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(HotTalkDetailsActivityNew.this, LoginActivity.class));
		} else {
			if (!NetworkUtils.isNetworkAvailable(HotTalkDetailsActivityNew.this)) {
				Toast.makeText(HotTalkDetailsActivityNew.this, "没有网络，无法继续操作...", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = null;
				// Only the reply modes build parameters; in mode 0 params stays null. Mode 1
				// answers the head of the group at commentGroupIndex and mode 2 answers the tapped
				// review itself. Mode 3 answers the tapped review's own parent.
				if (replyMode == 1) {
					params = new RequestParams();
					params.addBodyParameter("topicReview.parent.reviewId", reviewGroups.get(commentGroupIndex).get(0).getReviewId() + "");
					params.addBodyParameter("topicReview.topic.topicId", reviewGroups.get(commentGroupIndex).get(0).getTopicReviewId() + "");
					params.addBodyParameter("topicReview.content", inputEdit.getText().toString());
					params.addBodyParameter("topicReview.members.id", currentMember.getId() + "");
				} else if (replyMode == 2) {
					params = new RequestParams();
					params.addBodyParameter("topicReview.parent.reviewId", reviewGroups.get(replyGroupIndex).get(replyItemIndex).getReviewId() + "");
					params.addBodyParameter("topicReview.topic.topicId", reviewGroups.get(replyGroupIndex).get(replyItemIndex).getTopicReviewId() + "");
					params.addBodyParameter("topicReview.content", inputEdit.getText().toString());
					params.addBodyParameter("topicReview.members.id", currentMember.getId() + "");
				} else if (replyMode == 3) {
					params = new RequestParams();
					params.addBodyParameter("topicReview.parent.reviewId", reviewGroups.get(replyGroupIndex).get(replyItemIndex).getParentId() + "");
					params.addBodyParameter("topicReview.topic.topicId", reviewGroups.get(replyGroupIndex).get(replyItemIndex).getTopicReviewId() + "");
					params.addBodyParameter("topicReview.content", inputEdit.getText().toString());
					params.addBodyParameter("topicReview.members.id", currentMember.getId() + "");
				}
				getHttpUtils().send(HttpRequest.HttpMethod.POST, ServerConfig.baseUrl + "client/reportTopicReview", params, new HotTalkDetailsCallback(this));
			}
		}
	}
	
	/**
	 * 处理回复结果
	 * @param result
	 */
	protected void handleReplyResult(String result) {
		// The server answers with a JSON reviewId: -1 means a network error, 0 a failure, and
		// anything else is the new review's id. A body without reviewId throws JSONException,
		// which is printed and skips the keyboard hiding below; a null result does nothing.
		if (result != null) {
			try {
				int reviewId = new JSONObject(result).getInt("reviewId");
				if (reviewId == -1) {
					Toast.makeText(HotTalkDetailsActivityNew.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else if (reviewId == 0) {
					Toast.makeText(HotTalkDetailsActivityNew.this, "回复失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HotTalkDetailsActivityNew.this, "回复成功", Toast.LENGTH_SHORT).show();
					// 将回复的数据显示到评论列表中
					TopicReviewView reviewView = new TopicReviewView();
					// The new entry copies the current member and its target's data and is
					// inserted right after the target, so it appears without a reload. Mode 1
					// inserts at index 1, directly under the group head; modes 2 and 3 insert
					// after the tapped item, so replying to B in [A, B, C] gives [A, B, new, C].
					// Mode 0 has no case, so nothing is inserted.
					switch (replyMode) {
						case 1:
							reviewView.setReviewId(reviewId);
							reviewView.setContent(inputEdit.getText().toString());
							reviewView.setMembersId(currentMember.getId());
							reviewView.setMembersNickName(currentMember.getNickName());
							reviewView.setMembersLogo(currentMember.getImg());
							reviewView.setParentId(reviewGroups.get(commentGroupIndex).get(0).getReviewId());
							reviewView.setParentMembersId(reviewGroups.get(commentGroupIndex).get(0).getMembersId());
							reviewView.setParentMembersLogo(reviewGroups.get(commentGroupIndex).get(0).getMembersLogo());
							reviewView.setParentMembersNickName(reviewGroups.get(commentGroupIndex).get(0).getMembersNickName());
							reviewView.setTopicReviewId(reviewGroups.get(commentGroupIndex).get(0).getTopicReviewId());
							reviewGroups.get(commentGroupIndex).add(1, reviewView);
							reviewAdapter.notifyDataSetChanged();
							break;
		
						case 2:
							reviewView.setReviewId(reviewId);
							reviewView.setContent(inputEdit.getText().toString());
							reviewView.setMembersId(currentMember.getId());
							reviewView.setMembersNickName(currentMember.getNickName());
							reviewView.setMembersLogo(currentMember.getImg());
							reviewView.setParentId(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getReviewId());
							reviewView.setParentMembersId(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getMembersId());
							reviewView.setParentMembersLogo(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getMembersLogo());
							reviewView.setParentMembersNickName(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getMembersNickName());
							reviewView.setTopicReviewId(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getTopicReviewId());
							reviewGroups.get(replyGroupIndex).add(replyItemIndex + 1, reviewView);
							reviewAdapter.notifyDataSetChanged();
							break;
							
						case 3:
							reviewView.setReviewId(reviewId);
							reviewView.setContent(inputEdit.getText().toString());
							reviewView.setMembersId(currentMember.getId());
							reviewView.setMembersNickName(currentMember.getNickName());
							reviewView.setMembersLogo(currentMember.getImg());
							// Mode 3 takes the parent id and parent author from the tapped item,
							// so the new reply points at the same parent the tapped item answers.
							reviewView.setParentId(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getParentId());
							reviewView.setParentMembersId(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getParentMembersId());
							reviewView.setParentMembersLogo(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getParentMembersLogo());
							reviewView.setParentMembersNickName(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getParentMembersNickName());
							reviewView.setTopicReviewId(reviewGroups.get(replyGroupIndex).get(replyItemIndex).getTopicReviewId());
							reviewGroups.get(replyGroupIndex).add(replyItemIndex + 1, reviewView);
							reviewAdapter.notifyDataSetChanged();
							break;
					}
					
					// The box is cleared only after the entry has read its content from it, since
					// no copy of the reply text is kept; replyMode is left as it was.
					inputEdit.setText("");
					inputEdit.setHint("");
				}
				
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				}
				reviewAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 点赞操作
	 */
	private void praiseTopic() {
		// A like goes out as a GET carrying topicId and the member id, and HotTalkPraiseCallback
		// handles the response; currentMember here is the value read in onResume, not re-read.
		if (!NetworkUtils.isNetworkAvailable(HotTalkDetailsActivityNew.this)) {
			Toast.makeText(HotTalkDetailsActivityNew.this, "没有网络，无法继续操作...", Toast.LENGTH_SHORT).show();
		} else {
			if (currentMember != null && !"null".equals(currentMember)) {
				// 已经登录，点赞
				getHttpUtils().send(HttpRequest.HttpMethod.GET,
						ServerConfig.baseUrl
								+ "client/addPraiseTopic?topicId=" + topicId
								+ "&membersId=" + currentMember.getId(), new HotTalkPraiseCallback(this));
			} else {
				// 未登录，登录
				Toast.makeText(HotTalkDetailsActivityNew.this, "请先登录，再继续操作", 1000)
						.show();
				// Not logged in: LoginActivity starts with request code 400.
				startActivityForResult(new Intent(this,LoginActivity.class), 400);
			}
		}

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a review row, unless isItemClickIgnored is set, hides the keyboard and drops
		// back to comment mode.
		if (!isItemClickIgnored) {
			// 隐藏键盘
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(), 0);
			}
			replyMode = 0;
			inputEdit.setHint("评论");
			sendButton.setVisibility(View.VISIBLE);
			replySendButton.setVisibility(View.GONE);
		}
	}
	
	public void reviewClick(View view) {
		// A loaded topic is needed because buildReviewParams reads its id.
		if (topic != null) {
			startReview();
		} else {
			Toast.makeText(HotTalkDetailsActivityNew.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		
	}

    public void startReview() {
		// currentMember comes from the last onResume or submitReview; without it the user goes to
		// log in.
		if (currentMember == null) {
			startActivity(new Intent(this,LoginActivity.class));
		} else {
			MyDialog mDialog = new MyDialog(this);
			if (!NetworkUtils.isNetworkAvailable(this)) {
				mDialog.showInfoDialog("提示", "网络不可用，请检查");
			} else {
				// Captured before the task starts, so the request and the locally added entry both
				// use this same string.
				commentContent = inputEdit.getText().toString();
				new HotTalkDetailsLoadTask(this).execute(new Void[0]);
			}
			
			
			
		}             
    }
    
    /**
     * 构建评论提交参数并提交
     */
	final String buildReviewParams() {
		// Nine file slots, all null, go to the upload helper along with the form fields, and the
		// helper's response string is returned; currentMember is re-read here and must not be
		// null.
		File[] files = new File[9];
		Map<String, String> map = new HashMap<String, String>();
		map.put("topicReview.topic.topicId", String.valueOf(topic.getTopicId()));
		map.put("topicReview.content", commentContent);
		currentMember = AppPreferences.getMembers(this);
		map.put("topicReview.members.id", String.valueOf(currentMember.getId()));
		
		Logger.logInfo("HotTalkDetailsActivityNew", "`````````map`````````````"+map.toString());
		return HttpUtil.uploadImages("reportTopicReview", map, files);
	}
	
	/**
	 * 处理评论返回结果
	 * 
	 * @param result
	 */
	final void handleReviewResult(String result) {
		// A null result shows a network-error dialog and hides the keyboard; the text stays in the
		// box for another try.
		if (result == null) {
			new MyDialog(this).showInfoDialog("提示", "网络异常");
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			}
			return;
		} else {
			int reviewId = 0;
			// Unparsable JSON or a missing key leaves reviewId at 0, which is reported like a
			// server failure; -1 also counts as a failure here.
			try {
				JSONObject jsonObject = new JSONObject(result);
				reviewId = jsonObject.getInt("reviewId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (reviewId == 0 || reviewId == -1) {
				// 评论失败
				new MyDialog(HotTalkDetailsActivityNew.this).showInfoDialog("提示", "评论失败！");
			} else {
				Toast.makeText(HotTalkDetailsActivityNew.this, "评论成功", Toast.LENGTH_LONG).show();
				// 评论成功
				// 更新留言列表
				List<TopicReviewView> reviewGroup = new ArrayList<TopicReviewView>();
				TopicReviewView reviewView = new TopicReviewView();
				reviewView.setContent(commentContent);
				reviewView.setReleaseDate("刚刚");
				reviewView.setMembersId(currentMember.getId());
				reviewView.setMembersLogo(currentMember.getImg());
				reviewView.setMembersNickName(currentMember.getNickName());
				reviewView.setTopicReviewId(topic.getTopicId());
				reviewView.setReviewId(reviewId);
				
				reviewGroup.add(reviewView);
				reviewGroups.add(reviewGroup);
				
				reviewAdapter.notifyDataSetChanged();
				
				inputEdit.setText("");
				inputEdit.setHint("");
				
				// 跳转到评论最底部
				reviewListView.setSelection(reviewAdapter.getCount());
				
				// The counter is bumped locally instead of reloading, and both texts update, so 4
				// becomes "5" and "(5)".
				topic.setReview(topic.getReview() + 1);
				commentCountText.setText(topic.getReview() + "");
				commentCountText2.setText("(" + topic.getReview() + ")");
				
				// Only pageFlags 1 notifies the list page, with type 1 and the caller's position
				// so it can update that entry.
				if (pageFlags == 1) {
					// 广播通知主页面
					Intent intent2 = new Intent("com.galrovio.main.HotTalkActivity.BroadcastReceiver");
					intent2.putExtra("type", 1);
					intent2.putExtra("position", position);
					sendBroadcast(intent2);
				}
				
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				}
			}
		}
	}
	
	/**
	 * 回复消息处理器
	 */
	public class ReplyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Created in showTopic with the no-argument constructor, so messages run on the UI
			// thread. arg1 is the group and arg2 the item in reviewGroups; what 3 and 5 set mode
			// 2, a reply to that review named by its author, and what 4 sets mode 3, named by the
			// review's parent author. Other codes are ignored.
			super.handleMessage(msg);
			switch(msg.what) {
				case 3:
					sendButton.setVisibility(View.GONE);
					replySendButton.setVisibility(View.VISIBLE);
					inputEdit.setText("");
					inputEdit.setFocusableInTouchMode(true);
					inputEdit.setFocusable(true);
					inputEdit.requestFocus();
					
					inputEdit.setHint("回复 " + reviewGroups.get(msg.arg1).get(msg.arg2).getMembersNickName());
					replyMode = 2;
					
					replyGroupIndex = msg.arg1;
					replyItemIndex = msg.arg2;
					
					if (inputMethodManager == null) {
						inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
					break;
					
				case 4:
					sendButton.setVisibility(View.GONE);
					replySendButton.setVisibility(View.VISIBLE);
					inputEdit.setText("");
					inputEdit.setHint("回复 " + reviewGroups.get(msg.arg1).get(msg.arg2).getParentMembersNickName());
					inputEdit.setFocusableInTouchMode(true);
					inputEdit.setFocusable(true);
					inputEdit.requestFocus();
					
					replyMode = 3;
					
					replyGroupIndex = msg.arg1;
					replyItemIndex = msg.arg2;
					
					if (inputMethodManager == null) {
						inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
					break;
					
				case 5:
					sendButton.setVisibility(View.GONE);
					replySendButton.setVisibility(View.VISIBLE);
					inputEdit.setText("");
					inputEdit.setHint("回复 " + reviewGroups.get(msg.arg1).get(msg.arg2).getMembersNickName());
					inputEdit.setFocusableInTouchMode(true);
					inputEdit.setFocusable(true);
					inputEdit.requestFocus();
					
					replyMode = 2;
					
					replyGroupIndex = msg.arg1;
					replyItemIndex = msg.arg2;
					
					if (inputMethodManager == null) {
						inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
					break;
			}
		}
		
	}
	
	/**
	 * Serves the prebuilt pageImages views; each view is its own page key, so isViewFromObject
	 * compares identity. Because the array is read live, showTopic sets a new adapter whenever it
	 * rebuilds the array.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageImages[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageImages[position]);
			return pageImages[position];
		}
		
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int pos) {
			// Every dot is first set to the selected drawable and all but pos are then reset, so
			// only dot pos stays selected; with 3 dots and pos 1, dot 1 is highlighted.
			for (int i = 0; i < pageDots.length; i++) {
				pageDots[i].setBackgroundResource(R.drawable.alert_bg_level0_1);
				if (pos != i) {
					pageDots[i].setBackgroundResource(R.drawable.alert_bg_level0);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}
	
	/**
	 * 输入监听器，根据是否输入了内容改变按钮的状态，只有输入了内容才能点击按钮提交
	 */
	public class ReviewTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Tests the field's trimmed text, so whitespace-only input disables both send buttons;
			// both are toggled together, whichever one is visible.
			if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
				sendButton.setBackgroundResource(R.drawable.bg_textview_normal);
				sendButton.setTextColor(getResources().getColor(R.color.btn_send_color_black));
				replySendButton.setTextColor(getResources().getColor(R.color.btn_send_color_black));
				replySendButton.setBackgroundResource(R.drawable.bg_textview_normal);
				sendButton.setEnabled(false);
				replySendButton.setEnabled(false);
			} else {
				sendButton.setBackgroundResource(R.drawable.bg_textview_focused);
				replySendButton.setBackgroundResource(R.drawable.bg_textview_focused);
				sendButton.setEnabled(true);
				replySendButton.setEnabled(true);
				sendButton.setTextColor(getResources().getColor(R.color.btn_send_color_white));
				replySendButton.setTextColor(getResources().getColor(R.color.btn_send_color_white));
			}
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// 取消分享
		Message msg = new Message();
		// The three share callbacks only post a what code through UIHandler with this activity as
		// the callback, leaving popup dismissal and toasts to handleMessage: 0 is cancel, 1
		// success with the action in arg2 and the platform in obj, and 2 error.
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// 分享成功
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// 分享失败
		Message msg = new Message();
		msg.what = 2;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every branch dismisses the share popup if one exists; false is returned, reporting the
		// message as not consumed.
		switch (msg.what) {
		case 0:
			// 取消
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;

		case 1:
			// 成功
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			Toast.makeText(HotTalkDetailsActivityNew.this, "分享成功", Toast.LENGTH_SHORT).show();
			break;

		case 2:
			// 错误
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			Toast.makeText(HotTalkDetailsActivityNew.this, "分享失败", Toast.LENGTH_SHORT).show();
			break;

		
		case 3:
			// 复制
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			Toast.makeText(HotTalkDetailsActivityNew.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			// Before Honeycomb only android.text.ClipboardManager exists, while later versions use
			// ClipData with a label; both copy the same download link.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText("http://download.example/download/download-app.html");
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("趣享看下载地址", "http://download.example/download/download-app.html");
               clipboard.setPrimaryClip(clip);
            }
			break;
			
		default:
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		}
		
		return false;
	}
	/**
	 * 监听滚动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// TOUCH_SCROLL marks a finger drag, and fling clears it, so onScroll reacts only while the
		// user is dragging. Settling at position 0 hides the arrow.
		switch(scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (reviewListView.getFirstVisiblePosition() == 0) {
				// 滚动到了顶部 
				scrollToTopImage.setVisibility(View.GONE);
				isTopImageShown = false;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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
		// lastScrollY holds the first visible position, not pixels. Dragging from position 5 to 3
		// shows the arrow, from 3 to 7 hides it, and the value is updated only while dragging.
		if (isScrolling) {
			// 向上滚动
			if (firstVisibleItem > lastScrollY) {
				Log.d("dc", "上滑");
				if(scrollToTopImage.getVisibility() == View.VISIBLE) {
					scrollToTopImage.setVisibility(View.GONE);
					isTopImageShown = false;
				}
			} 
			
			// 向下滚动
			if (firstVisibleItem < lastScrollY) {
				Log.d("dc", "下滑");
				if(scrollToTopImage.getVisibility() == View.GONE) {
					scrollToTopImage.setVisibility(View.VISIBLE);
				}
			}
			if (firstVisibleItem != lastScrollY) {
				lastScrollY = firstVisibleItem;
			}
		}
		
		
		
	}
	@Override
	public void onBackPressed() {
		// setResult has to come before the activity finishes, so it runs ahead of
		// super.onBackPressed.
		if(pageFlags != 2) {
			setResult(1);
		}
		super.onBackPressed();
		if(pageFlags == 2) {
			finish();
		} else {
			setResult(1);
			finish();
		}	
	}
	
	/**
	 * Fetches the topic on a background thread and passes the result to showTopic on the UI
	 * thread.
	 */
	private class TopicLoadTask extends AsyncTask<String, Void, TopicView> {
		
		@Override
		protected TopicView doInBackground(String... key) {
			TopicView result = loadTopicData(key);
			return result;
		}
		
		@Override
		protected void onCancelled(TopicView result) {
			onLoadCancelled(result);
		}
		
		@Override
		protected void onPostExecute(TopicView result) {
			onLoadFinished(result);
		}
		
		@Override
		protected void onPreExecute() {
			// 显示等待对话框
			if (!isRefreshing) {
				showLoadingDialog();
			}
			super.onPreExecute();
		}
		
		/**
		 * 耗时操作，加载话题信息
		 */
		protected TopicView loadTopicData(String... key) {
			TopicView topic = null;
			// Any exception yields null, which showTopic treats as nothing loaded.
			try {
				topic = TopicApi.getTopicDetails(topicId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return topic;
		}
		
		protected void onLoadCancelled(TopicView result) {
			// 隐藏等待对话框
			if (loadingDialog != null && !isRefreshing) {
				loadingDialog.dismiss();
			}
			super.onCancelled();
		}
		
		protected void onLoadFinished(TopicView result) {
			// 隐藏等待对话框
			if (loadingDialog != null && !isRefreshing) {
				loadingDialog.dismiss();
			}
			showTopic(result);
			super.onPostExecute(result);
		}
		
	}

	
}
