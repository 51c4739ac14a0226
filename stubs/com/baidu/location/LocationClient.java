/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a device stand-in. start() delivers a
 * network fix (type 161) on the main thread to every registered listener, and with a scan span
 * above 0 delivers one again at that span until stop(). The fix's province, city and district
 * come from the system properties standin.location.province, standin.location.city and
 * standin.location.district (defaults 浙江省, 杭州市, 西湖区), read at each fix; they are left
 * out (null) unless the option asks for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;
	private Handler handler;
	private volatile Runnable fixRunnable;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * May be called from any thread; the fixes are delivered on the main thread.
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		final int span = option.scanSpan;
		final boolean needAddress = option.isNeedAddress;
		fixRunnable = new Runnable() {
			@Override
			public void run() {
				if (!started || fixRunnable != this) {
					return;
				}
				deliver(makeFix(needAddress));
				if (span > 0 && started && fixRunnable == this) {
					handler.postDelayed(this, span);
				}
			}
		};
		handler.post(fixRunnable);
	}

	public synchronized void stop() {
		started = false;
		if (handler != null && fixRunnable != null) {
			handler.removeCallbacks(fixRunnable);
		}
		fixRunnable = null;
	}

	private BDLocation makeFix(boolean needAddress) {
		if (!needAddress) {
			return new BDLocation(BDLocation.TypeNetWorkLocation, null, null, null);
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation,
				System.getProperty("standin.location.province", "浙江省"),
				System.getProperty("standin.location.city", "杭州市"),
				System.getProperty("standin.location.district", "西湖区"));
	}

	private void deliver(BDLocation location) {
		List<BDLocationListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}
}
