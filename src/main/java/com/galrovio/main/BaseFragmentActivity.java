/*
 * Does the same window, orientation, theme and activity-list setup as BaseActivity for
 * fragment-based screens, but it has no connectivity receiver and clears only the image loader's
 * memory cache, never its disk cache.
 */
package com.galrovio.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.galrovio.location.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setTheme(R.style.AppTheme);
		MyApplication.getInstance().addActivity(this);

		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
		// Called after super.onDestroy, so the list is asked to finish activities of this runtime
		// class as the screen is torn down.
		MyApplication.getInstance().finishActivitiesOfClass(getClass());
	}

}
