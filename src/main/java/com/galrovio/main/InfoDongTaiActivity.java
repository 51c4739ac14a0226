/*
 * Shows the signed-in member's own photo posts in a paged list and appends each new page when the
 * user scrolls to the bottom. The fields page, loading and noMoreData are shared by
 * onScrollStateChanged, loadData and LoadPhotosTask, so a next page is requested only while no
 * load is running and the previous page was full. A page with fewer than ten items is treated as
 * the last one. Picked or captured images are saved to AppPreferences and open
 * PhotographReleaseActivity, and a result for request 400 patches praise and review counts in
 * place. Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.galrovio.main;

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
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.OpusPhotoAdapter;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.image.DisplayOptions;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.photo.PhotographReleaseActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//我的动态
public class InfoDongTaiActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener{

	private Button trendsButton;
	private TextView nicknameView; 
	private ImageView avatarView;
	/**
	 * Backing list shared with the adapter; showPhotos appends each loaded page to it, and list
	 * positions index straight into it.
	 */
	List<Photo> photos = null;
	OpusPhotoAdapter adapter = null;
	LinearLayout returnLayout;
	private ListView listView;
	/**
	 * Survives recreation because onSaveInstanceState stores it and onCreate reads it back; the
	 * handling of request 300 checks it before use.
	 */
	File photoFile;

	// 当前页标
	private int page = 1;
	// 是否没有更多数据
	private boolean noMoreData = false;
	// 是否正在加载
	private boolean loading = false;
	// 正在读取信息对话框
	private ProgressDialog progressDialog = null;
	private LoadPhotosTask loadTask;
	private Members member;
	/**
	 * Appended to the update broadcast action and sent as the "flag" extra to the detail screen.
	 */
	private String className = "InfoDongTaiActivity";
	// 更新界面广播过滤器
	private IntentFilter updateFilter = new IntentFilter(
			"com.galrovio.broadcast.updatadata" + className);
	/**
	 * Registered with updateFilter in registerReceivers and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateReceiver = new InfoDongTaiReceiver(
			InfoDongTaiActivity.this);

	// 返回按钮监听器
	private View.OnClickListener returnClickListener = new InfoDongTaiBackClickListener(
			this);
	private View.OnClickListener trendsClickListener = new InfoDongTaiCameraClickListener(
			this);

	Handler handler = new InfoDongTaiFinishHandler(InfoDongTaiActivity.this);
	
	// 关闭界面广播接收器
	private BroadcastReceiver closeReceiver = new InfoDongTaiRefreshReceiver(
			InfoDongTaiActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mancenteri);
		// Restore the camera target before any result handling can read it.
		if (savedInstanceState != null) {
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		ViewUtils.inject(this);
		photos = new ArrayList<Photo>();
		initViews();
		bindListeners();
		loadIfEmpty();
		registerReceivers();
	}

	private void initViews() {
		// Precondition: a member must be stored, since getImg and getId are called on it without a
		// null check here and in the task.
		member = AppPreferences.getMembers(InfoDongTaiActivity.this);
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		trendsButton = (Button) findViewById(R.id.my_trends_button2);
		nicknameView = (TextView) findViewById(R.id.maincenter__textview);
		avatarView = (ImageView) findViewById(R.id.maincenter__imageview2);
		// 判断用户是否有头像
		if (member.getImg() != null && !"null".equals(member.getImg())
				&& !"".equals(member.getImg())) {
			String imgPath = ServerConfig.IMAGE_BASE_URL + member.getImg();
			ImageLoader.getInstance().displayImage(imgPath, avatarView,
					DisplayOptions.roundedAvatarOptions());
		}
		listView = (ListView) findViewById(R.id.my_trends_listview1);
		adapter = new OpusPhotoAdapter(this, photos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
				
	}
	
		
	protected void registerReceivers() {
		// 注册页面更新广播
		registerReceiver(updateReceiver, updateFilter);
		// 注册关闭广播
		this.registerReceiver(closeReceiver, new IntentFilter(
				"com.galrovio.main.InfoDongTaiActivity.closeReceiver"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may still be writing into photoFile when this screen is recreated.
		outState.putSerializable("photoFile", photoFile);
	}
	/**
	 * Both receivers are released before super.onDestroy, and the shared ImageLoader memory cache
	 * is cleared.
	 */
	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		if (closeReceiver != null)
			unregisterReceiver(closeReceiver);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	private void bindListeners() {
		returnLayout.setOnClickListener(returnClickListener);
		trendsButton.setOnClickListener(trendsClickListener);
	}

	public void loadIfEmpty() {
		// Loads only while the list is empty, so existing items are not fetched again.
		if (photos == null || photos.size() == 0) {
			loadData();
		}
	}

	public void loadData() {
		// With no network only a dialog is shown; page is left untouched because the scroll
		// handler increments it only when the network is up.
		if (!NetworkUtils.isNetworkAvailable(InfoDongTaiActivity.this)) {
			MyDialog dialog = new MyDialog(InfoDongTaiActivity.this);
			dialog.showInfoDialog("提示", "网络不可用，请检查！");
		} else {
			loadTask = new LoadPhotosTask();
			loadTask.execute();
		}
	}

	private void showProgress() {
		// The dialog is indeterminate and cancelable; onPhotosLoaded and onCancelled dismiss it.
		progressDialog = ProgressDialog.show(InfoDongTaiActivity.this, null,
				"加载中，请稍候...", true, true);
	}

	/**
	 * On a non-empty page, fills the header from member, appends the items and marks the end on a
	 * short page. For example, seven items set noMoreData, so no further scroll loads. Exceptions
	 * are printed and swallowed.
	 */
	private void showPhotos(List<Photo> photolist) {		
		try {
			
			if (photolist != null && photolist.size() != 0) {			
				if(member.getImg()!=null && !member.getImg().equals("")){
					ImageLoader.getInstance().displayImage(ServerConfig.IMAGE_BASE_URL+member.getImg(), avatarView, DisplayOptions.roundedAvatarOptions());
				}
				nicknameView.setText(member.getNickName());
				photos.addAll(photolist);
				adapter.setPhotos(photos);
				adapter.notifyDataSetChanged();
				if (photolist.size() < 10) {
					noMoreData = true;
				}
			} else {
				// An empty or null result also ends paging; the toast differs between the first
				// page and later pages.
				noMoreData = true;
				if (page == 1) {
					Toast.makeText(getApplicationContext(), "尚未发表任何动态", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "动态已经全部加载完成，没有新的动态需要加载", Toast.LENGTH_LONG).show();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent photoIntent = new Intent(this, OpusDetailActivity.class);
		// Position comes straight from the list view, so it must stay in step with photos.
		photoIntent.putExtra("photoid", photos.get(position).getPhotoId());
		photoIntent.putExtra("memberid", photos.get(position).getMemberId());
		photoIntent.putExtra("position", position);		
		photoIntent.putExtra("flag", className);
		startActivity(photoIntent);

	}

	/**
	 * doInBackground delegates to fetchPhotos off the UI thread, and onPostExecute hands the
	 * result to onPhotosLoaded on the UI thread.
	 */
	private class LoadPhotosTask extends AsyncTask<String, Void, List<Photo>> {
		@Override
		protected List<Photo> doInBackground(String... params) {
			return fetchPhotos(params);
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			onPhotosLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			// Set before the work starts, so a second scroll event cannot launch a parallel load.
			// Only the first page shows the blocking dialog.
			loading = true;
			if (page == 1) {
				showProgress();
			}
			super.onPreExecute();
		}

		/**
		 * Page 1 returns a Members object that is saved to preferences and yields its opus list.
		 * Later pages cast the API result directly to a list of photos. Exceptions there give
		 * null.
		 */
		protected List<Photo> fetchPhotos(String... params) {
			loading = true;
			if (page == 1) {
				
					Members members = (Members) MembersApi.getMemberOpus(member.getId(),
							page);
					// Saved before the list is extracted, so the stored member is refreshed even
					// if getOpusViewList throws.
					AppPreferences.saveMembers(InfoDongTaiActivity.this, members);
					try {
						return members.getOpusViewList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			} else {
				try {
					return (List<Photo>) MembersApi.getMemberOpus(member.getId(),page);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// On page 1 showPhotos treats null like an empty page and sets noMoreData.
			return null;
		}

		/**
		 * A null result on a later page rolls page back and returns without setting noMoreData.
		 * For example, if page 3 fails, page becomes 2 and the next bottom scroll asks for page 3
		 * again.
		 */
		protected void onPhotosLoaded(List<Photo> result) {
			loading = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result == null && page > 1) {
				page -= 1;
				return;
			}
			showPhotos(result);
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
	 * Reports whether the device declares the FEATURE_CAMERA system feature.
	 */
	public boolean hasCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean result = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Zero is RESULT_CANCELED, so any cancelled result returns early.
		if (resultCode == 0)
			return;
		if (requestCode == 100) {// 照片文件
			if (resultCode == RESULT_OK) {
				handleSelectedImage(data);
			}
		} else if (resultCode == RESULT_OK && requestCode == 300) {
			// The file must exist before its absolute path is stored and the release screen is
			// opened with request 200.
			if (photoFile != null && photoFile.exists()
					&& photoFile.getAbsolutePath() != null) {
				AppPreferences.setActivityPhotoURL(InfoDongTaiActivity.this,
						photoFile.getAbsolutePath());// 保存照片的位置
				Intent intent = new Intent();
				intent.setClass(InfoDongTaiActivity.this,
						PhotographReleaseActivity.class);
				startActivityForResult(intent, 200);
			}
		} else if (resultCode == RESULT_OK && requestCode == 400) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The position must be a valid index into photos, or get throws.
				int position = bundle.getInt("position"); // 点赞或回复数修改的位置
				Photo count =(Photo)bundle.getSerializable("count"); //点赞或回复信息
				if(count!=null&&photos!=null){
					this.photos.get(position).setPraise(count.getPraise());
					this.photos.get(position).setReview(count.getReview());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void handleSelectedImage(Intent data) {
		// Looks up the picked URI's file path in the MediaStore DATA column and reads only the
		// first row.
		Uri selectImage = data.getData();
		try {
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(selectImage, filePathColumns, null,
					null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(
						MediaStore.Images.Media.DATA);// 获取图片路径
				cursor.moveToFirst();
				String imagePath = cursor.getString(columnIndex);
				// The check is a suffix match that ignores case, so "a.JPG" passes and "a.png" ends
				// in the message dialog.
				if (imagePath.toLowerCase(Locale.US).endsWith("jpg")) {
					// The path is both saved to preferences and passed as the "url" extra.
					AppPreferences.setActivityPhotoURL(InfoDongTaiActivity.this, imagePath);
					Intent inte = new Intent();
					inte.putExtra("url", imagePath);
					inte.setClass(InfoDongTaiActivity.this,
							PhotographReleaseActivity.class);
					startActivityForResult(inte, 200);
				} else {
					MyDialog dialog = new MyDialog(InfoDongTaiActivity.this);
					dialog.showInfoDialog("消息提示", "图片");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法获取图片，请重新选择", Toast.LENGTH_SHORT).show();
		}
	}

	// 完成滑动回调
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// 滚动到底部时加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on any scroll-state change while the last row is visible. With the network up on
		// page 2, page becomes 3 before loadData; with no network, page is kept and only the
		// dialog appears.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && loading == false && noMoreData == false) {

			if (NetworkUtils.isNetworkAvailable(this)) {
				page += 1;
			}
			loadData();
		}

	}
}
