/*
 * Opens SelectProvinceActivity from UpdateAddressActivity with the string extra flag set to
 * "takeGoodsArea". It uses startActivity, not startActivityForResult, so no result comes back
 * through this activity's onActivityResult.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galrovio.area.SelectProvinceActivity;

class UpdateAddressAreaListener implements OnClickListener {
    final UpdateAddressActivity activity;

    UpdateAddressAreaListener(final UpdateAddressActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("flag", "takeGoodsArea");
        intent.setClass(activity, SelectProvinceActivity.class);
        activity.startActivity(intent);
    }
}
