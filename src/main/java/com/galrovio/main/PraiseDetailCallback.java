/*
 * Parses the praise-detail reply with Gson and hands its records to HotTalkDetailsActivity, which
 * draws them through showPraiseNames; an HTTP failure only shows a network-error toast.
 */
package com.galrovio.main;

import android.widget.Toast;

import com.galrovio.base.TopicPraiseRecordsList;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Reply of topicPraiseDetail, {"topicPraiseRecordsList":[...]}: the members who praised the topic
 * are listed by nickname on the praise tab.
 */
class PraiseDetailCallback extends RequestCallBack<String> {
	final HotTalkDetailsActivity activity;

	PraiseDetailCallback(HotTalkDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// Stays null on an empty body, so nothing on the screen is changed.
		TopicPraiseRecordsList list = null;
		if (info.result != null) {
			list = new Gson().fromJson(info.result, TopicPraiseRecordsList.class);
		}
		// A reply without the list field leaves the shown names untouched; otherwise the
		// activity's records are replaced, not merged, before they are drawn.
		if (list != null && list.getTopicPraiseRecordsList() != null) {
			activity.praiseRecords = list.getTopicPraiseRecordsList();
			activity.showPraiseNames();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
	}
}
