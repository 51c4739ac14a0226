/*
 * Shows the details of one activity loaded from the server and forwards images the user picks or
 * shoots to other screens. onCreate restores the camera file from saved state, looks up the views,
 * starts the loading task and attaches the button listeners, in that order. LoadActivitiesTask
 * opens a progress dialog, fetches the details on a worker thread, then closes the dialog and
 * fills the views on the UI thread. onActivityResult sends a gallery image (request 100) or a
 * camera image (request 300) on to another screen with request code 200.
 */
package com.galrovio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.adapter.PrizeImageAdapter;
import com.galrovio.api.ActivityApi;
import com.galrovio.base.Activities;
import com.galrovio.base.Winner;
import com.galrovio.photo.PhotographReleaseActivity;
import com.galrovio.utils.ActivityIdHolder;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.DateUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.SyncImageLoader;
import com.galrovio.utils.SysApplication;
import com.galrovio.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActiveDetailsActivity extends Activity {
	// 调用照相机返回图片文件
	File photoFile;
	/**
	 * Filled in by the background task from ActivityIdHolder and sent as the detail request id;
	 * string concatenation turns a null id into the text "null".
	 */
	String userId;
	private GridView productGrid;
	private LoadActivitiesTask loadTask;
	private SyncImageLoader imageLoader; 
	private TextView introView;			// 企业介绍
	private TextView introSummaryView;	// 企业简介
	private TextView stopTimeView;		// 报名截止日期
	private TextView enterNameView;		// 企业名称
	private TextView requireView;		// 活动具体要求
	private TextView productTitleView;		// 产品展示标题
	private TextView extraTextView1;
	private TextView extraTextView2;
	private TextView contentView;
	private ImageView logoView;
	private LinearLayout bottomLayout;

	private Activities activities = null;
	private ProgressDialog progressDialog = null;
	/**
	 * This same list object is handed to PrizeImageAdapter, so bindActivities refills it in place
	 * rather than replacing it. Assigning a new list would leave the grid showing the old one.
	 */
	private List<String> productNames = null;
	private List<Winner> winners = null;
	
	private Button shareButton;
	private LinearLayout headerLayout;
	private Button expandButton;
	private Button collapseButton;
	private Button showAllButton;
	private Button joinButton;
	LinearLayout detailLayout;
	private LinearLayout focusLayout;
	
	private String serverPath;
	/**
	 * Copied from the "timeid" intent extra in initViews and passed on to MainFrame with a picked
	 * image; it is null if the extra is missing.
	 */
	private String timeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_details);
		SysApplication.getInstance().addActivity(this);
		// Restoring the file keeps the request 300 branch of onActivityResult working when the
		// screen was recreated while the camera was open.
		if (savedInstanceState != null) {
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		
		imageLoader = new SyncImageLoader(this);
		productNames = new ArrayList<String>();
		winners = new ArrayList<Winner>();
		serverPath = AppPreferences.getMembers(
				getApplicationContext()).getServerPath();
		// initViews must run first, because the loading task writes into these views and the
		// adapter, and bindListeners needs the buttons it looks up.
		initViews();
		loadData();
		bindListeners();
	}
	
	private PrizeImageAdapter productAdapter = null;

	private void initViews() {
		timeId = getIntent().getStringExtra("timeid");
		
		headerLayout = (LinearLayout) findViewById(R.id.hd_relativelayout1_1);
		detailLayout = (LinearLayout) findViewById(R.id.hd_relativelayout2_1);
		// The detail section starts hidden; nothing in this method shows it again.
		detailLayout.setVisibility(View.GONE);
		
		shareButton = (Button) findViewById(R.id.hd_button1);
		expandButton = (Button) findViewById(R.id.hd_zhankai1_1);
		collapseButton = (Button) findViewById(R.id.hd_shouqu2_1);
		showAllButton = (Button) findViewById(R.id.hd_quanbu3_1);
		joinButton = (Button) findViewById(R.id.hd_button2);
		logoView = (ImageView) findViewById(R.id.hd_imageview1_1);
		introView = (TextView) findViewById(R.id.hd_textview1_2);		//企业介绍
		introSummaryView = (TextView) findViewById(R.id.hd_textview2_2);//企业介绍
		stopTimeView = (TextView) findViewById(R.id.hd_textview3_2);
		enterNameView = (TextView) findViewById(R.id.hd_textview4_3);
		requireView = (TextView) findViewById(R.id.hd_textview4_8);
		productTitleView = (TextView) findViewById(R.id.hd_textview4_14);
		contentView = (TextView) findViewById(R.id.hd_textview4_1);
		productGrid = (GridView) findViewById(R.id.gv_activity_details);
		productAdapter = new PrizeImageAdapter(this, productNames);
		productGrid.setAdapter(productAdapter);
		
		// 让布局获取焦点
		focusLayout =  (LinearLayout) findViewById(R.id.hd_relativelayout1_1);
		focusLayout.setFocusable(true); 
		focusLayout.setFocusableInTouchMode(true);
		focusLayout.requestFocus(); 
	}

	// -------------------------------------------------------
	// 加载活动数据
	// -------------------------------------------------------
	public void loadData() {
		// A task starts only when no data is held yet. When offline, only a dialog is shown and
		// nothing retries on its own.
		if (activities == null) {
			// 网络不可用即提示窗口
			if (NetworkUtils.isAvailable(this)) {
				loadTask = new LoadActivitiesTask();
				loadTask.execute();
			} else {
				new MyDialog(this).show("提示", "网络不可用，请检查。");
			}
		}
	}

	// -------------------------------------------------------
	// 显示进度条
	// -------------------------------------------------------
	private void showProgress() {
		// The dialog is indeterminate and cancelable. Cancelling it only closes the dialog; the
		// running task is not stopped.
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...",
				true, true);
	}

	// -------------------------------------------------------
	// 绑定活动数据
	// -------------------------------------------------------
	private void bindActivities(Activities data) {
		// Each field falls back to a fixed message when it is null or empty. For example, an empty
		// intro puts the same message in both intro views. Null data leaves every view unchanged.
		String text;
		if(data != null){
			if(data.getIntro() != null && !"".equals(data.getIntro())){
				text = data.getIntro();
			}else {
				text = "未填写企业相关信息。";
			}
			introView.setText(text);
			introSummaryView.setText(text);
			
			if(data.getStopTime() != null && !"".equals(data.getStopTime())){
				text = data.getStopTime();
			}else {
				text = "0000-00-00";
			}
			stopTimeView.setText(DateUtils.formatDate(text));
			
			if(data.getContent() != null && !"".equals(data.getContent())){
				text = data.getContent();
			}else {
				text = "未填写活动简介";
			}
			contentView.setText(text);
			
			if(data.getEnterName() != null && !"".equals(data.getEnterName())){
				text = data.getEnterName();
			} else {
				text = "未填写企业名称";
			}
			enterNameView.setText(text);
			
			if(data.getRequire() != null && !"".equals(data.getRequire())){
				text = data.getRequire();
			} else {
				text = "未填写活动具体要求";
			}
			requireView.setText(text);
			
			//有logo则从服务器加载，否则显示本地默认图片
			if(data.getLogo() != null && !data.getLogo().equals("")) {
				// The logo path from the server is relative, so it is appended to the server path
				// read in onCreate.
				imageLoader.displayImageByResource(serverPath + data.getLogo(), logoView, 1);
			} else {
				Bitmap logoImage = SyncImageLoader.drawableToBitmap(getResources().getDrawable(R.drawable.thread));
				logoView.setImageBitmap(logoImage);
			}
			
			// 产品列表
			String receiveString = data.getReceive();
			// Clearing the list first means a second load replaces the product names instead of
			// adding to them; notifyDataSetChanged then redraws the grid.
			if (receiveString != null && !"".equals(data.getReceive())) {
				productTitleView.setText("产品展示");
				List<String> list = UrlUtils.splitUrls(receiveString);
				productNames.clear();
				productNames.addAll(list);
				productAdapter.notifyDataSetChanged();
			} else {
				productTitleView.setText("暂无产品展示");
			}
			
		}
	}

	// -------------------------------------------------------
	// 加载活动任务
	// -------------------------------------------------------
	private class LoadActivitiesTask extends AsyncTask<String, Void, Activities> {
		@Override
		protected Activities doInBackground(String... params) {
			// loadData runs the task with no arguments, so the id comes from ActivityIdHolder and
			// not from params.
			return fetchActivities(params);
		}
		
		@Override
		protected void onPostExecute(Activities result) {
			showResult(result);
		}
		// --------------------------------------------------
		// 在后台运行前，显示前端进度条
		// --------------------------------------------------
		@Override
		protected void onPreExecute() {
			showProgress();
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// while the request is in flight.
			super.onPreExecute();
		}
		// --------------------------------------------------
		// 获取活动
		// --------------------------------------------------
		protected Activities fetchActivities(String... params) {
			userId = ActivityIdHolder.getId();
			return ActivityApi.getActivityDetail(userId+"");
		}
		// --------------------------------------------------
		// 结果处理：关闭进度条并显示结果
		// --------------------------------------------------
		protected void showResult(Activities data) {
			// progressDialog is set by showProgress in onPreExecute; the check guards a result
			// that arrives without it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Called even when the fetch returned null; bindActivities then leaves the views as
			// they are.
			bindActivities(data);
		}
	}
	// 按钮
	private View.OnClickListener shareClickListener = new ShareClickListener(this);
	
	// 按钮
	private View.OnClickListener expandClickListener = new ExpandClickListener(this);
	//按钮
	private View.OnClickListener collapseClickListener = new CollapseClickListener(this);
	// 按钮
	private View.OnClickListener showAllClickListener = new ShowAllClickListener(this);
	//按钮
	private View.OnClickListener joinClickListener = new JoinClickListener(this);

	/**
	 * Must run after initViews, because the button fields are null until then.
	 */
	private void bindListeners() {
		shareButton.setOnClickListener(shareClickListener);
		expandButton.setOnClickListener(expandClickListener);
		collapseButton.setOnClickListener(collapseClickListener);
		showAllButton.setOnClickListener(showAllClickListener);
		joinButton.setOnClickListener(joinClickListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may still be writing into photoFile when this screen is recreated.
		outState.putSerializable("photoFile", photoFile);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is dropped for every request code before the other branches are
		// checked, so the camera branch only runs for results that were not cancelled.
		if (resultCode == Activity.RESULT_CANCELED) {

		} else if (requestCode == 100) {// 从相册中来
			if (resultCode == Activity.RESULT_OK) {
				handlePickedImage(data);
			} 
		} else if (requestCode == 300) {// 调用相机返回的图片
			// photoFile must already point to the camera's output. Its path is saved in
			// preferences and passed as "url" to PhotographReleaseActivity.
			AppPreferences.setActivityPhotoURL(this, photoFile.getAbsolutePath());
			Intent intent = new Intent();
			intent.putExtra("url", photoFile.getAbsolutePath());
			intent.setClass(this, PhotographReleaseActivity.class);
			startActivityForResult(intent, 200);
		}
	}

	private void handlePickedImage(Intent data) {
		Uri uri = data.getData();
		try {
			// The gallery returns a content Uri, so the DATA column is queried to turn it into a
			// file path; moveToFirst expects at least one row.
			Cursor cursor = managedQuery(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				int index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(index);
				// Lowercasing with Locale.US makes the extension check ignore case on any device
				// locale; for example "IMG.JPG" becomes "img.jpg" and matches "jpg".
				String lowerPath = path.toLowerCase(Locale.US);

				// 是图片
				if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png")
						|| lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg")) {
					Intent intent = new Intent();
					intent.putExtra("timeid", timeId);
					intent.putExtra("url", path);
					intent.setClass(this, MainFrame.class);
					startActivityForResult(intent, 200);
				} else {
					new MyDialog(this).show("消息提示", "图片");
				}
			}
		} catch (Exception e) {
			new MyDialog(this).show("消息提示", "图片");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back handling is left to the default, which finishes this screen.
		super.onBackPressed();
	}
}
