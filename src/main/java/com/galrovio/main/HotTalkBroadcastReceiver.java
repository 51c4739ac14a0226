/*
 * Updates the hot talk list from broadcasts, choosing the action by the intent's integer type
 * extra. Reply, praise and share broadcasts bump one count on the TopicView at the given position
 * and notify topicAdapter so the row redraws. Type 2 instead clears the search and reloads and
 * refreshes the topics.
 */
package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrovio.base.TopicView;

class HotTalkBroadcastReceiver extends BroadcastReceiver
{
    HotTalkBroadcastReceiver(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing type reads as 0, which matches no case, so the broadcast is ignored.
        int intentType = intent.getIntExtra("type", 0);
        switch (intentType)
        {
            // reply on a topic broadcast receiver
            case 1:
                int position = intent.getIntExtra("position", -1);
                // A missing position arrives as -1 and is skipped here.
                if (position >= 0)
                {
                    TopicView topic = (TopicView) _activity.topics.get(position);
                    topic.setReview(topic.getReview() + 1);
                    _activity.topics.set(position, topic);
                    _activity.topicAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Type 2 carries no position; it resets the search box before reloading.
                _activity.searchEditText.setText("");
                _activity.loadTopics();
                // Besides loadTopics, a HotTalkRefreshTask fetches page 1 again and delivers it
                // through refreshHandler.
                new HotTalkRefreshTask(this).execute();
                break;
            // praise on a topic broadcast receiver
            case 3:
                position = intent.getIntExtra("position", -1);
                TopicView topic = (TopicView) _activity.topics.get(position);
                topic.setPraise(topic.getPraise() + 1);
                _activity.topics.set(position, topic);
                _activity.topicAdapter.notifyDataSetChanged();
                break;
            // share a topic broadcast receiver
            case 4:
                position = intent.getIntExtra("position", -1);
                TopicView topic2 = (TopicView) _activity.topics.get(position);
                topic2.setShare(topic2.getShare() + 1);
                _activity.topics.set(position, topic2);
                _activity.topicAdapter.notifyDataSetChanged();
                break;
        }
    }

    final HotTalkActivity _activity;
}
