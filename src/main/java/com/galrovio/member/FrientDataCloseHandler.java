/*
 * Handler that finishes its FrientDataActivity on any message, ignoring every field of the
 * message, so anything sent to it closes the screen.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;

class FrientDataCloseHandler extends Handler {

    final FrientDataActivity activity;

    FrientDataCloseHandler(FrientDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.finish();
    }
}
