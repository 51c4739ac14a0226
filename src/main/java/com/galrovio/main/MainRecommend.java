/*
 * Shows a paged list of recommended photos for the stored member's id, fetched with
 * OpusApi.listRecommendedOpus on a background AsyncTask and appended to the list behind
 * RecommendPhotoAdapter. onResume loads the first page while the list is empty, and
 * onScrollStateChanged asks for the next page at the bottom, guarded by loading and loadEnd.
 * ImageDownloadTask saves a photo's full image under a local bigImage directory, or reuses a file
 * already there, and opens it with an ACTION_VIEW intent. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and pull-to-refresh fetches page 1 into a handler
 * message.
 */
package com.galrovio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.RecommendPhotoAdapter;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.FileUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.RefreshableView;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//活动推荐页面
public class MainRecommend extends Activity implements OnScrollListener,RefreshableView.PullToRefreshListener {
	private ListView listView;
	private IntentFilter updateFilter;
	RefreshableView refreshView;

	// 活动数据源
	List<Photo> photos = null;
	RecommendPhotoAdapter adapter;
	// 分页数据源
	private int pageIndex = 1;
	boolean loadEnd = false;
	/**
	 * Set in LoadTask.onPreExecute and cleared in deliverResult; the scroll path starts no task
	 * while it is true.
	 */
	private boolean loading = false;

	// 调用异步图片加载器
	private ImageLoader imageLoader;

	private LoadTask loadTask;
	private int userId;

	private String imageBaseUrl;
	private String bigImageUrl;
	private String imageName;
	/**
	 * Set by downloadImage on the background thread and read by openImage on the UI thread after
	 * that task ends.
	 */
	private String localImagePath;
	private MyDialog dialog;

	private ProgressDialog progressDialog = null;
	// 打印日志用的
	private final String logTag = "MainRecommend";

	/**
	 * While true, onRefresh shows a toast instead of fetching.
	 */
	boolean refreshing = false;
	// 要查看的活动
	private Photo selectedPhoto = null;

	// 定义广播接受器，接受广播信息
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	private View.OnClickListener imageClickListener = new ImageClickListener(this);

	private View.OnClickListener downloadClickListener = new DownloadClickListener(this);

