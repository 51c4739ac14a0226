/*
 * Pages through a list of photos in a ViewPager, inflating one detail page per photo. The list and
 * start position come from the intent, and only when the opening screen is the latest-photos one
 * is a serialized list read; other sources leave photoList as it was, so populatePages builds
 * nothing for them. Pages are built on the first resume and again on every new intent. Selecting
 * the last page, or the first page, posts a runnable to pageHandler, and sSourceType picks which
 * runnable the first page uses. A registered receiver forwards its intent to messageHandler as a
 * what 3 message for the latest-photos source.
 */
package com.galrovio.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.galrovio.adapter.OpusDetailPageAdapter;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.fragment4app.OpusLatestFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.ObjectSerializer;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OpusDetailActivityNew extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Static, so the value is shared by and outlives each instance; it starts at 1 and is copied
	 * from OpusLatestFragment.pageIndex.
	 */
	private static int sSourceType = 1;
	private Members member;
	private int photoId;
	private Photo photo = null;
	UpdateDataBroadcastReceiver updateReceiver;

	private String pageName = null;// 判断是哪个界面跳转

	/**
	 * Null until a latest-photos intent carries a non-empty serialized list.
	 */
	List<Photo> photoList = null;
	/**
	 * Holds one inflated view per photo in the same order as photoList; it is handed to
	 * pageAdapter and refilled in place.
	 */
	private List<View> pageViews = null;

	/**
	 * Used only while a page is being built to hold its views.
	 */
	public class PageItemHolder {
		private TextView addressText;
		private ImageView photoImage;

		private TextView timeText;
		private TextView titleText;

		private TextView reviewNumText;
		private LinearLayout reviewLayout;

		private TextView prizeNumText;
		private LinearLayout prizeLayout;

		private LinearLayout shareLayout;
	}

	OpusDetailPageAdapter pageAdapter;
	int startPosition = 0;

	SharePopupWindow sharePopup;
	LinearLayout returnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.opus_detailk_for_viewpage);

		findViews();
		bindListeners();

		loadIntentExtras(getIntent());
		ShareSDK.initSDK(this);

		pageViews = new ArrayList<View>();
		pageAdapter = new OpusDetailPageAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(this);
		updateReceiver = new UpdateDataBroadcastReceiver();
		this.registerReceiver(updateReceiver, new IntentFilter(
				"com.galrovio.photo.OpusDetailActivityNew.UpdateDataBroadcastReceiver"));

	}

	private void bindListeners() {

		returnLayout.setOnClickListener(this);

	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
	}

	private void loadIntentExtras(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only the latest-photos branch below acts; the other sources fall through to the id and
		// photo reads.
		pageName = bundle.getString("pageName");

		if ("OpusRankFragmenta".equals(pageName)) {

		} else if ("OpusLatestFragmenta".equals(pageName)) {
			// A missing or empty extra skips deserialization and keeps the previous list.
			if (!TextUtils.isEmpty(intent.getStringExtra("photoList"))) {
				photoList = ObjectSerializer
						.deserializePhotos(intent.getStringExtra("photoList"));
			}
			startPosition = intent.getIntExtra("position", 0);
			sSourceType = OpusLatestFragment.pageIndex;

		} else if ("OpusMyFragmenta".equals(pageName)) {

		} else if ("OpusSearchFragmenta".equals(pageName)) {

		}

		this.photoId = bundle.getInt("photoid");
		// Missing extras give 0 and null.
		this.photo = (Photo) bundle.getSerializable("photo");

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// The member is refreshed only here, not in onCreate.
		member = AppPreferences.getMembers(this);
		loadIntentExtras(intent);
		// Rebuilds every page for the new intent, whether or not the list changed.
		populatePages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pages are built once here; later resumes keep the page the user had moved to.
		if (pageViews.isEmpty()) {
			populatePages();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (updateReceiver != null) {
				this.unregisterReceiver(updateReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	final void populatePages() {
		// 加载数据
		if (photoList != null && photoList.size() > 0) {
			// Cleared first so that a rebuild replaces the pages instead of adding to them.
			pageViews.clear();
			for (int i = 0; i < photoList.size(); i++) {
				LayoutInflater li = LayoutInflater.from(this);
				View view = li.inflate(R.layout.opus_detailk_for_viewpage_item,
						null);
				PageItemHolder holder = new PageItemHolder();
				holder.addressText = (TextView) view
						.findViewById(R.id.activenew_photodetail_address_tv);
				holder.photoImage = (ImageView) view
						.findViewById(R.id.activenew_photodetail_phto_iv);
				holder.timeText = (TextView) view
						.findViewById(R.id.activenew_photodetail_time_tv);
				holder.titleText = (TextView) view
						.findViewById(R.id.activenew_photodetail_title_tv);
				holder.reviewNumText = (TextView) view
						.findViewById(R.id.photodetail_reviewnum_tv);
				holder.reviewLayout = (LinearLayout) view
						.findViewById(R.id.activenew_photodetail_review_ll);
				holder.prizeNumText = (TextView) view
						.findViewById(R.id.photodetail_prizenum_tv);
				holder.prizeLayout = (LinearLayout) view
						.findViewById(R.id.activenew_photodetail_prize_ll);
				holder.shareLayout = (LinearLayout) view
						.findViewById(R.id.activenew_photodetail_share_ll);

				holder.addressText.setText(photoList.get(i).getProvince() + photoList.get(i).getCity()+photoList.get(i).getArea());
				// 加载图片 到photoImage 宽高
				ImageLoader.getInstance().displayImage(
						ServerConfig.baseUrl + photoList.get(i).getImg(),
						holder.photoImage, DisplayOptions.exactOptions());
				holder.prizeLayout.setOnClickListener(this);
				holder.reviewLayout.setOnClickListener(this);
				holder.shareLayout.setOnClickListener(this);
				String time = DateFormatUtils
						.replaceTWithSpace(photoList.get(i).getPhotoTime());
				// Unlike the single-photo screen, the string is not trimmed before formatting.
				time = DateFormatUtils.formatMonthDayTime(time);
				holder.timeText.setText(time);
				if (!TextUtils.isEmpty(photoList.get(i).getIntro())) {
					holder.titleText.setText(photoList.get(i).getIntro()
							.toString());
				} else {
					// A photo without an intro hides the title view.
					holder.titleText.setVisibility(View.GONE);
				}
				holder.prizeNumText.setText(photoList.get(i).getPraise() + "");
				holder.reviewNumText.setText(photoList.get(i).getReview() + "");
				// 加载数据
				pageViews.add(view);
			}
			pageAdapter.notifyDataSetChanged();
			// Jumps to the position passed in the intent once the adapter knows the new page
			// count.
			viewPager.setCurrentItem(startPosition);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.returnLin:
			finish();
			break;

		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.handlePageSelected(position);
	}

	@SuppressWarnings("deprecation")
	void handlePageSelected(int where) {
		Toast.makeText(this, where + "", 1000).show();
		// With 20 pages, selecting 19 posts LoadNextPageRunnable. Selecting 0 posts
		// LoadPreviousPageRunnable when sSourceType is 3, FirstPageRunnable when it is 1, and
		// nothing when it is 0 or less. With a single page, position 0 is also the last, so only
		// the next-page branch runs.
		if (where == pageViews.size() - 1) {// 末页
			pageHandler.post(new LoadNextPageRunnable(this));
		} else if (where == 0) {
			if (sSourceType > 1) {
				pageHandler.post(new LoadPreviousPageRunnable(this));
			} else if (sSourceType == 1) {
				pageHandler.post(new FirstPageRunnable(this));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Both handlers are built with this activity and are created with each instance.
	 */
	Handler pageHandler = new FirstPageHandler(this);

	Handler messageHandler = new LoadMoreHandler(this);

	public class UpdateDataBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("````````````返回收```````````");
			if ("OpusRankFragmenta".equals(pageName)) {

			} else if ("OpusLatestFragmenta".equals(pageName)) {
				// The broadcast intent rides along as obj so that messageHandler gets its extras.
				Message msg = new Message();
				msg.what = 3;
				msg.obj = intent;
				messageHandler.sendMessage(msg);

			} else if ("OpusMyFragmenta".equals(pageName)) {

			} else if ("OpusSearchFragmenta".equals(pageName)) {

			}
		}

	}

}
