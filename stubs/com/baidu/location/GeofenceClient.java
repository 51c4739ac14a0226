/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the geofence client. The app only
 * creates it; no fence is ever set, so it holds its context and nothing else.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	private final Context context;

	public GeofenceClient(Context context) {
		this.context = context;
	}
}
