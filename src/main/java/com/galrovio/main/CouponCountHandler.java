/*
 * Main-thread handler that writes the available coupon count into the personal centre's discount
 * view.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class CouponCountHandler extends Handler {

	final PersonalCentre centre;

	CouponCountHandler(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void handleMessage(Message msg) {

		// Only what 100, the code CouponCountLoader sets, is handled; obj carries the count.
		if (msg.what == 100) {
			centre.discountView.setText("可用" + "" + msg.obj + "张");
		}
	}
}
