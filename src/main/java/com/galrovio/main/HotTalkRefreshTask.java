/*
 * Refetches the first page of friends' topics in the background and posts the list to the
 * activity's refreshHandler as a what 1 message.
 */
package com.galrovio.main;

import android.os.AsyncTask;
import android.os.Message;

import com.galrovio.api.TopicApi;
import com.galrovio.base.TopicView;

import java.util.List;

class HotTalkRefreshTask extends AsyncTask<Void, Void, List<TopicView>>
{
    HotTalkRefreshTask(HotTalkBroadcastReceiver receiver)
    {
        _receiver = receiver;
    }

    @Override
    protected List<TopicView> doInBackground(Void... params)
    {
        return loadTopics(params);
    }

    @Override
    protected void onPostExecute(List<TopicView> topics)
    {
        deliverTopics(topics);
    }

	protected List<TopicView> loadTopics(Void... params)
	{
		// The activity's page counter is set back to 1 and that page is requested.
		_receiver._activity.page = 1;
		return TopicApi.listTopicsForFriends(_receiver._activity.page);
	}

	protected void deliverTopics(List<TopicView> topics)
	{
		Message msg = new Message();
		msg.what = 1;
		// The list may be null; the handler treats null as a failed refresh.
		msg.obj = topics;
		_receiver._activity.refreshHandler.sendMessage(msg);
	}

    final HotTalkBroadcastReceiver _receiver;
}
