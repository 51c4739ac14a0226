/*
 * Scrolls the topic list back to its first row and hides topLayout.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class HotTalkScrollTopClickListener implements OnClickListener
{
    HotTalkScrollTopClickListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        _activity.listView.setSelection(0);
        _activity.topLayout.setVisibility(View.GONE);
    }

    final HotTalkActivity _activity;
}
