package com.galrovio.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device facts the register and login calls send along.
 */
public class DeviceUtils {

	/**
	 * The MAC address of the device's Wi-Fi adapter, or null when there is none to read.
	 */
	public static String getGpsMac(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return null;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return null;
		}
		return info.getMacAddress();
	}
}
