/*
 * Broadcast receiver that updates one entry of FrientDataActivity's opusList with new review and
 * praise counts and then redraws the list. The intent's extras carry the item position and a
 * serialized Photo under "count".
 */
package com.galrovio.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrovio.base.Photo;
import com.galrovio.utils.Logger;

class FrientDataRefreshReceiver extends BroadcastReceiver {
    final FrientDataActivity activity;

    FrientDataRefreshReceiver(FrientDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logVerbose("FrientDataActivity", "收到广播");
        //广播刷新评论和打赏
        if(intent.getExtras() != null){
            // Both the list and the adapter must exist; a broadcast that arrives before they are
            // set is dropped.
            if(activity.opusList != null && activity.adapter != null){
                Bundle bundle = intent.getExtras();
                // getInt returns 0 when position is absent, so such a broadcast updates the first
                // item.
                int position = bundle.getInt("position");
                Photo photo = (Photo) bundle.getSerializable("count");
                // Only the review and praise values are copied; the existing list entry is kept,
                // not replaced.
                if (position >= 0 && photo != null && activity.opusList != null && activity.opusList.get(position) != null) {
                    activity.opusList.get(position).setReview(photo.getReview());
                    activity.opusList.get(position).setPraise(photo.getPraise());
                    activity.adapter.notifyDataSetChanged();
                    Logger.logVerbose("FrientDataActivity", "刷新完毕");
                }
            }
        }
    }
}
