/*
 * Runs topic loading or searching on the handler's thread, picking the action by msg.arg1.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class HotTalkEventHandler extends Handler
{
    HotTalkEventHandler(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.arg1)
        {
            case 1:
                _activity.loadTopics();
                break;
            case 2:
                // For 2 and 3 msg.obj must be non-null, as its string form is the search text.
                _activity.searchTopics(msg.obj.toString());
                break;
            case 3:
                _activity.searchTopics(msg.obj.toString());
                break;
        }
    }

    final HotTalkActivity _activity;
}
