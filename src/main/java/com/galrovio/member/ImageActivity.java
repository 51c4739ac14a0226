/*
 * Full-screen image pager that opens on a list of images taken from the "data" extra.
 * UrlUtils.splitUrls turns that one string into separate paths, and each is loaded with the
 * server's image base URL prefixed. The page indicator reads position+1 over the count, and the
 * current page is saved across recreation. The back button and the system back key both close the
 * screen, and the image memory cache is cleared on destroy.
 */
package com.galrovio.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.UrlUtils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 类说明：图片查看
 */
public class ImageActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {

	private ArrayList<String> imageUrls; // 要浏览的图片
	/**
	 * Base URL prepended to every path before it is loaded.
	 */
	private String imageUrlPrefix;
	int currentPosition;

	private TextView pageIndicator;
	private Button prevButton;
	private Button secondButton;
	ViewPager pager;

	private static final String STATE_POSITION_KEY = "STATE_POSITION";

	Intent intent;

	private ImageLoader imageLoader;
	BitmapUtils bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		
		imageUrlPrefix = ServerConfig.imageBaseUrl;
		
		imageLoader = ImageLoader.getInstance();
		
		intent = getIntent();
		imageUrls = UrlUtils.splitUrls(intent.getStringExtra("data"));
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
		}
		
		initViews();
	}
	
	private void initViews(){
		
			//页码
			pageIndicator = (TextView) findViewById(R.id.pager_textview2);
			//主页面
			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(new ImagePagerAdapter(imageUrls));
			// currentPosition stays 0 unless restored from saved state, so the pager opens on the
			// first image.
			pager.setCurrentItem(currentPosition);
			pager.setOnPageChangeListener(this);
			
			// Shows one-based numbering; for example, position 2 of 5 images shows "3/5".
			pageIndicator.setText(String.valueOf(currentPosition + 1) + "/" + imageUrls.size());
			prevButton = (Button)findViewById(R.id.pager_return);
			secondButton = (Button)findViewById(R.id.pager_button2);
			// Only the back button is used; the second button is hidden.
			secondButton.setVisibility(View.GONE);
			
			prevButton.setOnClickListener(this);
				
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visible page so that onCreate can reopen at it after recreation.
		outState.putInt(STATE_POSITION_KEY, pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with swipes, using the same one-based format as initViews.
		pageIndicator.setText(String.valueOf(position + 1) + "/" + imageUrls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> urls; 
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> imageUrls) {
			this.urls = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned, since the pager recycles pages
			// by removing them.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page inflates its own layout into the container without attaching it; the
			// loader then fills the image asynchronously.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			
			imageLoader.displayImage(imageUrlPrefix + urls.get(position), imageView, DisplayOptions.stretchedOptions());
			
			// Attaching here is required, because the pager expects instantiateItem to add the
			// view it returns.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept; the current position is saved by the activity instead.
			return null;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pager_return:
				finish();
				break;

			default:
				break;
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

	@Override
	protected void onDestroy() {
		if(imageLoader!=null){
			// Frees the memory cache of the shared image loader, which held full-size images for
			// this pager.
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}


}
