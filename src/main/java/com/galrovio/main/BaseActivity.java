/*
 * Gives each subclass that calls super.onCreate a title-less portrait window with the app theme,
 * adds it to the application's activity list, and clears the image loader's memory and disk caches
 * both on creation and on destruction. While the activity lives, an inner receiver listens for
 * connectivity-change broadcasts, checks mobile and Wi-Fi state, and passes an available or
 * unavailable code to whatever listener a subclass set through setNetworkListener. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.galrovio.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;

import com.galrovio.location.MyApplication;
import com.galrovio.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
	private NetworkReceiver networkReceiver;
	private IntentFilter intentFilter;
	private NetworkListener networkListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content view is set, so subclasses have to
		// call super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setTheme(R.style.AppTheme);
		MyApplication.getInstance().addActivity(this);
		networkReceiver = new NetworkReceiver();
		intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(networkReceiver, intentFilter);
		Logger.logInfo("BaseActivity", "父类广播注册");
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public void setNetworkListener(NetworkListener networkListener) {
		this.networkListener = networkListener;
		Logger.logInfo("BaseActivity", "父类set了呢");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkReceiver != null) {
			this.unregisterReceiver(networkReceiver);
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// getClass() returns the runtime subclass, so the activity list is asked to finish
		// activities of that concrete class, not of BaseActivity.
		MyApplication.getInstance().finishActivitiesOfClass(getClass());
		Logger.logInfo("BaseActivity", "父类广播注销");
	}

	/**
	 * The codes passed to onNetworkChanged, where 1 means mobile or Wi-Fi is connected and 0 means
	 * neither is.
	 */
	public interface NetworkListener {
		public static final int NETWORK_UNAVAILABLE = 0;
		public static final int NETWORK_AVAILABLE = 1;

		void onNetworkChanged(int state);
	}

	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Mobile info is null-checked because getNetworkInfo returns null for a network type
			// the device does not support.
			if ((gprs != null && gprs.isConnected()) || wifi.isConnected()) {
				// If no listener has been set yet, the change is dropped and is not delivered
				// later.
				if (networkListener != null) {
					networkListener.onNetworkChanged(NetworkListener.NETWORK_AVAILABLE);
					Logger.logInfo("BaseActivity", "网络可用");
				}
			} else {
				if (networkListener != null) {
					networkListener.onNetworkChanged(NetworkListener.NETWORK_UNAVAILABLE);
					Logger.logInfo("BaseActivity", "网络不可用");
				}
			}
		}
	}

}
