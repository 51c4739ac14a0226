/*
 * Removes the advertisement header from the topic list when clicked and marks ads as loaded in the
 * static adsLoaded flag.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class HotTalkHeaderRemoveClickListener implements OnClickListener
{
    HotTalkHeaderRemoveClickListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (_activity.adHeaderView != null)
        {
            HotTalkActivity.adsLoaded = true;
            _activity.listView.removeHeaderView(_activity.adHeaderView);
            // The adapter is set again after removing the header, then notified, so the list
            // redraws.
            _activity.listView.setAdapter(_activity.topicAdapter);
            _activity.topicAdapter.notifyDataSetChanged();
        }
    }

    final HotTalkActivity _activity;
}
