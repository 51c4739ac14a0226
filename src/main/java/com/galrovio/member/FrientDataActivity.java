/*
 * Shows one friend's photo list with the friend's avatar and nickname, loading it page by page in
 * the background and appending each page to the list. The friend's id and nickname come from the
 * launching intent; page 1 returns the member together with the first photos, and later pages
 * return bare photo lists. Loading starts on creation or on a new intent, when an update broadcast
 * arrives, and when a scroll settles at the bottom. The loading flag, the end-of-data flag and the
 * page counter are shared by the scroll listener, the update receiver and LoadOpusTask; together
 * they limit paging to one request at a time. A close broadcast or handler message 0 relaunches
 * this screen for a given friend.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.PhotoListAdapter;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.image.DisplayOptions;
import com.galrovio.location.MyApplication;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友拍照列表界面
 */
public class FrientDataActivity extends BaseActivity implements OnScrollListener, OnItemClickListener {
	private ListView listView;//拍照列表
	private LinearLayout returnLayout;//返回
	private ImageView avatarView;//头像
	private TextView titleView;//昵称
	
	/**
	 * Emptied on creation and on each new intent, so checkAndLoad's emptiness test passes on those
	 * paths.
	 */
	private List<Photo> photos = null;// 拍照列表
	
	/**
	 * The list that the adapter shows; pages are appended here and the update receiver clears it.
	 */
	List<Photo> opusList = null;//数据集合
	
	PhotoListAdapter adapter = null;//适配器
	
	/**
	 * Filled only by the page-1 request and reset on a new intent; the avatar click does nothing
	 * while it is null.
	 */
	Members member;//要查看的好友
	
	private ImageLoader imageLoader;// 图片加载
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * One-based page counter sent to MembersApi; page 1 is handled differently by LoadOpusTask.
	 */
	private int page = 1;
	
	private String nickname;//要查看的好友的昵称
	int memberId;//要查看的好友的id
	
	/**
	 * Set when a page is null or holds fewer than 10 photos, and blocks further scroll loads until
	 * a reset.
	 */
	private boolean noMoreData = false;// 是否已无更多数据
	
	private boolean loading = false;// 是否加载中

	private final String TAG = "FrientDataActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		
		setContentView(R.layout.activity_frient_data);
		
		// The update filter must exist before registerReceivers runs in onCreate.
		updateFilter = new IntentFilter("com.galrovio.broadcast.updatadataFrientDataActivity");
		
		photos = new ArrayList<Photo>();
		opusList = new ArrayList<Photo>();
		
		initViews(getIntent());
		checkAndLoad();
		
