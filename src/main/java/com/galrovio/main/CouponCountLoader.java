/*
 * Runnable that fetches the current member's coupons and, when any exist, posts their count to the
 * personal centre's uiHandler as message 100.
 */
package com.galrovio.main;

import android.os.Message;

import com.galrovio.api.CouponApi;
import com.galrovio.base.Coupon;

import java.util.List;

class CouponCountLoader implements Runnable {

	final PersonalCentre centre;

	CouponCountLoader(PersonalCentre centre) {
		this.centre = centre;
	}

	@Override
	public void run() {
		List<Coupon> result = CouponApi.listCoupons(centre.currentMember.getId());
		// A null or empty list sends nothing, so the shown count is left as it was.
		if (result != null && result.size() > 0) {
			Message m = new Message();
			m.what = 100;
			m.obj = result.size();
			centre.uiHandler.sendMessage(m);
		}
	}
}
