/*
 * Shows award posts as a paged list loaded from the server, and builds a share dialog for a single
 * post. onCreate reads the server path, then initViews wires the controls, adds thin header and
 * footer views and starts the first fetch. LoadAwardsTask calls BaskApi for the current page off
 * the main thread and appends the result on the main thread. Scrolling to the end requests the
 * next page until a short or empty page marks the last one, and the loading flag keeps requests
 * from overlapping.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.galrovio.adapter.AwardRoomAdapter;
import com.galrovio.api.BaskApi;
import com.galrovio.base.Bask_award;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AwardRoomActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private LinearLayout returnLayout;
	private Button awardButton;
	private LoadAwardsTask loadTask;
	private ProgressDialog progressDialog = null;
	private ListView listView;
	private AwardRoomAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This is the 1-based page number sent to BaskApi. It is raised before each later request and
	 * lowered again if the network is down.
	 */
	private int page = 1;
	/**
	 * Set once a page returns fewer than 10 posts or none, which stops further scroll loads.
	 */
	private boolean lastPage = false;
	/**
	 * True from onPreExecute until deliverAwards, so a scroll during a fetch does not start a
	 * second one.
	 */
	private boolean loading = false;
	/**
	 * This is the backing list handed to the adapter, and each page is appended to it.
	 */
	ArrayList<Bask_award> awards;

	// 服务器地址
	private String serverPath;
	private File file;
	private Bitmap bitmap;

	private View.OnClickListener itemActionListener = new AwardRoomItemClickListener(
			this);
	private View.OnClickListener itemShareListener = new AwardRoomImageClickListener(
			this);

	private View.OnClickListener returnClickListener = new AwardRoomCloseListener(this);

	private View.OnClickListener awardButtonClickListener = new AwardRoomClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.award_room);
		serverPath = AppPreferences.getMembers(this).getServerPath();
		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		TextView topView = new TextView(this);

		// 返回按钮的监听
		returnLayout = (LinearLayout) findViewById(R.id.retrunLayout);
		returnLayout.setOnClickListener(returnClickListener);

		awardButton = (Button) findViewById(R.id.award_button2);
		awardButton.setOnClickListener(awardButtonClickListener);

		topView.setBackgroundColor(Color.rgb(235, 235, 235));
		topView.setHeight(5);

		listView.addHeaderView(topView);
		TextView footerView = new TextView(this);
		footerView.setBackgroundColor(Color.rgb(235, 235, 235));
		footerView.setHeight(5);
		listView.addFooterView(footerView);
		// initData must run before the adapter is built because it creates awards. The fetched
		// page arrives later on the main thread, after this method has set the adapter.
		initData();
		adapter = new AwardRoomAdapter(awards, this, itemActionListener,
				itemShareListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	private void initData() {
		awards = new ArrayList<Bask_award>();
		requestAwards();
	}

	private void requestAwards() {
		loadAwardsPage();
	}

	private void loadAwardsPage() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查");
			// Rolls back the increment from onScrollStateChanged. For example, an offline request
			// for page 3 resets page to 2, so the next scroll retries page 3; page 1 stays 1.
			if (page > 1)
				--page;
		} else {
			loadTask = new LoadAwardsTask();
			loadTask.execute();
		}
	}

	private void showLoadingDialog() {
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true,
				true);
	}

	private class LoadAwardsTask extends AsyncTask<String, Void, List<Bask_award>> {

		@Override
		protected void onPreExecute() {
			// Set on the main thread before the background fetch starts.
			loading = true;
			// Only the first page shows the blocking dialog; later pages load behind the list.
			if (page == 1)
				showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected List<Bask_award> doInBackground(String... params) {
			return fetchAwards(params);
		}

		@Override
		protected void onPostExecute(List<Bask_award> result) {
			deliverAwards(result);
			
		}

		protected List<Bask_award> fetchAwards(String... params) {
			return BaskApi.getAllShowByPage(page);
		}

		protected void deliverAwards(List<Bask_award> result) {
			loading = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			addAwards(result);

		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}
	}

	private void addAwards(List<Bask_award> awardList) {
		try {
			if(awardList!=null&&awardList.size()!=0){
				awards.addAll(awardList);
				Log.e("tag", awards.size()+"");
				adapter.notifyDataSetChanged();
				// A short page ends paging: 10 posts keeps lastPage false, while 7 sets it.
				if (awardList.size() < 10)
					lastPage = true;
			}else{
				// An empty result, on any page, also ends paging and shows a toast.
				lastPage = true;
				Toast.makeText(getApplicationContext(), "尚未发布晒奖", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * position indexes awards directly. The title and text fall back when the post content is
	 * null, and the links join a string resource with the post id.
	 */
	void shareAward(int position) {
		final OnekeyShare oks = new OnekeyShare();
		

		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_114, "路路拍");
		
		// title标题
		oks.setTitle(awards.get(position).getContent()==null?"路路拍":awards.get(position).getContent());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(getResources().getString(R.string.shaijiang_da_ting)+awards.get(position).getId());
		// text是分享文本
		oks.setText(awards.get(position).getContent()==null?"":awards.get(position).getContent());
		// 第一张图片的网络地址
		List<String> photoList=UrlUtils.splitUrls(awards.get(position).getImage());
		// Only the first image path is shared, prefixed with serverPath.
		if(photoList!=null&&photoList.size()>0){
			oks.setImageUrl(serverPath+photoList.get(0));
			Log.e("", "imagePath = "+serverPath+photoList.get(0));
		}
		// url是分享的链接
		oks.setUrl(getResources().getString(R.string.shaijiang_da_ting)+awards.get(position).getId());
		// comment是我对这条分享的评论
		oks.setComment("路路拍");
		// site是分享此内容的网站名称
		oks.setSite("路路拍");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getResources().getString(R.string.shaijiang_da_ting)+awards.get(position).getId());

		// 启动分享GUI
		oks.setDialogMode();
		// QQ and WeChat are hidden from the platform choices in the share dialog.
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(Wechat.NAME);

		oks.show(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastItem = view.getLastVisiblePosition();
		// getCount includes the header and footer, so with 10 posts it is 12 and itemCount is 11.
		// The footer at position 11 being visible counts as reaching the end.
		int itemCount = view.getCount() - 1;

		if (lastItem == itemCount && !loading && !lastPage) {
			++page;
			requestAwards();
		}

	}

}
