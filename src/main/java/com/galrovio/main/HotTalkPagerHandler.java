/*
 * Moves the ad pager to the page whose index arrives in msg.what.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class HotTalkPagerHandler extends Handler
{
    HotTalkPagerHandler(HotTalkActivity activity)
    {
        _activity = activity;
    }

    public void handleMessage(Message msg)
    {
        _activity.adViewPager.setCurrentItem(msg.what);

        // The base handler call afterwards adds nothing for a plain Handler.
        super.handleMessage(msg);
    }

    final HotTalkActivity _activity;
}
