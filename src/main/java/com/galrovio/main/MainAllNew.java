/*
 * Lists all activities in pages, appending a page on bottom scroll and supporting pull-to-refresh.
 * loadIfEmpty fetches only when the list is empty. Paging state uses page, loading and noMoreData,
 * and a short or null page ends paging. Tapping an item requires a stored member; without one it
 * opens the login screen.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

//主页面全部活动
public class MainAllNew extends BaseActivity implements AbsListView.OnScrollListener,
	AdapterView.OnItemClickListener,RefreshableView.OnRefreshListener{
	private ListView listView;
	List<Activities> activities = null;
	ActivityListAdapter adapter;  
	private Members member;
	// 正在读取信息对话框
	private ProgressDialog progressDialog = null;	
	private LoadActivitiesTask loadTask;
	// 当前页标
	private int page = 1;
	// 是否没有更多数据
	boolean noMoreData = false;
	// 是否正在加载
	private boolean loading = false;
	private String memberId;
	RefreshableView refreshView;
	private Handler handler = new MainAllNewHandler(MainAllNew.this);	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activenew);
		activities = new ArrayList<Activities>();
		initViews();
	}
	private void initViews(){
		listView = (ListView)findViewById(R.id.active_lv);
		refreshView = (RefreshableView) findViewById(R.id.refresh_view_activity);
		// This screen is registered as the refresh listener together with an id value.
		refreshView.setOnRefreshListener(this, 100);
		adapter = new ActivityListAdapter(this,activities);		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
	}
	public void loadIfEmpty() {
		if (activities == null || activities.size() == 0) {
			loadData();
		}
	}
	private void loadData(){
		if (!NetworkUtils.isNetworkAvailable(MainAllNew.this)) {
			MyDialog dialog = new MyDialog(MainAllNew.this);
			dialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			// loading is set only when a task actually starts, which the scroll handler relies on
			// to undo its page increment.
			loading = true;
			loadTask = new LoadActivitiesTask();
			loadTask.execute();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		// Re-reads the member at tap time, so a login made meanwhile takes effect at once.
		member = AppPreferences.getMembers(MainAllNew.this);
		if (null == member) {			
			Toast.makeText(MainAllNew.this, "请登录后，再进行操作",
					Toast.LENGTH_LONG).show();
			Intent personalIntent = new Intent(MainAllNew.this, LoginActivity.class);
			startActivity(personalIntent);	
		} else {
			int id2 = activities.get(position).getActivityId();		
			Intent intent = new Intent(MainAllNew.this, ActiveDetailsActivityNew.class);
			intent.putExtra("activityId", id2);
			intent.putExtra("time",activities.get(position).getStopTime());
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Increments page before loading and rolls it back if loadData did not start a task. For
		// example, on page 2 with no network, page goes to 3, loading stays false, and page
		// returns to 2.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& loading == false && noMoreData == false) {
			page += 1;
			loadData();
			if (!loading) {
				page -= 1;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新读取登录用户
		member = AppPreferences.getMembers(MainAllNew.this);
	}
	private void showProgress() {
		progressDialog = ProgressDialog.show(MainAllNew.this, null, "数据加载中...",
				true, true);
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing so it does not outlive the screen.
		if (this.progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private class LoadActivitiesTask extends
			AsyncTask<String, Void, List<Activities>> {
		/**
		 * Captured when loadData constructs the task, so the fetch uses that page even if page
		 * changes afterwards.
		 */
		private final int requestPage = page;
		@Override
		protected List<Activities> doInBackground(String... params) {
			return fetchActivities(params);
		}

		@Override
		protected void onPostExecute(List<Activities> result) {
			onActivitiesLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			if (page == 1) {
				showProgress();
			}
			super.onPreExecute();
		}

		protected List<Activities> fetchActivities(String... params) {
			loading = true;
			// Runs off the UI thread and passes memberId and the captured page to the API.
			return ActivityApi.getActivityList(memberId, requestPage);
		}
		/**
		 * Clears loading and the dialog before showing the result, so the next bottom scroll can
		 * load again.
		 */
		protected void onActivitiesLoaded(List<Activities> result) {
			loading = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showActivities(result);
		}
		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}
	private void showActivities(List<Activities> list) {
		try {
			// A null list ends paging here and does not roll the page back; exceptions from the
			// adapter update are swallowed silently.
			if (list == null) {
				noMoreData = true;
			} else {
				activities.addAll(list);
				adapter.notifyDataSetChanged();
				if (list.size() < 10) {
					noMoreData = true;
				}

			}
		} catch (Exception e) {
		}

	}
	@Override
	public void onRefresh() {
		// Without network, message 2 is posted; otherwise page is reset to 1, the first page is
		// fetched in this call, and the list is posted as message 1.
		if(!NetworkUtils.isNetworkAvailable(MainAllNew.this)){
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}else{
			page = 1;
			List<Activities> newActivities = ActivityApi.getActivityList(memberId, page);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = newActivities;
			handler.sendMessage(msg);
		}
		
		
	}
}
