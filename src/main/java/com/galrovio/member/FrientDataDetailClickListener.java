/*
 * Opens FrientDetailDataActivity for the member shown in FrientDataActivity, but only when
 * NetworkUtils reports a network; otherwise a short toast is shown and nothing starts. Member
 * fields are copied into extras one by one.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galrovio.utils.NetworkUtils;

class FrientDataDetailClickListener implements OnClickListener {
    final FrientDataActivity activity;

    FrientDataDetailClickListener(FrientDataActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, FrientDetailDataActivity.class);
            // activity.member must be non-null here, since every extra after memberid reads from
            // it.
            intent.putExtra("memberid", activity.memberId);
            intent.putExtra("name", activity.member.getName());
            intent.putExtra("nickname", activity.member.getNickName());
            intent.putExtra("headPhoto", activity.member.getImg());
            // place joins province, city and area with single spaces, so A, B and C give "A B C".
            intent.putExtra("place", activity.member.getProvince() + " " + activity.member.getCity() + " " + activity.member.getArea());
            intent.putExtra("sex", activity.member.getSex());
            intent.putExtra("age", activity.member.getAge());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "没有网络，无法继续浏览", Toast.LENGTH_SHORT).show();
        }
    }
}
