/*
 * Pauses the ad pager's auto-scroll while a finger is down or moving and resumes it otherwise,
 * through the activity's adAutoScrollEnabled flag.
 */
package com.galrovio.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HotTalkAdPagerTouchListener implements OnTouchListener
{
    HotTalkAdPagerTouchListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean ret = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                _activity.adAutoScrollEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                _activity.adAutoScrollEnabled = true;
                break;
            default:
                // Any other action, such as a cancel, also turns auto-scroll back on.
                _activity.adAutoScrollEnabled = true;
        }
        // Returning false leaves the event unconsumed, so the pager still gets the swipe.
        return ret;
    }

    final HotTalkActivity _activity;
}
