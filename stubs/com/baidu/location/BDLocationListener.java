/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the callback by which a
 * LocationClient hands each fix to the app.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
