/*
 * Applies pull-to-refresh results on the handler's thread. What 1 carries a topic list that
 * replaces the current one, 2 reports a refresh already running, and 3 reports no network.
 * Outcomes 1 and 3 end the refresh animation through refreshView.finishRefresh.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.TopicView;

import java.util.List;

class HotTalkRefreshHandler extends Handler
{
    HotTalkRefreshHandler(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            List<TopicView> topics = (List<TopicView>) msg.obj;
            // A null list means the fetch failed; the old topics stay and a retry toast is shown.
            if (topics != null)
            {
                // The list is refilled in place rather than replaced.
                _activity.topics.clear();
                _activity.topics.addAll(topics);
                _activity.topicAdapter.notifyDataSetChanged();
                _activity.loading = false;
                // An empty result sets noMoreData, e.g. 0 topics gives true and 12 gives false.
                if (topics.size() == 0)
                {
                    _activity.noMoreData = true;
                } else
                {
                    _activity.noMoreData = false;
                }
                Toast.makeText(_activity, "刷新成功", Toast.LENGTH_SHORT).show();
                _activity.refreshView.finishRefresh();
            } else
            {
                Toast.makeText(_activity, "刷新失败，请重试", Toast.LENGTH_SHORT).show();
                _activity.refreshView.finishRefresh();
            }
        } else if (msg.what == 2)
        {
            Toast.makeText(_activity, "正在刷新，请稍后...", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 3)
        {
            Toast.makeText(_activity, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
            _activity.refreshView.finishRefresh();
        }
    }

    final HotTalkActivity _activity;
}
