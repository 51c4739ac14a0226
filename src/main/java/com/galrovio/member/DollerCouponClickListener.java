/*
 * Routes a tap on a coupon in DollerActivity by the coupon's state. The view's Integer tag is
 * stored in itemIndex, which other listeners, such as the code confirm handler, read later. State
 * 1 opens the check popup, while state 0 starts Bask_awardActivity for request code 100 with the
 * coupon's activity id, coupon id, content, title and activity name. Any other state is ignored.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DollerCouponClickListener implements OnClickListener {

    final DollerActivity activity;

    DollerCouponClickListener(DollerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.itemIndex = (Integer) v.getTag();
        int couponid = activity.coupons.get(activity.itemIndex).getId();
        int state = activity.coupons.get(activity.itemIndex).getState();
        if (state == 1) {
            activity.showCheckPopup();//消费码查看
        } else if (state == 0) {
            Intent intent = new Intent(activity, Bask_awardActivity.class);//上传消费证明
            // Ids are turned into strings by concatenation, so the receiving screen must read them
            // as String extras.
            intent.putExtra("toActivityId", activity.coupons.get(activity.itemIndex).getToActivityId() + "");
            intent.putExtra("toCouponId", activity.coupons.get(activity.itemIndex).getId() + "");
            intent.putExtra("activityDetails", activity.coupons.get(activity.itemIndex).getContent());
            intent.putExtra("activityTitle", activity.coupons.get(activity.itemIndex).getTitle());
            intent.putExtra("activityName", activity.coupons.get(activity.itemIndex).getActivityname());
            System.out.println("datalist.get(position).getTitle() = " + activity.coupons.get(activity.itemIndex).getTitle());
            activity.startActivityForResult(intent, 100);
        }
    }
}