	/**
	 * Receives onRefresh messages: what 1 carries the photo list as obj, and what 2 is sent when
	 * there is no network.
	 */
	private Handler handler = new RecommendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_recommend);
		// The receiver hears only broadcasts with this action.
		updateFilter = new IntentFilter("com.galrovio.broadcast.updatadataMainRecommend");
		SysApplication.getInstance().addActivity(this);
		Members user = AppPreferences.getMembers(this);
		// userId keeps its default 0 when nobody is logged in, and that value is passed to
		// listRecommendedOpus.
		if (user != null) {
			userId = user.getId();
		}
		// downloadImage builds full-image URLs by appending Photo.getImg() to this prefix.
		imageBaseUrl = ServerConfig.IMAGE_BASE_URL;
		// 广播
		registerUpdateReceiver();
		imageLoader = ImageLoader.getInstance();
		photos = new ArrayList<Photo>();

		initViews();
	}

	@Override
	protected void onResume() {
		Members currentUser = AppPreferences.getMembers(this);

		loadDataIfEmpty();
		super.onResume();
	}

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.main_recommend_listview);
		TextView addView=new TextView(this);
		addView.setHeight(10);
		addView.setBackgroundColor(Color.rgb(237, 237, 237));
		listView.addHeaderView(addView);
		// The adapter gets both click listeners and the same ImageLoader that downloadImage uses
		// and onDestroy clears.
		adapter = new RecommendPhotoAdapter(this, photos,
				imageClickListener, downloadClickListener,
				imageLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		refreshView =(RefreshableView)findViewById(R.id.refresh_view_recommend);
		refreshView.setOnRefreshListener(this,2);

	}

	// 添加广播
	protected void registerUpdateReceiver() {
		// Registered once from onCreate, and onDestroy unregisters it.
		registerReceiver(updateReceiver, updateFilter);
		Log.e("myTag", "com.galrovio.broadcast.updatadataMainRecommend广播已经注册");
	}

	// 判断数据是否为空
	public void loadDataIfEmpty() {
		if (photos == null || photos.size() == 0) {
			startLoading();
		}
	}

	// 注销广播
	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			Log.e("myTag", "com.galrovio.broadcast.updatadataMainRecommend广播已经注销");
		}

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 返回到上一个activity页面
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void startLoading() {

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
	 * A null page or one shorter than 10 ends paging. For example, 4 photos sets loadEnd, while 10
	 * allows another scroll request.
	 */
	private void appendPhotos(List<Photo> result) {
		try {
			if (result != null) {
				photos.addAll(result);
				for (int i = 0; i < photos.size(); i++) {
					Photo photo = photos.get(i);
				}
				adapter.notifyDataSetChanged();
				if (result.size() < 10) {
					loadEnd = true;
				}
			} else {
				loadEnd = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("refresh","onScrollStateChangedisLoading = "+loading + " loadEnd = "+loadEnd);
		// Unlike startLoading, this path checks the network itself and starts LoadTask directly,
		// so with no network nothing happens and pageIndex keeps its value. getCount includes the
		// header row.
		if (NetworkUtils.isNetworkAvailable(MainRecommend.this) && view.getLastVisiblePosition() == view.getCount()-1
				&& !loading && !loadEnd) {
			// Advanced before the task starts, so the first scroll load requests page 2.
			pageIndex = pageIndex + 1;
			loadTask = new LoadTask();
			loadTask.execute(new String[0]);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Used by startLoading and the scroll path. onPreExecute sets loading and shows the dialog on
	 * page 1, loadPhotos fetches off the UI thread, and deliverResult appends the page on the UI
	 * thread.
	 */
	private class LoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// Both callers pass an empty String array to execute, so this cast holds.
			return loadPhotos((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((List<Photo>) result);
		}

		@Override
		protected void onPreExecute() {

			loading = true;

			if (pageIndex == 1) {
				showProgressDialog();
			}

			super.onPreExecute();
		}

		protected List<Photo> loadPhotos(String... params) {
			List<Photo> result = null;

			result = OpusApi.listRecommendedOpus(userId, pageIndex);
			return result;
		}

		protected void deliverResult(List<Photo> result) {
			// Cleared first so a new scroll load can start once this page is in.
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

	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// 2.网络判断，发送消息给主线程弹出对话框
			Message message2 = new Message();
			message2.what = 2;
			handler.sendMessage(message2);
		} else {
			// A pull while refreshing is true calls neither the API nor finishRefreshing; it only
			// shows the toast.
			if (!refreshing) {
				refreshing = true;
				// 3.远程获取数据
				List<Photo> photos = OpusApi.listRecommendedOpus(userId, 1);

				// 4.向主线程发消息
				Message message = new Message();
				message.what = 1;
				// This local list shadows the photos field and is only passed on as message.obj.
				message.obj = photos;
				handler.sendMessage(message);
				// 5.结束下拉刷新控件
				refreshView.finishRefreshing();
			} else {
				Toast.makeText(MainRecommend.this, "正在刷新，请稍后...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Takes one Photo. downloadImage picks a local path, returns true at once if that file exists,
	 * or else loads the full image synchronously and saves it. openImage then opens the file, or
	 * shows an error dialog on false.
	 */
	class ImageDownloadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// Only params[0] is read, so execute must be given at least one Photo.
			return downloadImage((Photo[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			openImage((Boolean) result);
		}

		@Override
		protected void onPreExecute() {
			// Shown for every download, not only page 1; openImage dismisses it.
			showProgressDialog();

			super.onPreExecute();
		}

		protected Boolean downloadImage(Photo... params) {
			selectedPhoto = params[0];
			File downloadDir = FileUtils.getDirectory("bigImage");

			bigImageUrl = imageBaseUrl + selectedPhoto.getImg();
			Log.e("tag",bigImageUrl+"");
			imageName = selectedPhoto.getImg();
			// The path is the bigImage directory plus FileUtils.toFileName(imageName) and ".jpg",
			// and the existence check below uses it to reuse an earlier download.
			localImagePath = downloadDir.getAbsolutePath() + "/"
					+ FileUtils.toFileName(imageName) + ".jpg";

			// 如果已下载了大图，就使用之前的大图
			File imageFile = new File(localImagePath);
			if (imageFile.exists()) {
				return true;
			} else {
				// The blocking load is acceptable here because downloadImage runs on the
				// background thread.
				Bitmap bigImage = imageLoader.loadImageSync(bigImageUrl);

				if (bigImage != null) {
					try {
						FileUtils.saveBitmap(bigImage, "bigImage", imageName,
								"jpg");
						return true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Reached when the image could not be loaded or saveBitmap threw IOException.
				return false;
			}
		}

		protected void openImage(Boolean result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// downloadImage returns only true or false, so unboxing cannot fail.
			if (result == true) {
				// 创建文件的时候必须在后面扩展名写正确图片扩展名就可以系统应用自动会查找相应的程序打开
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Log.e("path", localImagePath);
				intent.setDataAndType(Uri.fromFile(new File(localImagePath)),
						"image/*");
				startActivity(intent);
			} else {
				dialog = new MyDialog(getApplicationContext());
				dialog.showMessage("服务器傲娇了", "请重试");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
