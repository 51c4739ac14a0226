/*
 * Shows a paged list of members the logged-in user does not yet follow, lets the user follow one,
 * and counts successful follows for the caller. LoadFriendsTask fetches a page from MembersApi
 * using userId, currentPage and keyword. With an empty keyword the page is appended; otherwise it
 * replaces the list. Scrolling to the end and letting the list come to rest requests the next
 * page, unless a load is running, the last page was short or a keyword is set. FollowFriendTask
 * sends friendId and, on success, removes the row at position.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galrovio.adapter.FocusFriendAdapter;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StayFocusFriendActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private ListView listView;
	private LinearLayout returnLayout;
	private Button searchButton;
	/**
	 * Stays 0 when AppPreferences returns no stored member.
	 */
	private int userId;

	EditText searchEdit;

	FocusFriendAdapter adapter;

	/**
	 * Created in onCreate before initViews hands it to the adapter, so it must exist by then.
	 * Later code only clears and refills it and never reassigns it.
	 */
	List<Members> friends = null;

	ImageLoader imageLoader;

	String searchText;
	/**
	 * An empty keyword means plain paging mode. Any other value makes loads replace the list and
	 * stops scroll paging.
	 */
	String keyword = "";

	/**
	 * Page number sent to the server, starting at 1. Page 1 also clears the list before appending
	 * and shows the progress dialog.
	 */
	int currentPage = 1;
	/**
	 * Incremented on each successful follow and returned to the caller under "success" when
	 * leaving by back.
	 */
	int followedCount = 0;

	/**
	 * Set when a page comes back empty or with fewer than 10 entries. It is reset only when the
	 * search text becomes empty.
	 */
	private boolean noMoreData = false;
	/**
	 * Set on the UI thread before the task starts and cleared in onPostExecute, so no second page
	 * load starts while one is running.
	 */
	private boolean loading = false;
	/**
	 * Set by onScroll when the last row is visible, and consumed and cleared by
	 * onScrollStateChanged when it starts the next page.
	 */
	private boolean atListEnd = false;

	private LoadFriendsTask loadTask;
	private ProgressDialog progressDialog = null;
	private FollowFriendTask followTask;
	private LinearLayout clearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stay_focus_friend);

		friends = new ArrayList<Members>();
		imageLoader = ImageLoader.getInstance();
		initViews();

		// friends is still empty here, so the first page is always requested when the network is
		// available.
		loadIfNeeded();

		bindListeners();
	}

	private void initViews() {
		Members loginMember = AppPreferences.getMembers(this);
		if (loginMember != null) {
			userId = loginMember.getId();
		}
		returnLayout = (LinearLayout) this.findViewById(R.id.returnLin);
		searchButton = (Button) this.findViewById(R.id.stay_focus_button3);
		searchEdit = (EditText) this
				.findViewById(R.id.stay_focus_friend_edittext1);
		listView = (ListView) this.findViewById(R.id.stay_focus_friend_listview1);
		adapter = new FocusFriendAdapter(this, friends, imageLoader,
				followListener,detailListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
		clearLayout.setOnClickListener(new ClearSearchClickListener(this));
	}

	private void bindListeners() {
		SearchTextWatcher stext = new SearchTextWatcher();
		searchEdit.addTextChangedListener(stext);
		returnLayout.setOnClickListener(returnListener);
		searchButton.setOnClickListener(searchListener);
	}

	private void loadIfNeeded() {
		if (friends == null || friends.size() == 0) { // 如果数据为空，请先执行加载数据操作
			if (!NetworkUtils.isNetworkAvailable(this)) {
				new MyDialog(this)
						.showInfoDialog("提示", "网络不可用，请检查");
			} else {
				this.startLoadFriends();
			}
		}
	}

	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once.
	 * The task reads its inputs from fields, so the argument array is empty.
	 */
	final void startLoadFriends() {
		loadTask = new LoadFriendsTask();
		String[] args = new String[] {};
		loadTask.execute(args);
	}

	private void showLoading() {
		// The dialog is indeterminate and cancelable, so the user can dismiss it while the task
		// keeps running.
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...",
				true, true);
	}

	/**
	 * Replaces the whole list with the search results. A null result leaves the current rows
	 * untouched.
	 */
	public void showSearchResults(List<Members> results) {
		if (results != null) {
			friends.clear();
			friends.addAll(results);
			adapter.notifyDataSetChanged();
		}
	}

	private void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Example: page 1 returning 10 members clears the list and fills it, and noMoreData stays
	 * false. Page 2 returning 4 appends them and sets noMoreData, which stops scroll paging. A
	 * null or empty page only sets noMoreData.
	 */
	private void appendFriends(List<Members> result) {
		try {
			if (result == null || result.size() == 0) {
				this.noMoreData = true;
				return;
			}
			if (this.currentPage == 1) {
				this.friends.clear();
			}
			this.friends.addAll(result);
			adapter.notifyDataSetChanged();
			if (result.size() < 10) {
				this.noMoreData = true;
			}
		} catch (Exception ex) {

		}
	}

	final void startFollow() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this)
					.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			followTask = new FollowFriendTask();
			String[] args = new String[] {};
			followTask.execute(args);
		}
	}

	private void onFollowResult(Result result) {
		// Code 7 counts as success, while null, 0 and 2 show a failure dialog. Any other code
		// shows nothing.
		if (result == null || result.getCode() == 0) {
			new MyDialog(StayFocusFriendActivity.this).showInfoDialog(
					"提示", "关注好友失败！");
		} else if (result.getCode() == 7) {
			Toast.makeText(getApplicationContext(), "关注好友成功！",
					Toast.LENGTH_LONG).show();
			this.followedCount++;
			// position is an int, so this calls remove by index. It must be set to a valid row
			// before startFollow runs.
			friends.remove(this.position);
			adapter.notifyDataSetChanged();
		} else if (result.getCode() == 2) {
			new MyDialog(StayFocusFriendActivity.this).showInfoDialog(
					"提示", "关注好友失败！");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible row is the last item. For example, first 5 plus 5 visible
		// equals 10 total. An empty list never counts as the end.
		if ((visibleItemCount + firstVisibleItem) == totalItemCount
				&& totalItemCount > 0) {
			this.atListEnd = true;
			Logger.logError("StayFocusFriendActivity",
					"onScrollview.getLastVisiblePosition() = "
							+ view.getLastVisiblePosition());
			Logger.logError("StayFocusFriendActivity",
					"onScrollview.getCount() = " + view.getCount());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling stops, so a fling past the end triggers one request
		// instead of many.
		if (this.atListEnd && scrollState == SCROLL_STATE_IDLE) {
			if (!this.loading && !this.noMoreData && this.keyword == "") {
				if (NetworkUtils.isNetworkAvailable(this)) {
					// The page advances only when a request actually starts, so a missing network
					// leaves currentPage unchanged for the next try.
					this.currentPage++;
					Logger.logError("StayFocusFriendActivity",
							"currPage = " + this.currentPage);
					// 没有在加载时，同时也没有到头
					this.atListEnd = false;
					startLoadFriends();
				} else {
					Toast.makeText(this, "没有网络，无法继续加载更多...", 1000).show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("success", this.followedCount);
		// The caller receives result code 100 with followedCount under "success".
		setResult(100, intent);
		this.finish();
		super.onBackPressed();
	}

	private View.OnClickListener returnListener = new ReturnResultClickListener(this);
	private View.OnClickListener followListener = new MemberItemClickListener(this);
	private View.OnClickListener detailListener = new AddFriendClickListener(this);
	private View.OnClickListener searchListener = new FriendSearchClickListener(this);
	int position;
	String friendId;

	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			// ImageLoader.getInstance returns a shared instance, so this clears the memory cache
			// for every screen using it.
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	private class LoadFriendsTask extends
			AsyncTask<String, Integer, List<Members>> {
		@Override
		protected void onPreExecute() {
			// Set on the UI thread, so a scroll event arriving before the background work starts
			// already sees a load in progress.
			loading = true;
			if (currentPage == 1) {
				showLoading();
			}

			super.onPreExecute();
		}

		@Override
		protected List<Members> doInBackground(String... params) {
			List<Members> member = null;
			// Runs off the UI thread and reads currentPage and keyword as they are when it starts.
			member = MembersApi.getUnattentedMembers(userId, currentPage,
					keyword);
			return member;
		}

		@Override
		protected void onPostExecute(List<Members> result) {
			loading = false;
			hideLoading();
			// The keyword decides whether the result is appended as a page or replaces the list as
			// search results.
			if(keyword == ""){
				appendFriends(result);
			}else{
				showSearchResults(result);
			}
			
		}

		@Override
		protected void onCancelled() {
			hideLoading();
			super.onCancelled();
		}

	}

	private class FollowFriendTask extends AsyncTask<String, Integer, Result> {
		@Override
		protected void onPreExecute() {
			showLoading();
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(String... params) {
			// friendId must be set before startFollow. The background call reads it from the
			// field.
			return MembersApi.addAttention(userId, friendId);
		}

		@Override
		protected void onPostExecute(Result result) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			onFollowResult(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text enables the search button and shows the clear control. Empty text
			// returns to unfiltered paging from page 1 and reloads.
			if (!TextUtils.isEmpty(s)) {
				if (s.length() != 0) {
					searchButton
							.setBackgroundResource(R.drawable.bg_textview_focused);
					searchButton.setEnabled(true);
					clearLayout.setVisibility(View.VISIBLE);
				} else {
					clearLayout.setVisibility(View.GONE);
					currentPage = 1;
					keyword = "";
					searchButton.setEnabled(false);
					searchButton
							.setBackgroundResource(R.drawable.bg_textview_normal);
					reloadFriends();
				}
			} else {
				clearLayout.setVisibility(View.GONE);
				currentPage = 1;
				// Clearing noMoreData lets scroll paging resume after the reload.
				noMoreData = false;
				keyword = "";
				searchButton.setEnabled(false);
				searchButton.setBackgroundResource(R.drawable.bg_textview_normal);
				reloadFriends();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Callers set currentPage and keyword first, because this only checks the network and starts a
	 * load.
	 */
	public void reloadFriends() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(StayFocusFriendActivity.this).showInfoDialog(
					"提示", "网络不可用，请检查");
		} else {
			startLoadFriends();
		}
	}
}
