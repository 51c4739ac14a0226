/*
 * Hot-topic list screen that, on resume, fetches a first page of topics and an advertisement
 * carousel, shows them in a list whose header is the carousel with a search box or the search box
 * alone, and loads further pages when the user drags at the bottom of the list. LoadTopicsTask and
 * SearchTopicsTask call TopicApi in the background and write into the shared topics list that
 * HotTalkAdapter renders after notifyDataSetChanged. The fields page, noMoreData and isLoadingPage
 * control paging, and loading controls pull-to-refresh. Many package-private fields are handed,
 * through this activity, to the listener and handler classes created in field initialisers.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrovio.adapter.AdvPageAdapter;
import com.galrovio.adapter.HotTalkAdapter;
import com.galrovio.api.TopicApi;
import com.galrovio.base.Advertisement;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.image.DisplayOptions;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.ChildViewPager;
import com.galrovio.utils.HttpUtilsHelper;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ObjectSerializer;
import com.galrovio.utils.RefreshableView;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.ViewListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HotTalkActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ChildViewPager.OnSingleTouchListener, RefreshableView.OnRefreshListener {

	public static int pageSize = 1000;

	ViewListView listView;
	RefreshableView refreshView;
	View rootView, adHeaderView, searchHeaderView;
	Button stolenButton, otherButton, colorButton;
	private Button hiddenButton, reportButton;
	ChildViewPager adViewPager;
	private RelativeLayout viewPageLayout;
	private LinearLayout closeAdLayout;
	LinearLayout clearLayout;
	LinearLayout topLayout;
	EditText searchEditText;
	private ImageView searchIcon;
	PopupWindow reportPopup, secondaryPopup;
	/**
	 * Holds one indicator view per ad page; showAdvertisements rebuilds it only when the ad count
	 * is not exactly one.
	 */
	ImageView[] dots = null;
	List<View> adViews = null;
	/**
	 * The ad page last selected; onAdClick uses it to choose which advertisement to open.
	 */
	public int currentAdIndex;
	private LoadTopicsTask loadTopicsTask;
	HotTalkAdapter topicAdapter;
	public Members currentMember;
	TopicView topic;
	List<Advertisement> advertisements;
	List<TopicView> topics = new ArrayList<TopicView>();
	AdvPageAdapter adPagerAdapter = null;
	private LinearLayout pageIndicator;
	/**
	 * The page-change listener and nextAdPage both update this with atomic operations, and
	 * showAdvertisements can start a separate auto-scroll thread.
	 */
	public AtomicInteger adIndex = new AtomicInteger();
	boolean adAutoScrollEnabled = true;
	/**
	 * Set by onRefresh while a refresh is in progress; while it is true, another refresh only
	 * sends message 2.
	 */
	boolean loading = false;
	/**
	 * Set once a page returns null or fewer than 10 rows, after which dragging at the bottom no
	 * longer asks for the next page.
	 */
	boolean noMoreData = false;
	/**
	 * True from loadTopics until onTopicsLoaded, so a second drag at the bottom cannot start
	 * another page request meanwhile.
	 */
	private boolean isLoadingPage = false;
	/**
	 * One-based page number sent to TopicApi; onRefresh resets it to 1 and paging increments it.
	 */
	int page = 1;
	private ProgressDialog progressDialog = null;
	SearchTopicsTask searchTask;
	public int selectedPosition = 0;
	private boolean isTouchScrolling = false;
	private int lastFirstVisible = 0;
	SearchTextWatcher searchWatcher;
	private HttpUtils httpUtils;
	/**
	 * Static, so its value lasts across instances of this activity within the process; onRefresh
	 * reloads ads only while it is false.
	 */
	static boolean adsLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view and rootView are two separate inflations of the same layout;
		// findViewById in initViews finds views in the content view, not in rootView.
		setContentView(R.layout.activity_hottalk);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_hottalk,
				null);
		// Matches only broadcasts with this exact action string; onDestroy unregisters it.
		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.galrovio.main.HotTalkActivity.BroadcastReceiver"));
		initViews();
		// The header methods attach this watcher to whichever search box they set up.
		searchWatcher = new SearchTextWatcher();
	}

	private void setupSearchHeader() {
		// The search header is inflated once and reused, so later calls only repeat the lookups
		// and the list re-attachment.
		if (searchHeaderView == null) {
			searchHeaderView = LayoutInflater.from(this).inflate(
					R.layout.viewpage, null);
		}
		viewPageLayout = (RelativeLayout) searchHeaderView
				.findViewById(R.id.viewPageLayout);
		// Hides the carousel and its indicator row, leaving only the search box in this header.
		viewPageLayout.setVisibility(View.GONE);
		((LinearLayout) searchHeaderView.findViewById(R.id.viewGroup))
				.setVisibility(View.GONE);
		searchEditText = (EditText) searchHeaderView
				.findViewById(R.id.hottalk_et);
		searchEditText.addTextChangedListener(searchWatcher);
		searchIcon = (ImageView) searchHeaderView.findViewById(R.id.hottalk_iv);
		searchIcon.setOnClickListener(clickListener);
		// Both possible headers are removed first so that the list ends up with exactly one.
		if (adHeaderView != null) {
			listView.removeHeaderView(adHeaderView);
		}
		if (searchHeaderView != null) {
			listView.removeHeaderView(searchHeaderView);
		}
		listView.addHeaderView(searchHeaderView);
		// The adapter is set again after the header is added; older ListView versions accept
		// headers only before an adapter is set.
		listView.setAdapter(topicAdapter);
		clearLayout = (LinearLayout) searchHeaderView
				.findViewById(R.id.clear_layout);
		clearLayout.setOnClickListener(new HotTalkClearSearchClickListener(this));
	}

	public void initViews() {
		listView = (ViewListView) findViewById(R.id.hottalk_listview);
		// The adapter receives the topics list itself, so any later change to topics shows after
		// notifyDataSetChanged.
		topicAdapter = new HotTalkAdapter(this, clickListener, topics,
				mainHandler, itemClickListener);
		listView.setOnItemClickListener(this);
		refreshView = (RefreshableView) findViewById(R.id.refresh_view_topic);
		refreshView.setOnRefreshListener(this, 4);
		listView.setOnScrollListener(this);
		topLayout = (LinearLayout) findViewById(R.id.lististopLin);
		// This layout is the bar shown during a downward drag; onScroll and onScrollStateChanged
		// switch its visibility.
		topLayout.setOnClickListener(new HotTalkScrollTopClickListener(this));
	}

	@Override
	protected void onResume() {
		// The member is read again on each resume, so a login made on another screen is picked up.
		currentMember = AppPreferences.getMembers(this);
		// Only data that is still empty is fetched, so returning from another screen does not
		// reload a list that is already filled.
		loadData();
		super.onResume();
	}

	public void loadData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (advertisements == null || advertisements.size() == 0) {
				loadAdvertisements();
			}
			if (topics == null || topics.size() == 0) {
				loadTopics();
			}
		} else {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private HttpUtils getHttpUtils() {
		// Created once and reused, with 4000 ms timeouts and GET responses cached for 1000 ms.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(4000);
			httpUtils.configTimeout(4000);
			httpUtils.configCurrentHttpCacheExpiry(1000L);
		}
		return httpUtils;
	}

	public void loadAdvertisements() {
		getHttpUtils().send(
				HttpRequest.HttpMethod.GET,
				ServerConfig.serverUrl + "client/listAdPositionId",
				new HotTalkAdvertisementCallback(this));
	}

	public void loadTopics() {
		// Set before the task starts so the scroll check in onScrollStateChanged sees a page
		// already in progress.
		isLoadingPage = true;
		loadTopicsTask = new LoadTopicsTask();
		loadTopicsTask.execute();
	}

	final void showAdvertisements() {
		// The ad header is inflated and wired once; later calls reuse it and only rebuild the
		// pages and dots.
		if (adHeaderView == null) {
			adHeaderView = LayoutInflater.from(this).inflate(R.layout.viewpage,
					null);
			searchEditText = (EditText) adHeaderView
					.findViewById(R.id.hottalk_et);
			searchEditText.addTextChangedListener(this.searchWatcher);
			searchIcon = (ImageView) adHeaderView.findViewById(R.id.hottalk_iv);
			searchIcon.setOnClickListener(clickListener);
			viewPageLayout = (RelativeLayout) adHeaderView
					.findViewById(R.id.viewPageLayout);
			viewPageLayout.setVisibility(View.VISIBLE);
			pageIndicator = (LinearLayout) adHeaderView
					.findViewById(R.id.viewGroup);
			adViewPager = (ChildViewPager) adHeaderView
					.findViewById(R.id.hottalk_viewpager);
			adViewPager.setVisibility(View.VISIBLE);
			closeAdLayout = (LinearLayout) adHeaderView
					.findViewById(R.id.closeAdv);
			closeAdLayout.setOnClickListener(new HotTalkHeaderRemoveClickListener(this));
		}
		pageIndicator.removeAllViews();
		adViews = new ArrayList<View>();
		// One centre-cropped image per ad, loaded from the server base URL joined with the ad's
		// image path.
		for (int i = 0; i < advertisements.size(); i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					ServerConfig.serverUrl + advertisements.get(i).getImgUrl(),
					imageView, DisplayOptions.defaultOptions());
			adViews.add(imageView);
		}
		// With one ad there is no indicator row; for example, 3 ads give 3 dots with the first
		// highlighted.
		if (advertisements.size() != 1) {
			dots = new ImageView[adViews.size()];
			for (int i = 0; i < adViews.size(); i++) {
				// Each dot is 25 by 25 pixels with 5-pixel side margins.
				LayoutParams txtParams = new LayoutParams(25, 25);
				txtParams.setMargins(5, 0, 5, 0);
				ImageView txtView = new ImageView(this);
				txtView.setLayoutParams(txtParams);
				txtView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				txtView.setPadding(30, 10, 10, 30);
				txtView.setAlpha(0.7f);
				dots[i] = txtView;
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.alert_bg_level0_1);
				} else {
					dots[i].setBackgroundResource(R.drawable.alert_bg_level0);
				}
				pageIndicator.addView(dots[i]);
			}
		}
		adPagerAdapter = new AdvPageAdapter(adViews);
		adViewPager.setAdapter(adPagerAdapter);
		adViewPager.setOnPageChangeListener(new PageChangeListener());
		adViewPager.setOnSingleTouchListener(this);
		adViewPager.setOnTouchListener(new HotTalkAdPagerTouchListener(this));
		if (adHeaderView != null) {
			listView.removeHeaderView(adHeaderView);
		}
		if (searchHeaderView != null) {
			listView.removeHeaderView(searchHeaderView);
		}
		// The adapter is detached before addHeaderView so the header can be added on ListView
		// versions that need headers added before the adapter.
		if (listView.getAdapter() != null) {
			listView.setAdapter(null);
		}
		listView.addHeaderView(adHeaderView);
		// Auto-scroll starts only when there are at least two pages, and each call of this method
		// starts a new thread.
		if (adViews != null && adViews.size() > 1) {
			new Thread(new HotTalkAutoScrollRunnable(this)).start();
		}
		listView.setAdapter(topicAdapter);
		topicAdapter.notifyDataSetChanged();
	}

	private final class PageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the atomic index and currentAdIndex equal to the page that is showing.
			adIndex.getAndSet(position);
			currentAdIndex = position;
			// The result is that the dot at position is highlighted and all others are plain; with
			// 4 dots and position 2, dots 0, 1 and 3 are plain.
			for (int i = 0; i < dots.length; i++) {
				dots[position]
						.setBackgroundResource(R.drawable.alert_bg_level0_1);
				if (position == i) {

				} else {
					dots[i].setBackgroundResource(R.drawable.alert_bg_level0);
				}
			}
		}

	}

	private void nextAdPage() {
		// Moves to the next page and wraps past the last dot; with 3 dots the index goes from 2 to
		// 3 and then back to 0.
		adIndex.incrementAndGet();
		if (adIndex.get() > dots.length - 1) {
			adIndex.getAndAdd(-(dots.length));
		}
		try {
			// Blocks the calling thread for 5 seconds, so this must not run on the UI thread; an
			// interrupt just ends the wait early.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver is not registered, so the call is wrapped
			// and any exception is only printed.
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super.onDestroy then unregisters the base connectivity receiver and clears the image
		// caches.
		super.onDestroy();
	}

	PopupWindow.OnDismissListener popupDismissListener = new HotTalkPopupDismissListener(this);

	public void showReportDialog() {
		// Dismissing an earlier popup first means only one report menu is on screen at a time.
		if (reportPopup != null) {
			reportPopup.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_dialog, null);
		reportButton = (Button) view.findViewById(R.id.btn_cancel);
		colorButton = (Button) view.findViewById(R.id.btn_cance3);
		stolenButton = (Button) view.findViewById(R.id.btn_cance4);
		otherButton = (Button) view.findViewById(R.id.btn_cance5);
		hiddenButton = (Button) view.findViewById(R.id.btn_cance2);
		((Button) view.findViewById(R.id.btn_cance6)).setOnClickListener(clickListener);
		// The layout's buttons are reused: one is hidden, one is relabelled as the title, and
		// three are relabelled as report reasons that go to the shared click listener.
		hiddenButton.setVisibility(View.GONE);
		reportButton.setText("举报");
		colorButton.setText("图片带有色情或政治内容 ");
		colorButton.setOnClickListener(clickListener);
		stolenButton.setText("盗用他人图 ");
		stolenButton.setOnClickListener(clickListener);
		otherButton.setText("其他原因");
		otherButton.setOnClickListener(clickListener);

		reportPopup = new PopupWindow(this);
		reportPopup.setContentView(view);
		reportPopup.setTouchable(true);
		reportPopup.setOutsideTouchable(false);
		reportPopup.setFocusable(true);
		// A focusable PopupWindow on older Android versions needs a non-null background before the
		// back key can dismiss it.
		reportPopup.setBackgroundDrawable(new BitmapDrawable());
		reportPopup.setWidth(LayoutParams.MATCH_PARENT);
		reportPopup.setHeight(LayoutParams.WRAP_CONTENT);
		reportPopup.setAnimationStyle(R.style.popuStyle);
		// Dims the whole activity window to alpha 0.4 while the popup is open.
		dimBackground();
		reportPopup.setOnDismissListener(popupDismissListener);
		reportPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		reportPopup.update();

	}

	public void dimBackground() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
	}

	View.OnClickListener clickListener = new HotTalkMenuClickListener(this);

	Handler refreshHandler = new HotTalkRefreshHandler(this);

	void searchTopics(String key) {
		// Without a network, a dialog is shown and no task is started.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			searchTask = new SearchTopicsTask();
			searchTask.execute(key);
		}
	}

	public void reportTopic(String content) {
		// The member is read again here because the user may have logged in or out since the last
		// resume.
		currentMember = AppPreferences.getMembers(this);
		if (reportPopup != null) {
			reportPopup.dismiss();
		}
		// If no user is logged in, the login screen opens and no report is sent.
		if (currentMember == null) {
			this.startActivity(new Intent(this, LoginActivity.class));
		} else {
			// topic must already hold the topic being reported, because it is read here without a
			// null check.
			if (currentMember.getId() == topic.getUserId()) {
				Toast.makeText(this, "不能举报自己", Toast.LENGTH_SHORT).show();
			} else {
				// The reply is handled by mainHandler and not here.
				HttpUtilsHelper.sendGetRequest(ServerConfig.serverUrl
						+ "client/reportTopic?topicReport.reportId="
						+ currentMember.getId()
						+ "&topicReport.isReportId="
						+ topic.getUserId()
						+ "&topicReport.topicId="
						+ topic.getTopicId() + "&content=" + content,
						mainHandler);
			}
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new HotTalkItemClickListener(this);
	
	//进入详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a header row does not open anything.
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		Bundle bundle = new Bundle();
		// One row is subtracted for a header; with one header, row 3 maps to topics index 2.
		if (listView.getHeaderViewsCount() == 0) {
			bundle.putInt("photoid", topics.get(position).getTopicId());//话题ID
			bundle.putInt("position", position);
			selectedPosition = position;
		} else if (listView.getHeaderViewsCount() > 0) {
			bundle.putInt("photoid", topics.get(position - 1).getTopicId());
			bundle.putInt("position", position - 1);
			selectedPosition = position - 1;
		}
		bundle.putInt("pageFlags", 1);
		// The browse count shown in the list is raised by one before the detail screen opens.
		topics.get(selectedPosition).setBrowse(topics.get(selectedPosition).getBrowse()+1);//浏览次数
		Intent intent = new Intent(this,HotTalkDetailsActivityNew.class);//进入详情页面
		intent.putExtra("bundle", bundle);
		// Request code 1 is the code that onActivityResult checks.
		startActivityForResult(intent, 1);
	}

	class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// arg1 codes are 1 when the box is emptied, 2 when text is only inserted, and 3 when
			// text is only deleted; typing one letter into an empty box sends 2, and a replacement
			// that both deletes and inserts sends nothing.
			if (s.length() == 0) {
				Message msg = searchHandler.obtainMessage();
				msg.arg1 = 1;
				searchHandler.sendMessage(msg);
			} else if (before == 0 && count > 0) {
				Message msg = searchHandler.obtainMessage();
				msg.arg1 = 2;
				msg.obj = s.toString();
				searchHandler.sendMessage(msg);
			} else if (before > 0 && count == 0) {
				Message msg = searchHandler.obtainMessage();
				msg.arg1 = 3;
				msg.obj = s.toString();
				searchHandler.sendMessage(msg);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	Handler searchHandler = new HotTalkEventHandler(this);

	private void showProgress() {
		// An indeterminate spinner that the user can cancel.
		progressDialog = ProgressDialog.show(this, null, "数据加载中...", true, true);
	}

	private class LoadTopicsTask extends AsyncTask<String, Integer, List<TopicView>> {

		@Override
		protected List<TopicView> doInBackground(String... params) {
			return loadTopicsInBackground(params);
		}

		@Override
		protected void onPostExecute(List<TopicView> result) {
			onTopicsLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			// The spinner shows only for the first load into an empty list, not while paging.
			if (page == 1 && topics.size() == 0) {
				showProgress();
			}
			super.onPreExecute();
		}

		protected List<TopicView> loadTopicsInBackground(String... params) {
			List<TopicView> topicViews = null;
			try {
				// Any exception leaves the result null, which showTopics treats as the end of the
				// data.
				topicViews = TopicApi.listTopicsForFriends(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return topicViews;
		}

		protected void onTopicsLoaded(List<TopicView> topicViews) {
			// Cleared before the rows are shown, so the next drag at the bottom can request
			// another page.
			isLoadingPage = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			showTopics(topicViews);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}

	}

	/**
	 * Page 1 replaces the list and later pages are appended to it; fewer than 10 rows, or null,
	 * stops further paging.
	 */
	private void showTopics(List<TopicView> data) {
		try {
			if (data == null) {
				noMoreData = true;
			} else {
				if (page == 1) {
					topics.clear();
				}
				topics.addAll(data);
				// initViews does not attach the adapter, so on the first load it is attached here.
				if (listView.getAdapter() == null) {
					listView.setAdapter(topicAdapter);
				}
				topicAdapter.notifyDataSetChanged();
				if (data.size() < 10) {
					noMoreData = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SearchTopicsTask extends AsyncTask<String, Void, List<TopicView>> {
		/**
		 * This is true only when the API call throws; a null result without an exception still
		 * goes to updateTopics.
		 */
		private boolean searchFailed = false;

		@Override
		protected List<TopicView> doInBackground(String... params) {
			return searchInBackground(params);
		}

		@Override
		protected void onPostExecute(List<TopicView> result) {
			onSearchResult(result);
		}

		protected List<TopicView> searchInBackground(String... params) {
			List<TopicView> topicViews = null;
			try {
				topicViews = TopicApi.searchTopics(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				searchFailed = true;
			}
			return topicViews;
		}

		protected void onSearchResult(List<TopicView> topicViews) {
			// After a failure, the current list is left as it was and only a toast is shown.
			if (searchFailed) {
				Toast.makeText(HotTalkActivity.this, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			updateTopics(topicViews);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING://滑动时
			isTouchScrolling = false;
			break;
		case SCROLL_STATE_TOUCH_SCROLL://拖动时
			isTouchScrolling = true;
			// Paging is checked when a drag starts with the last row visible, and that count
			// includes header rows.
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !isLoadingPage && !noMoreData) {
					// page is raised before the task starts, so its background call asks for the
					// new page, for example 2 after 1.
					page++;
					loadTopics();
				}
			}
			break;
		case SCROLL_STATE_IDLE:
			// The back-to-top bar is hidden once the list rests at its first row.
			if (listView.getFirstVisiblePosition() == 0) {
				if (topLayout.getVisibility() == View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Direction is tracked only during a finger drag, not during a fling.
		if (isTouchScrolling) {
			// When the first visible row moves down the list the bar is hidden, and when it moves
			// back up the bar is shown.
			if (firstVisibleItem > lastFirstVisible) {
				Log.d("dc", "上滑");
				if (topLayout.getVisibility() == View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				}
			}
			if (firstVisibleItem < lastFirstVisible) {
				Log.d("dc", "下滑");
				if (topLayout.getVisibility() == View.GONE) {
					topLayout.setVisibility(View.VISIBLE);
				}
			}
			if (firstVisibleItem != lastFirstVisible) {
				lastFirstVisible = firstVisibleItem;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Message codes sent to refreshHandler are 3 for no network, 1 with the first-page result,
		// and 2 when a refresh is already running.
		if (!NetworkUtils.isNetworkAvailable(HotTalkActivity.this)) {
			Message msg = new Message();
			msg.what = 3;
			refreshHandler.sendMessage(msg);
		} else {
			if (!loading) {
				loading = true;
				page = 1;
				// The first page is fetched directly in this method and not in an AsyncTask.
				List<TopicView> topicViews = TopicApi
						.listTopicsForFriends(page);
				// loading is cleared here only for a null result; after a non-null result it stays
				// true until something else clears it.
				if (topicViews == null)
					loading = false;
				if (!adsLoaded) {
					loadAdvertisements();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = topicViews;
				refreshHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				refreshHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Replaces the list as showTopics does for page 1, but without reattaching the adapter.
	 */
	private void updateTopics(List<TopicView> data) {
		try {
			// A null result keeps the current list and only stops paging.
			if (data == null) {
				noMoreData = true;
			} else {
				if (data.size() < 10) {
					noMoreData = true;
				}
				topics.clear();
				topics.addAll(data);
				topicAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the responses to the report request and the messages the adapter sends.
	 */
	Handler mainHandler = new HotTalkMessageHandler(this);

	final Handler loadHandler = new HotTalkPagerHandler(this);

	/**
	 * Registered in onCreate for the action string of this activity and unregistered in onDestroy.
	 */
	BroadcastReceiver broadcastReceiver = new HotTalkBroadcastReceiver(this);
	
	
	//跳转到广告页面
	@Override
	public void onAdClick() {
		// currentAdIndex is kept up to date by the page-change listener, and it starts at 0 before
		// any page change.
		Advertisement advertisement = advertisements.get(currentAdIndex);
		// An external-link ad opens the web view only when it has a non-empty content path, and
		// the whole ad is passed along in serialized form.
		if (advertisement.getType() == "外链"
				|| "外链".equals(advertisement.getType())) {
			if (advertisement.getContentPath() != null
					&& !"".equals(advertisement.getContentPath())) {
				Intent intent = new Intent(this,
						WebViewActivity.class);
				intent.putExtra("page", "HotTalkActivity");
				intent.putExtra("content",
						ObjectSerializer.serializeObject(advertisement));
				intent.putExtra("url", advertisement.getContentPath());
				this.startActivity(intent);
			}
		} else if (advertisement.getType() == "活动"
				|| "活动".equals(advertisement.getType())) {
			// An event ad needs a logged-in member, and it opens only when the event id is zero or
			// more.
			if (AppPreferences.getMembers(this) != null) {
				if (advertisement.getActivityId() >= 0) {
					Intent intent = new Intent(this,
							ActiveDetailsActivityNew.class);
					intent.putExtra("activityId", advertisement.getActivityId());
					this.startActivity(intent);
				}
			} else {
				Toast.makeText(this, "请先登录，再继续操作", 1000).show();
				this.startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the detail screen started by onItemClick, when that screen returns result
		// code 1.
		if (requestCode == 1 && resultCode == 1) {
			topics.get(selectedPosition).setBrowse(
					topics.get(selectedPosition).getBrowse());
			topicAdapter.notifyDataSetChanged();
		}
	}
}
