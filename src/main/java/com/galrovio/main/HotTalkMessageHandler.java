/*
 * Applies results from background work to the hot talk screen on the handler's thread, choosing
 * the action by msg.arg1. Codes 1 and 2 refresh the ad header or the topic list, 9 reloads topics,
 * 10 opens topic details, and 291 to 293 and 11 show report or network toasts.
 */
package com.galrovio.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class HotTalkMessageHandler extends Handler
{
    HotTalkMessageHandler(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.arg1)
        {
            case 1:
                // With at least one advertisement the header is shown; otherwise both headers are
                // removed.
                if (_activity.advertisements != null && _activity.advertisements.size() > 0)
                {
                    _activity.showAdvertisements();
                } else
                {
                    if (_activity.adHeaderView != null)
                    {
                        _activity.listView.removeHeaderView(_activity.adHeaderView);
                    }
                    if (_activity.searchHeaderView != null)
                    {
                        _activity.listView.removeHeaderView(_activity.searchHeaderView);
                    }
                    // Setting the adapter again after the header removals makes the list rebuild
                    // with topic rows only.
                    _activity.listView.setAdapter(_activity.topicAdapter);
                    _activity.topicAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (_activity.topics != null)
                {
                    _activity.topicAdapter.notifyDataSetChanged();
                }
                break;
            case 9:
                _activity.loadTopics();
                break;
            case 10:
                Intent intent = new Intent(_activity, HotTalkDetailsActivityNew.class);
                Bundle bundle = new Bundle();
                // msg.obj must be an Integer id; it is passed inside a Bundle stored under the
                // "bundle" extra.
                bundle.putInt("photoid", (Integer) msg.obj);
                intent.putExtra("bundle", bundle);
                _activity.startActivity(intent);
                break;
            // Codes 291 to 293 are report outcomes: success, connection error, and already
            // reported today.
            case 291:
                Toast.makeText(_activity, "举报成功", Toast.LENGTH_SHORT).show();
                break;
            case 292:
                Toast.makeText(_activity, "网络连接错误", Toast.LENGTH_SHORT).show();
                break;
            case 293:
                Toast.makeText(_activity, "您今天已经举报过该话题了", Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Toast.makeText(_activity, "网络连接错误",1000).show();
        }
    }

    final HotTalkActivity _activity;
}
