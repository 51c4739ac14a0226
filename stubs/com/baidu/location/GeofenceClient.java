/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the geofence client. The app only
 * creates it; no fence is ever set, so it holds nothing.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
