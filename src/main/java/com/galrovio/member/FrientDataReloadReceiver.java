/*
 * Broadcast receiver that posts an empty message to FrientDataActivity's handler for any intent it
 * receives, leaving the reaction to that handler's handleMessage.
 */
package com.galrovio.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FrientDataReloadReceiver extends BroadcastReceiver {
    final FrientDataActivity activity;

    FrientDataReloadReceiver(FrientDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.sendMessage(activity.handler.obtainMessage());
    }
}
