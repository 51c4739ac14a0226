/*
 * Passes the string form of each message's obj to the activity's fetchData, so obj must not be
 * null.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class StartMessageHandler extends Handler
{
    StartMessageHandler(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        _activity.fetchData(msg.obj.toString());
    }

    final StartActivity _activity;
}
