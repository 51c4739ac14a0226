/*
 * Shows a grid of photos for the activity id passed in the launching intent, and loads them a page
 * at a time in the background as the user scrolls to the bottom. onCreate builds the views, starts
 * the first page only while the list is empty, binds the buttons and registers two receivers.
 * PhotoLoadTask and onScrollStateChanged share the loading, loadEnd and pageIndex fields, and
 * those fields decide whether another page may start. onActivityResult handles a picked gallery
 * image (100), a camera capture (300) and the detail screen (500); the detail screen's updated
 * counts are copied into the grid item at the same position.
 */
package com.galrovio.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.galrovio.adapter.PhotoGridAdapter;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Photo;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotosAllActivity extends Activity implements
		OnScrollListener, OnItemClickListener {

	private Button firstButton, secondButton, thirdButton;
	private ImageLoader imageLoader;
	MyDialog alertDialog;
	/**
	 * 加载的进度显示
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 照片数据
	 */
	List<Photo> photos = null;

	/**
	 * Holds the page most recently returned by the API; it is written on the background thread.
	 */
	private List<Photo> loadedPhotos;
	/**
	 * GridView适配器
	 */
	PhotoGridAdapter photoAdapter = null;

	private GridView gridView;

	/**
	 * Becomes true once a page comes back null or with fewer than 5 photos; after that, scrolling
	 * starts no more loads.
	 */
	private boolean loadEnd = false;

	private boolean loading = false;

	private PhotoLoadTask loadTask;

	/**
	 * One-based page number; only page 1 shows the progress dialog.
	 */
	int pageIndex = 1;

	String activityId, photoUrl;

	File cameraFile;

	String searchKey = "";
	EditText editText;
	private final String tag = "PhotosAllActivity";

	/**
	 * The action is the fixed prefix followed by tag, so it ends in "PhotosAllActivity".
	 */
	private IntentFilter filter = new IntentFilter(
			"com.galrovio.broadcast.updatadata" + tag);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_photos);
		// Restoring the file lets a camera result under request 300 still find its path after the
		// screen is recreated.
		if (savedInstanceState != null) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		// The adapter is given this same list, so photos must exist before initViews; appendPhotos
		// adds into it and then notifies the adapter.
		photos = new ArrayList<Photo>();
		imageLoader = ImageLoader.getInstance();
		SysApplication.getInstance().addActivity(this);
		initViews();

		// This runs after initViews because showPhotos ends in photoAdapter.notifyDataSetChanged.
		loadPhotosIfNeeded();
		bindButtonListeners();
		registerBroadcastReceivers();

	}

	private void initViews() {
		activityId = getIntent().getStringExtra("activityId");
		firstButton = (Button) findViewById(R.id.all_photos_button1);
		secondButton = (Button) findViewById(R.id.all_photos_button2);
		gridView = (GridView) findViewById(R.id.all_photos_gridView);
		editText = (EditText) findViewById(R.id.all_photos_edittext1);
		thirdButton = (Button) findViewById(R.id.all_photos_button3);

		photoAdapter = new PhotoGridAdapter(this, photos,
				adapterListener, imageLoader);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);

	}

	/**
	 * 动态注册广播接收者
	 */
	protected void registerBroadcastReceivers() {
		registerReceiver(updateReceiver, filter);
		// This local filter hides the field filter, so only closeReceiver listens for the close
		// action.
		IntentFilter filter = new IntentFilter(
				"com.galrovio.photo.PhotosAllActivity.closeReceiver");
		registerReceiver(closeReceiver, filter);
		Log.e("myTag", "广播已经注册");
	}

	private BroadcastReceiver closeReceiver = new CloseReceiver(this);

	/**
	 * 取消广播注册
	 */
	@Override
	protected void onDestroy() {
		// Unregisters both receivers that registerBroadcastReceivers added.
		if (updateReceiver != null) {
			this.unregisterReceiver(updateReceiver);
			Log.e("myTag", "com.galrovio.broadcast.updatadata" + tag + "广播已经注销");
		}
		if (closeReceiver != null) {
			this.unregisterReceiver(closeReceiver);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	Handler handler = new PhotoHandler(this);

	/**
	 * 绑定按钮监听事件
	 */
	private void bindButtonListeners() {

		firstButton.setOnClickListener(firstButtonListener);
		secondButton.setOnClickListener(secondButtonListener);
		thirdButton.setOnClickListener(thirdButtonListener);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may still be writing into cameraFile when this screen is recreated.
		outState.putSerializable("cameraFile", cameraFile);
	}

	public void loadPhotosIfNeeded() {

		if (photos == null || photos.size() == 0 || photos.size() <= 0) {
			if (NetworkUtils.isNetworkAvailable(this) == false) {
				new MyDialog(this);
				new MyDialog(this).showMessage("提示", "网络不可用，请检查!");

			} else {
				startLoadTask();
			}
		}
	}

	/**
	 * loading is set before execute, so a scroll event cannot start a second task while this one
	 * is running; showPhotos clears it.
	 */
	final void startLoadTask() {
		loading = true;
		loadTask = new PhotoLoadTask();
		loadTask.execute(new String[0]);
	}

	/**
	 * 显示加载进度
	 */
	private void showLoadingDialog() {
		// Indeterminate and cancelable; showPhotos, onCancelled and onDestroy dismiss it.
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true, true);
	}

	/**
	 * 将新数据追加到老集合末尾
	 * 
	 * @param newData
	 *            待追加的新数据
	 */
	private void appendPhotos(List<Photo> newData) {

		try {
			// A null page is taken as the end of the data, and nothing is appended.
			if (newData == null) {
				loadEnd = true;
			} else {
				photos.addAll(newData);
				photoAdapter.notifyDataSetChanged();
				// A short page marks the end. For example, if page 3 returns 4 photos, loadEnd is
				// set and no further scroll loads anything; a full page of 5 leaves paging open.
				if (newData.size() < 5) {
					loadEnd = true;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 分页加载照片的任务
	 * 
	 */
	private class PhotoLoadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected List<Photo> doInBackground(Object... params) {
			// startLoadTask passes a String[] as the whole varargs array, so this cast holds at
			// runtime.
			return loadPhotos((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread with the list that doInBackground returned.
			showPhotos((List<Photo>) result);
		}

		/**
		 * 加载第一页时显示加载中
		 */
		@Override
		protected void onPreExecute() {
			if (pageIndex == 1) {
				showLoadingDialog();
			}
			super.onPreExecute();
		}

		protected List<Photo> loadPhotos(String... params) {
			// Runs on the background thread. loading is set by startLoadTask on the UI thread and
			// stays true until showPhotos clears it, which keeps onScrollStateChanged from starting
			// a second load.
			loadedPhotos = OpusApi.listOpusForActivity(activityId, pageIndex);

			return loadedPhotos;
		}

		/**
		 * loading is cleared first so that the next scroll to the bottom can start the following
		 * page.
		 */
		protected void showPhotos(List<Photo> result) {
			loading = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			appendPhotos(result);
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
	 * 判断设备是否有相机
	 * 
	 * @param context
	 * @return
	 */
	public boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result ends the method for every request code.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == 100 && resultCode == Activity.RESULT_OK
				&& null != data) {
			handleImageUri(data);
		} else if (requestCode == 300) {
			// The captured file's path is stored in preferences and handed to
			// PhotographReleaseActivity under request 200, which has no branch here.
			if (cameraFile != null && cameraFile.getAbsoluteFile() != null) {
				String photoUrl = cameraFile.getAbsolutePath();
				AppPreferences.setActivityPhotoURL(this, photoUrl);
				Intent intent = new Intent();
				intent.putExtra("url", photoUrl);
				intent.setClass(this, PhotographReleaseActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Toast.makeText(this, "系统无法获取到照片，请重新拍摄", 1000).show();
			}
		} else if (requestCode == 500) {
			// Request 500 returns from PhotoDetailsActivity, started in onItemClick with the same
			// position. Its "count" extra carries the review and praise counts that are copied
			// into that photo.
			if (resultCode == Activity.RESULT_OK && null != data) {
				Bundle b = data.getExtras();
				int position = b.getInt("position");

				Photo po = (Photo) b.getSerializable("count");

				if (position >= 0 && po != null) {
					if (photos != null && photos.get(position) != null) {

						Log.e("返回的position = ", "返回的position = " + position);

						Log.e("返回的赞 = ", "返回的赞 数目= " + po.getReview());

						Log.e("返回的赞 = ", "返回的评论数 = " + po.getPraise());

						photos.get(position).setReview(po.getReview());
						photos.get(position).setPraise(po.getPraise());

						// 采用这个可以刷新原来位置的数据
						photoAdapter.notifyDataSetChanged();
						System.out.println("刷新完毕");

					}
				}
			}

		}
	}

	private void handleImageUri(Intent data) {
		// Queries the MediaStore DATA column for the file path and reads the first row. A jpg path
		// goes to MainFrame under request 200; any other path shows a dialog, and any exception
		// shows a toast.
		Uri uri = data.getData();
		Log.e("111", "uri = " + uri);
		try {
			String[] pojo = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, pojo, null, null, null);
			if (cursor != null) {
				int colunm_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String picPath = cursor.getString(colunm_index);
				// Lowercasing with Locale.US keeps the match independent of the device language,
				// so "a.JPG" matches while "a.jpeg" does not.
				if (picPath.toLowerCase(Locale.US).endsWith("jpg")) {
					Intent intent = new Intent();
					intent.putExtra("url", picPath);
					intent.setClass(this, MainFrame.class);
					startActivityForResult(intent, 200);

				} else {
					MyDialog dialog = new MyDialog(this);
					dialog.showMessage("消息提示", "图片");
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "无法获取图片，请重新选择", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.v("照片点击了", "第" + position + "张找片被点击了");

		// The position is sent along with the ids, so the result under request 500 updates the
		// same grid item.
		int photoid = photos.get(position).getPhotoId();
		int memberid = photos.get(position).getMemberId();
		int activityid = photos.get(position).getActivityId();

		Log.v("照片id和用户id", "照片id = " + photoid + "用户memberid= " + memberid
				+ "活动ID=" + activityid);
		Intent intent = new Intent(PhotosAllActivity.this,
				PhotoDetailsActivity.class);
		intent.putExtra("photoid", photoid);
		intent.putExtra("memberid", memberid);
		intent.putExtra("position", position);

		intent.putExtra("activityid", activityid);

		// The flag value is the simple class name, "PhotosAllActivity".
		intent.putExtra("flag", PhotosAllActivity.class.getSimpleName());

		Log.i("", "传过去的 photoid = " + photoid);
		Log.i("", "传过去的 memberid = " + memberid);
		Log.i("", "传过去的 position = " + position);

		startActivityForResult(intent, 500);

	}

	/**
	 * These listeners are created as field initializers, before onCreate runs, and each one is
	 * given this activity.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	private OnClickListener firstButtonListener = new FirstButtonListener(this);

	private OnClickListener secondButtonListener = new SecondButtonListener(
			this);
	/**
	 * 适配器中的事件监听器
	 */
	private OnClickListener adapterListener = new AdapterClickListener(this);

	/**
	 * 按钮三的点击监听
	 */
	private OnClickListener thirdButtonListener = new ThirdButtonListener(this);

	/**
	 * Left empty; all paging is decided in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滚动到最后一项且未在加载、未加载完时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the last item is visible, for example with 10 photos when the last visible
		// index is 9, and only if no load is running and the end has not been reached.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading
				&& !loadEnd) {

			Log.e("refresh", "onScrollStateChangedisLoading = " + loading
					+ " loadEnd = " + loadEnd);
			if (NetworkUtils.isNetworkAvailable(this) == false) {
				alertDialog = new MyDialog(this);
				alertDialog.showMessage("提示", "网络不可用，请检查!");

			} else {
				// pageIndex is raised on the UI thread before the task reads it; with no network
				// it stays unchanged.
				pageIndex++;
				startLoadTask();
			}

		}
	}

}
