/*
 * Shows a paged list of activities for one city, chosen in onCreate from the stored city name,
 * then from the stored member, then from a fixed default. Pages come from ActivityApi on a
 * background AsyncTask and are appended to the list behind ActivityListAdapter. onResume loads the
 * first page while the list is empty, and onScrollStateChanged asks for the next page at the
 * bottom, with loading and loadEnd guarding against overlap and past-the-end requests. Tapping a
 * row opens ActiveDetails for a logged-in member or LoginActivity otherwise, and pull-to-refresh
 * fetches page 1 into a handler message.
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
import android.util.Log;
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
import com.galrovio.utils.ActivityIdHolder;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.RefreshableView;
import com.galrovio.utils.SyncImageLoader;
import com.galrovio.utils.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//主页面模块一，当前定位城市附近活动
public class MainLocal extends Activity implements OnScrollListener,
		OnItemClickListener,RefreshableView.PullToRefreshListener {
	private ListView listView;
	private RefreshableView refreshView;
	
	// 定位当前城市
	private String city = null;

	// 活动数据源
	List<Activities> activities = null;
	ActivityListAdapter adapter = null;

	// 分页数据源
	private int pageIndex = 1;
	/**
	 * While true, scroll events start no new load.
	 */
	private boolean loading = false;
	/**
	 * Set when a page is null or shorter than 10 items; nothing here resets it.
	 */
	boolean loadEnd = false;

	// 异步加载图片
	private SyncImageLoader syncImageLoader;

	// 判断是否自动登录
	private Members currentUser = null;

	private LoadTask loadTask;
	private ProgressDialog progressDialog = null;

	private int scrollPosition;
	
	private Handler handler = new MainLocalHandler(this);
	
	// 下载网络图片
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_local);
		SysApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		this.syncImageLoader = new SyncImageLoader(this);
		activities = new ArrayList<Activities>();
		currentUser = AppPreferences.getMembers(this);
		
		city = AppPreferences.getCityName(getApplicationContext());
		// When no city name is stored, the member's city is used, but only if that member's
		// getAddress is non-null.
		if (city == null || "".equals(city)) {
			System.out.println("定位失败，进入个人中心的地区部分碰运气");
			if (currentUser != null) {
				if (currentUser.getAddress() != null) {
					city = currentUser.getCity();
					System.out.println("个人中心的地区碰运气成功，使用个人中心的地址");
				}
			}
		}
		// Checked again because the fallback can still leave city null or empty, e.g. when no
		// member is stored.
		if (city == null || "".equals(city)) {
			city = "深圳市";
			System.out.println("位置始终没有确定，只能用默认的深圳市");
		}

		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.main_local_listview);
		refreshView = (RefreshableView) findViewById(R.id.refresh_view_local);
		
		TextView addView=new TextView(this);
		addView.setHeight(10);
		addView.setBackgroundColor(Color.rgb(237, 237, 237));
		// The header is added before setAdapter, which older Android versions require, and it
		// shifts every item down one position.
		listView.addHeaderView(addView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		adapter = new ActivityListAdapter(this, activities);
		listView.setAdapter(adapter);
		// Refresh id 0 for this screen; MainAll uses 1 and MainRecommend 2.
		refreshView.setOnRefreshListener(this,0);
	}

	public void loadDataIfEmpty() {
		if (activities == null || activities.size() == 0) {
			// 开始加载活动
			startLoading();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each return, so a login made on LoginActivity is seen by onItemClick.
		currentUser = AppPreferences.getMembers(this);
		loadDataIfEmpty();
	}

	private void startLoading() {

		// With no network only the dialog shows and loading is untouched, because only
		// onPreExecute sets it.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog dialog = new MyDialog(this);
			dialog.showMessage("提示", "网络不可用，请检查");
		} else {
			loadTask = new LoadTask();
			loadTask.execute(new String[0]);
		}
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, null, "数据加载中...", true, true);
	}

	/**
	 * Each page is appended to what is already shown. A null result or fewer than 10 items ends
	 * paging.
	 */
	private void appendActivities(List<Activities> result) {
		try {
			if (result != null) {
				
				Log.v("resultProcess", "result不为空");
				activities.addAll(result);
				adapter.notifyDataSetChanged();
				if (result.size() < 10) {
					loadEnd = true;
				}
			} else {
				loadEnd = true;
			}
		} catch (Exception ex) {

		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		System.out.println(pos);
		int position = pos - 1;
		// Login is checked before the position, so an unlogged tap even on the header opens
		// LoginActivity. For a logged-in member, the header (position -1) and entries with a
		// negative id are ignored. The short-circuit keeps activities.get from being called with
		// -1.
		if (currentUser == null) {
			// 需要登录，跳转到登录界面
			Toast.makeText(this, "请登录后，再进行操作", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (position < 0 || activities.get(position).getActivityId() < 0) {

		} else {
			// 查看活动详情
			int activityId = activities.get(position).getActivityId();
			Intent intent = new Intent(this, ActiveDetails.class);
			// The id is passed through ActivityIdHolder and as the string extra "activityId" that
			// ActiveDetails reads.
			ActivityIdHolder.setActivityId(activityId + "");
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

		// getCount counts the header, so with 10 activities this waits for row 10 to be the last
		// visible one.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading
				&& !loadEnd) {
			// pageIndex advances only with a network; if startLoading finds none, the same page is
			// requested on the next scroll.
			if (NetworkUtils.isNetworkAvailable(this)) {
				pageIndex = pageIndex + 1;
			}
			startLoading();
		}
	}
	
	/**
	 * onPreExecute sets loading and shows the dialog for page 1, loadActivities fetches page
	 * pageIndex for city off the UI thread, and deliverResult appends the result on the UI thread.
	 */
	private class LoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// startLoading is the only caller of execute and passes an empty String array, so this
			// cast holds.
			return loadActivities((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((List<Activities>) result);
		}

		@Override
		protected void onPreExecute() {

			// Set on the UI thread before the background fetch. deliverResult clears it on the UI thread.
			loading = true;

			if (pageIndex == 1) {
				showProgressDialog();
			}

			super.onPreExecute();
		}

		protected List<Activities> loadActivities(String... params) {
			List<Activities> result = null;

			// Reads city and pageIndex as they are when the background thread runs.
			result = ActivityApi.getActivityList(city, pageIndex);

			System.out.println("List<Activities>是否为空" + (result == null));
			return result;
		}

		protected void deliverResult(List<Activities> result) {
			// Cleared before the dialog and the append so the next scroll can start a load.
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

	@Override
	public void onRefresh() {
		// 远程获取数据
		List<Activities> activities = ActivityApi.getActivityList(city, 1);
		Log.e("refresh", "获取远程数据成功---1");
		// 4.向主线程发消息
		Message message = new Message();
		message.what = 1;
		// This local list shadows the activities field and goes only into message.obj; the field
		// is not changed here.
		message.obj = activities;
		handler.sendMessage(message);
		Log.e("refresh", "向主线程发消息---2");
		
		// 5.结束下拉刷新控件
		refreshView.finishRefreshing();
		Log.e("refresh", "结束下拉刷新控件---4");
		
	}

	@Override
	protected void onDestroy() {
		// Clears the memory cache of the ImageLoader singleton before the activity is destroyed.
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
}
