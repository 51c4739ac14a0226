/*
 * Shows a paged list of activities for the city field, fetched through ActivityApi on a background
 * AsyncTask and appended to the list behind ActivityListAdapter. onResume loads the first page
 * only while the list is empty. onScrollStateChanged asks for the next page at the bottom of the
 * list, and the loading and loadEnd flags stop overlapping or past-the-end loads. Tapping a row
 * opens ActiveDetails for a logged-in member and LoginActivity otherwise. Pull-to-refresh fetches
 * page 1 into a handler message.
 */
package com.galrovio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.ActivityListAdapter;
import com.galrovio.api.ActivityApi;
import com.galrovio.base.Activities;
import com.galrovio.base.Members;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.RefreshableView;
import com.galrovio.utils.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 主页面模块二
public class MainAll extends Activity implements OnScrollListener,
		OnItemClickListener,RefreshableView.PullToRefreshListener {
	// 搜索信息--关键字,城市
	private String keyword = "";
	private String city = "";
	RefreshableView refreshView;

	// 集体活动模块
	private ListView listView = null;
	/**
	 * The same list object is given to ActivityListAdapter in initViews, and pages are added to it
	 * in place before notifyDataSetChanged.
	 */
	List<Activities> activities = null;
	ActivityListAdapter adapter = null;

	// 分页数据源
	private int pageIndex = 1;
	/**
	 * Set when a page is null or shorter than 10 items, and nothing in this class clears it.
	 */
	boolean loadEnd = false;
	private boolean loading = false;

	// 判断用户是否自动登录
	private Members currentUser = null;

	private ProgressDialog progressDialog = null;
	private LoadTask loadTask;

	// 下载网络图片
	private ImageLoader imageLoader;

	private Handler handler = new MainAllHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_all);
		SysApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		
		activities = new ArrayList<Activities>();
		
		initViews();
	}

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.main_all_listview);
		refreshView = (RefreshableView) findViewById(R.id.refresh_view_all);
		adapter = new ActivityListAdapter(this, activities);
		// A 10-pixel grey header takes list position 0, so adapter item i sits at position i+1.
		TextView addView=new TextView(this);
		addView.setHeight(10);
		addView.setBackgroundColor(Color.rgb(237, 237, 237));
		listView.addHeaderView(addView);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// The second argument is a per-screen id: 1 here, 0 in MainLocal and 2 in MainRecommend.
		refreshView.setOnRefreshListener(this,1);
	}

	public void loadDataIfEmpty() {
		if (activities == null || activities.size() == 0) {
			// 开始加载活动
			startLoading();
		}
	}

	private void startLoading() {
		// With no network only the dialog appears and no task starts, so loading stays false and a
		// later scroll can retry.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog dialog = new MyDialog(this);
			dialog.showMessage("提示", "网络不可用，请检查");
		} else {
			// loading stays true from here until deliverResult clears it on the UI thread. This
			// blocks a second scroll-triggered load.
			loading = true;
			loadTask = new LoadTask();
			loadTask.execute(new String[0]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Undoes the header offset: tapping the header gives pos 0, position -1, and nothing
		// happens.
		int position = pos - 1;
		if (position < 0) {
			return;
		}
		currentUser = AppPreferences.getMembers(this);
		if (currentUser == null) {
			// 需要登录，跳转到登录界面
			Toast.makeText(this, "请登录后，再进行操作", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// 查看活动详情
			int activityId = activities.get(position).getActivityId();
			Intent intent = new Intent(this, ActiveDetails.class);
			intent.putExtra("activityId", activityId + "");

			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// ListView.getCount includes the header, so with 10 activities this fires once row 10 is
		// the last visible row.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading
				&& !loadEnd) {
			// pageIndex advances only when the network is up; otherwise startLoading shows its
			// dialog and the same page is asked for next time.
			if (NetworkUtils.isNetworkAvailable(this)) {
				pageIndex = pageIndex + 1;
			}
			startLoading();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentUser = AppPreferences.getMembers(this);
		loadDataIfEmpty();
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, null, "数据加载中...", true, true);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		
		super.onDestroy();
	}

	/**
	 * Runs on the UI thread from deliverResult. A page shorter than 10 ends paging, e.g. 7 items
	 * sets loadEnd while exactly 10 allows one more request.
	 */
	private void appendActivities(List<Activities> result) {
		try {
			if (result == null) {
				loadEnd = true;
			} else {
				activities.addAll(result);
				adapter.notifyDataSetChanged();
				if (result.size() < 10) {
					loadEnd = true;
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * onPreExecute shows the dialog for page 1, doInBackground fetches page pageIndex off the UI
	 * thread, and onPostExecute passes the list to deliverResult on the UI thread.
	 */
	private class LoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return loadActivities((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((List<Activities>) result);
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 1) {
				showProgressDialog();
			}

			super.onPreExecute();
		}

		protected List<Activities> loadActivities(String... params) {
			List<Activities> result = null;

			result = ActivityApi.getActivityList(city, pageIndex);

			return result;
		}

		protected void deliverResult(List<Activities> result) {
			// Cleared before the append so scroll paging can resume once this page is delivered.
			loading = false;

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			appendActivities(result);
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
	 * Calls ActivityApi for page 1 directly and sends the list to handler as what 1, or sends what
	 * 2 with no network; finishRefreshing is called only in the network branch.
	 */
	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// 2.网络判断，发送消息给主线程弹出对话框
			Message message2 = new Message();
			message2.what = 2;
			handler.sendMessage(message2);
		} else {
			// 3.远程获取数据
			List<Activities> activities = ActivityApi.getActivityList(city, 1);
			// 4.向主线程发消息
			Message message = new Message();
			message.what = 1;
			message.obj = activities;
			handler.sendMessage(message);
			
			// 5.结束下拉刷新控件
			refreshView.finishRefreshing();
		}
	}
}