		bindListeners();
		
		
		registerReceivers();
	}	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Rebuilds the layout so that initViews binds fresh views and a new adapter over the new
		// list. The receivers stay registered from onCreate, so they are not registered again
		// here.
		setContentView(R.layout.activity_frient_data);
		
		updateFilter = new IntentFilter("com.galrovio.broadcast.updatadataFrientDataActivity");
		
		photos = new ArrayList<Photo>();
		opusList = new ArrayList<Photo>();
		
		// Resets paging so that the new friend's first request returns the member as well.
		page = 1;
		noMoreData = false;
		member = null;
		
		initViews(intent);
		checkAndLoad();
		
		bindListeners();
	}

	private void initViews(Intent intent) {
		
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		
		
		Bundle extras = intent.getExtras();
		// The id arrives as a string extra and is parsed here; the relaunch paths pass it the same
		// way.
		memberId = Integer.parseInt(extras.getString("memberid"));
		nickname = extras.getString("nickname");
		
		avatarView = (ImageView) findViewById(R.id.frient_data_imageview);
		titleView = (TextView) findViewById(R.id.frient_data_textview1);
		
		listView = (ListView) findViewById(R.id.frient_data_listview1);
		// The adapter keeps a reference to opusList, so later addAll and clear calls only need
		// notifyDataSetChanged.
		adapter = new PhotoListAdapter(this, opusList, imageLoader);
		listView.setAdapter(adapter);
	}

	/**
	 * 广播接收者刷新当前界面数据
	 */
	private BroadcastReceiver updateReceiver =  new BroadcastReceiver(){  
		
		// Reloads from the first page after a half-second pause. The result replaces the contents
		// of opusList.
		public void onReceive(final Context context, Intent intent) {
				Logger.logError(TAG, "数据更新了");
				//线程睡眠半秒，刷新间隔
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Logger.logError(TAG, "成功发送了数据更新请求");
				
				//开启AsyncTask请求网络更新数据(有网络请求)
				Logger.logError(TAG, "开启AsyncTask请求网络更新数据");
				// The list is emptied and the adapter notified before the reload, so the old
				// photos disappear while the first page is fetched.
				opusList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				noMoreData = false;
				startLoad();
		}
	};
	
	//重新加载当前页面
	private BroadcastReceiver closeReceiver =  new BroadcastReceiver(){  
		
		public void onReceive(final Context context, final Intent intent) {
			Logger.logError(TAG, "close接收的广播");
			//10ms后重新打开当前界面
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intentReload = new Intent(FrientDataActivity.this,FrientDataActivity.class);
					intentReload.putExtra("memberid", intent.getStringExtra("memberid"));
					intentReload.putExtra("nickname", intent.getStringExtra("nickname"));
					startActivity(intentReload);
					
				}
			}, 10);
						
		}
	};
	
	
	private IntentFilter updateFilter; //更新数据接收者过滤特定的广播
	
	/**
	 * 注册广播和接收者
	 */
	protected void registerReceivers() {
		//注册广播（sendBroadcast(broadcast)），不然接收者接收不到广播
		registerReceiver(updateReceiver,updateFilter);
		
		// Listens on its own action string, separate from the update action.
		registerReceiver(closeReceiver, new IntentFilter("com.galrovio.member.FrientDataActivity.closeReceiver")); 
		Logger.logError(TAG, "广播已经注册");
		
	}
	
	/**
	 * 销毁的时候注销广播接收者
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁广播
		if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            Logger.logError(TAG, "广播已经注销");
        }
		//销毁广播
		if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
		
	}
	
	private void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		returnLayout.setOnClickListener(returnClickListener);
		avatarView.setOnClickListener(avatarClickListener);
	}
	
	public void checkAndLoad() {
		// Loads only when nothing is held yet; without a connection a dialog is shown and nothing
		// is requested.
		if (photos == null || photos.size() == 0) {
			if (NetworkUtils.isConnected(this)) {
				startLoad();
			} else {
				new MyDialog(FrientDataActivity.this).showInfoDialog("提示",
						"网络不可用，请检查");
			}
		}
	}
	
	/**
	 * 开始加载数据
	 */
	private void startLoad() {
		new LoadOpusTask().execute();
	}
	
	/**
	 * 显示加载框
	 */
	private void showLoading() {
		try {
			// Indeterminate and cancelable; the dialog is kept in progressDialog so that the task
			// can dismiss it when it finishes or is cancelled.
			progressDialog = ProgressDialog.show(FrientDataActivity.this,
					null, "加载中，请稍候...", true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPhotos(List<Photo> result) {
		try {
			// A null result means there is no page to show. Paging stops and a toast says the
			// friend has posted nothing.
			if (result == null) {
				noMoreData = true;
				Toast.makeText(getApplicationContext(), "该好友还没有发布任何动态！", Toast.LENGTH_LONG).show();
			} else {
				//设置该好友的头像
				if (member != null && member.getImg() != null && !"".equals(member.getImg())) {
					imageLoader.displayImage(
							ServerConfig.imageBaseUrl + member.getImg(),
							avatarView, DisplayOptions.roundedAvatarOptions());
				}
				//设置该好友的昵称
				titleView.setText(nickname);
				opusList.addAll(result);
				adapter.notifyDataSetChanged();
				// Ten is taken as the full page size. For example, a page with 7 photos sets
				// noMoreData, so scrolling to the bottom requests nothing more.
				if (result.size() < 10) {
					noMoreData = true;
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetworkUtils.isConnected(this)) {
			Intent intent = new Intent(FrientDataActivity.this,
					OpusDetailActivity.class);
			// The photo id comes from the same position in opusList, because the adapter shows
			// that list in order.
			intent.putExtra("photoid", opusList.get(position)
					.getPhotoId());
			intent.putExtra("memberid", member.getId());
			intent.putExtra("position", position);
			intent.putExtra("flag", "FrientDataActivity");
			startActivity(intent);
		} else {
			Toast.makeText(FrientDataActivity.this, "没有网络，无法继续浏览",
					1000).show();
		}

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling changes state while the last row is visible and no load is running
		// or finished. The page counter is advanced before the request, so LoadOpusTask fetches
		// the next page.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& !loading && !noMoreData) {
			if (NetworkUtils.isConnected(this)) {
				page++;
				startLoad();
			} else {
				Toast.makeText(FrientDataActivity.this, "没有网络，无法加载...",
						1000).show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if(imageLoader != null){
			// Clears the shared image loader's memory cache as this screen is left.
			imageLoader.clearMemoryCache();
		}
		
		finish();
	}
	
	private OnClickListener returnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The on-screen back control behaves the same as the system back key.
			onBackPressed();
		}
	};

	/**
	 * 点击头像，跳转到用户详细信息界面
	 */
	private OnClickListener avatarClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (member == null) {
					return;
				}
				//跳到好友详细信息界面
				Intent intent = new Intent(FrientDataActivity.this, FrientDetailDataActivity.class);
				intent.putExtra("memberid", member.getId());
				intent.putExtra("nickname", nickname);
				intent.putExtra("place", member.getCity());
				intent.putExtra("headPhoto", member.getImg());
				intent.putExtra("nickname", nickname);
				intent.putExtra("name", member.getName());
				intent.putExtra("sex", member.getSex());
				intent.putExtra("age", member.getAge());
				startActivity(intent);
			}
		};
		
	
	
	
		/**
		 * Runs fetchPhotos off the UI thread and hands the result to onPhotosLoaded on the UI
		 * thread.
		 */
		private class LoadOpusTask extends AsyncTask<String, Integer, List<Photo>> {
	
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
				// Set on the UI thread and cleared in onPostExecute. It keeps scroll events
				// from stacking requests.
				loading = true;
				// The blocking dialog is shown only for the first page; later pages load while the
				// list stays usable.
				if (page == 1) {
					showLoading();
				}
				super.onPreExecute();
			}
			
			@SuppressWarnings("unchecked")
			protected List<Photo> fetchPhotos(String... args) {
				// Page 1 returns a Members object that holds the first photo list, and it is
				// stored in member for the avatar and click handlers. Any later page is cast
				// straight to a photo list.
				if (page == 1) {
					//第一页返回好友信息，拍照列表在其中
					List<Photo> list = null;
					
					member = (Members) MembersApi.getMemberOpus(memberId, page);
					
					if(member!=null){
						list = member.getOpusViewList();
					}

					//打印返回的拍照列表是否为空
					Logger.logVerbose(TAG, "当page == 1时，返回的好友的拍照列表为："+ (list==null?"空":"不为空"));

					return list;
				} else {
					List<Photo> list = (List<Photo>) MembersApi.getMemberOpus(memberId, page);
					return list;
				}
			}
			
			protected void onPhotosLoaded(List<Photo> result) {
				
				// Clearing the flag before the result is shown lets the next scroll trigger a load
				// again.
				loading = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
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
			
			
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 0 relaunches this screen with the memberid and nickname of the intent it
			// currently holds.
			switch (msg.what) {
			case 0:
				Logger.logError(TAG, "即将重新加载当前页面");
				Intent intentReload = new Intent(FrientDataActivity.this,FrientDataActivity.class);
				intentReload.putExtra("memberid", getIntent().getStringExtra("memberid"));
				intentReload.putExtra("nickname", getIntent().getStringExtra("nickname"));
				startActivity(intentReload);
				break;
			}

		}
	};

	
	
	
}
