/*
 * Shows a list of image paths in a swipeable pager and can return the page the user confirms.
 * onCreate reads the paths and a start position, lets a saved position replace it after
 * recreation, and then setupPager attaches the adapter and buttons. Each page is inflated when
 * needed: paths starting with "/" are decoded from a local file, others are loaded by ImageLoader
 * under BASE_URL. The return button or a tap on the image closes with no result; the confirm
 * button returns code 200 with the current page in "position".
 */
package com.galrovio.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galrovio.image.DisplayOptions;
import com.galrovio.utils.Logger;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @用途：启动Activity的时候要是有多张图片浏览需要
 *
 */
public class ImagePagerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Bundle key for the current page across recreation.
	 */
	private static final String POSITION_KEY = "STATE_POSITION";

	private static String TAG = ImagePagerActivity.class.getSimpleName();
	
	/** 存了URL的数组 */
	private ArrayList<String> imageUrls;

    int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		ViewUtils.inject(this);

		// Extras must hold "bitmap", a String list of image paths: paths of files on this device,
		// or paths relative to ServerConfig.BASE_URL. "position" is optional and defaults to 0.
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;

		imageUrls = (ArrayList<String>) bundle.getSerializable("bitmap");// 将图片的地址保存在imageUrls中
		Logger.logError(TAG, "imageUrls:" + imageUrls.size());
		
		// A position saved before recreation wins over the one passed in the intent.
		currentPosition = bundle.getInt("position", 0);//获得当前的需要展示的图片在集合中的位置
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(POSITION_KEY, currentPosition);
		}
		Logger.logError(TAG, "pagerPosition:" + currentPosition);

		// Logs each path with its index.
		for(int i=0; i<imageUrls.size(); i++){
			Logger.logInfo(TAG, "i===" + i + "      " + imageUrls.get(i));
		}

		setupPager();
	}

	private Button returnButton;
	private Button confirmButton;

	private void setupPager(){
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter receives the same list object held in imageUrls.
		viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
		viewPager.setCurrentItem(currentPosition);
		
		returnButton = (Button) findViewById(R.id.pager_return);
		confirmButton = (Button) findViewById(R.id.pager_button2);
		
		returnButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
	}

	ViewPager viewPager;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the page lets onCreate reopen the same image after recreation.
		outState.putInt(POSITION_KEY, viewPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> urls;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> urls) {
			this.urls = urls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Yields urls.size(); an empty list gives a pager with no pages.
			return urls.size() > 0 ? urls.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			// A path of a file on this device (a photo picked for upload) is shown from that file;
			// any other path is relative to BASE_URL, e.g. BASE_URL + "a/b.jpg".
			if (imageUrls.get(position).startsWith("/")) {
				// A null bitmap, such as for a missing file, leaves the image empty.
				imageView.setImageBitmap(decodeImageFile(imageUrls.get(position)));
			} else {
				ImageLoader.getInstance().displayImage(ServerConfig.BASE_URL + imageUrls.get(position), imageView, DisplayOptions.exactOptions());
			}
			// Tapping the image goes to the R.id.image case, which closes the screen.
			imageView.setOnClickListener(ImagePagerActivity.this);

	        view.addView(imageLayout, 0);
	        return imageLayout;
			
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * The adapter keeps no state of its own; only the page number is restored, through
		 * onSaveInstanceState.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/**
	 * Returns null when the file cannot be opened or decoded; the stream is closed in all cases by
	 * the finally block.
	 */
	public Bitmap decodeImageFile(String image){
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(image);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		return bitmap;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager_return:
			finish();
			break;
		case R.id.pager_button2:
            // The page shown when confirm is tapped is the index returned to the caller.
            int clickPosition = viewPager.getCurrentItem();

            Intent intent = new Intent();
            intent.putExtra("position", clickPosition);
            // Callers must test for result code 200 and read "position" from the returned intent.
            setResult(200, intent);
			finish();
			break;
		case R.id.image:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Back sets no result, so the caller sees the platform's canceled code.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
}
