/*
 * Lists the members the signed-in user follows, loaded a page at a time from MembersApi, with a
 * keyword search box. LoadFriendsTask sends userId, page and searchKey. With no key each page is
 * appended to the shared friends list; with a key the result replaces the list. DeleteFriendTask
 * cancels the follow for deleteFriendId and, on result code 8, removes the row at
 * selectedPosition, so both fields must be set before deleteFriend runs. Clearing the search text
 * resets paging and reloads the full list, and a result with a positive success extra reloads from
 * page 1.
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

import com.galrovio.adapter.MemberAdapter;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人
 */

public class MyFocusFriendActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView; // 我关注的人的列表
	private LinearLayout returnLayout, emptyLayout, focusButtonLayout ; // 返回按钮、空列表提示、关注按钮
	List<Members> friends = null; // 我关注的人的列表，搜索出来的关注列表
	MemberAdapter friendAdapter;
	private View clearButton;
	EditText searchEdit; // 搜索文本框
	String searchKey = ""; // 查询的关键词
	private Button searchButton; // 开始查询按钮
	/**
	 * Stays 0 when no member is stored in preferences.
	 */
	private int userId; // 当前用户ID
	/**
	 * Page sent with each request; incremented only by scroll paging and reset to 1 by clearing
	 * the search or by a successful returned result.
	 */
	int page = 1;
	/**
	 * Set when a page comes back null or holds fewer than 10 members; stops further scroll paging.
	 */
	private boolean noMoreData = false;
	private boolean loading = false;
	// 加载网络数据时的加载对话框
	private ProgressDialog progressDialog = null;
	// 加载朋友列表的异步任务
	private LoadFriendsTask loadFriendsTask;
	// 删除好友的异步任务
	private DeleteFriendTask deleteFriendTask;

	String pendingKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_focus_friend);
		// 创建一个空的朋友列表
		friends = new ArrayList<Members>();
		// 注册控件
		initViews();
		// 加载朋友圈列表
		loadFriendsIfEmpty();
		// 注册监听器事件
		bindListeners();

	}
	// 第一步，注册控件
	private void initViews() {
		Members member = AppPreferences.getMembers(this);
		// Without a stored member, userId keeps its default value.
		if (member != null) {
			userId = member.getId();
		}
		emptyLayout = (LinearLayout) findViewById(R.id.friend_linear);
		focusButtonLayout = (LinearLayout) findViewById(R.id.my_focus_friend_button2);
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		listView = (ListView) findViewById(R.id.my_focus_friend_listview1);// 创建好友数据视图
		searchEdit = (EditText) findViewById(R.id.my_focus_friend_edittext1);// 搜索文本框

		SearchTextWatcher searchTextWatcher = new SearchTextWatcher();
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchButton = (Button) findViewById(R.id.my_focus_button3);
		// 创建好友列表适配器
		friendAdapter = new MemberAdapter(this, friends,
				profileListener, deleteListener);
		listView.setAdapter(friendAdapter);
		listView.setOnScrollListener(this);
		// 中部清除搜索框按钮
		clearButton = (LinearLayout) findViewById(R.id.clear_layout);
		clearButton.setOnClickListener(new FocusFriendClearSearchListener(this));

	}
	
	/**
	 * 注册按钮监听器
	 */
	private void bindListeners() {
		// These listener fields are assigned by field initializers when the activity is
		// constructed, so they are non-null here even though they are declared further down.
		focusButtonLayout.setOnClickListener(focusListener);
		returnLayout.setOnClickListener(backListener);
		searchButton.setOnClickListener(searchListener);
	}

	private void loadFriendsIfEmpty() {
		// Loads only when the list is empty; onActivityResult clears the list first so that this
		// check passes.
		if (friends == null || friends.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				MyDialog dialog = new MyDialog(this);
				dialog.showInfoDialog("提示", "网络不可用，请检查");
			} else {
				loadFriends();
			}
		}
	}

	// 加载朋友圈
	final void loadFriends() {
		// Set before execute rather than waiting for the task, so a scroll event in between cannot
		// start a second load.
		loading = true;
		loadFriendsTask = new LoadFriendsTask();
		loadFriendsTask.execute(new String[0]);
	}

	private void showLoadingDialog() {
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true,
				true);
	}

	private class LoadFriendsTask extends
			AsyncTask<Object, Object, List<Members>> {
		@Override
		protected List<Members> doInBackground(Object... params) {
			// execute(new String[0]) passes a String array as the varargs array, so this cast
			// holds.
			return requestFriends((String[]) params);
		}

		@Override
		protected void onPostExecute(List<Members> result) {
			onFriendsLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			// Only the first page blocks the screen with a dialog.
			if (page == 1)
				showLoadingDialog();
			super.onPreExecute();
		}

		protected List<Members> requestFriends(String... params) {
			loading = true;
			Logger.logError("MyFocusFriendActivity", "key值为：" + searchKey);
			return MembersApi.getFriends(userId, page, searchKey);
		}

		protected void onFriendsLoaded(List<Members> result) {
			loading = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// With no search key the page is added to the paged list; a search result replaces the
			// list instead.
			if (searchKey == "") {
				appendFriends(result);
			} else {
				showFriends(result);
			}
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	public void showFriends(List<Members> result) {
		// A null result leaves the list and the views unchanged.
		if (result != null) {
			friends.clear();
			friends.addAll(result);
			if (friends.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);// 隐藏搜索结果
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			friendAdapter.notifyDataSetChanged();
		}
	}

	private void appendFriends(List<Members> result) {
		try {
			// Null marks the end of the data. On page 1 the list is emptied first. Example: page 1
			// returns 10 giving 10 rows with more to come; page 2 returns 4 giving 14 rows and
			// sets noMoreData.
			if (result == null) {
				noMoreData = true;
			} else {
				if (page == 1)
					friends.clear();

				friends.addAll(result);
				if (friends.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				friendAdapter.notifyDataSetChanged();

				if (result.size() < 10) {
					noMoreData = true;
				}
			}
		} catch (Exception e) {

		}
	}

	// 返回结果成功时重新加载列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent or a success extra of 0 leaves the list untouched.
		if (data != null && data.getIntExtra("success", 0) > 0) {
			page = 1;
			friends.clear();
			loadFriendsIfEmpty();
		}
	}
	
	final void deleteFriend() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog dialog = new MyDialog(this);
			dialog.showInfoDialog("提示", "网络不可用，请检查!");
		} else {
			deleteFriendTask = new DeleteFriendTask();
			deleteFriendTask.execute(new String[0]);
		}
	}
	/**
	 * Row index removed from friends when a delete succeeds.
	 */
	int selectedPosition;
	private class DeleteFriendTask extends
			AsyncTask<Object, Object, com.galrovio.base.Result> {
		@Override
		protected com.galrovio.base.Result doInBackground(Object... params) {
			return requestDelete((String[]) params);
		}

		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			onDeleteDone(result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		protected com.galrovio.base.Result requestDelete(String... params) {
			// Cancels the follow from userId to deleteFriendId.
			return MembersApi.cancelAttention(deleteFriendId,
					userId);
		}

		protected void onDeleteDone(com.galrovio.base.Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleDeleteResult(result);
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
	 * Id of the member whose follow is cancelled by DeleteFriendTask.
	 */
	int deleteFriendId;
	private void handleDeleteResult(com.galrovio.base.Result result) {
		// A null result or code 0 means failure, code 8 means success, and any other code also
		// shows the failure dialog.
		if (result != null && result.getCode() != 0) {
			if (result.getCode() == 8) {// 返回成功标志
				Toast.makeText(getApplicationContext(), "删除好友成功！", Toast.LENGTH_LONG).show();
				friends.remove(selectedPosition);
				// 更新界面
				if (friends.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);// 隐藏搜索结果
				} else {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				friendAdapter.notifyDataSetChanged();
			} else {
				MyDialog dialog = new MyDialog(this);
				dialog.showInfoDialog("提示", "删除好友失败！");
			}
		} else {
			MyDialog dialog = new MyDialog(this);
			dialog.showInfoDialog("提示", "删除好友失败！");
		}
	}

	/**
	 * 文本框的监听事件
	 */
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Empty text hides the clear button, disables search, resets paging and searchKey, and
			// reloads the full list from page 1.
			if (!TextUtils.isEmpty(s)) {
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
					searchButton.setBackgroundResource(R.drawable.bg_textview_normal);
					searchButton.setEnabled(false);
					page = 1;
					searchKey = "";
					reloadFriends();
				} else {
					// Any text enables the search button; the search itself starts only from
					// searchListener.
					searchButton.setBackgroundResource(R.drawable.bg_textview_focused);
					searchButton.setEnabled(true);
					clearButton.setVisibility(View.VISIBLE);
				}
			} else {
				clearButton.setVisibility(View.GONE);
				//清除搜索之后，页码重置
				page = 1;
				noMoreData = false;
				searchKey = "";
				searchButton.setEnabled(false);
				searchButton.setBackgroundResource(R.drawable.bg_textview_normal);
				reloadFriends();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	public void reloadFriends() {
		// Unlike loadFriendsIfEmpty this loads whatever the list holds; with page at 1,
		// appendFriends empties the list before adding.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog dialog = new MyDialog(this);
			dialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			loadFriends();
		}
	}

	// 查看其它用户信息的点击事件
	private View.OnClickListener profileListener = new FocusFriendCancelClickListener(
			this);
	// 取消关注朋友的监听事件
	private View.OnClickListener deleteListener = new FocusFriendItemClickListener(
			this);
	// 搜索按钮事件
	private View.OnClickListener searchListener = new FocusFriendSearchClickListener(
			this);

	// 关注按钮事件
	private View.OnClickListener focusListener = new FocusFriendAddClickListener(
			this);

	// 返回按钮事件
	private View.OnClickListener backListener = new FocusFriendFinishListener(
			this);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (view.getLastVisiblePosition() == view.getCount() - 1) {

			// Scroll paging applies only to the unfiltered list.
			if (!loading && !noMoreData && searchKey == "") {

				if (NetworkUtils.isNetworkAvailable(this)) {
					page++;
					loadFriends();
				} else {
					Toast.makeText(this, "没有网络，无法加载更多...", 1000).show();
				}

			}
		}
	}

	// 返回
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	@Override
	protected void onDestroy() {
		if (loadFriendsTask != null) {
			// cancel(true) makes the task call onCancelled instead of onPostExecute, so no result
			// reaches views of the destroyed activity.
			loadFriendsTask.cancel(true);
		}
		if (deleteFriendTask != null) {
			deleteFriendTask.cancel(true);
		}
		// Dismissed here too, since a dialog left showing would outlive its window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// 清空图片内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
