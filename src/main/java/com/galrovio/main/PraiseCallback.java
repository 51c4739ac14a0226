package com.galrovio.main;

import android.widget.Toast;

import com.galrovio.base.ResultAll;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Reply of addPraiseTopic: code 0 means the praise was recorded, 1 that this member praised the
 * topic before.
 */
class PraiseCallback extends RequestCallBack<String> {
	final HotTalkDetailsActivity activity;

	PraiseCallback(HotTalkDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		ResultAll resultAll = null;
		if (info.result != null) {
			resultAll = new Gson().fromJson(info.result, ResultAll.class);
		}
		if (resultAll == null || resultAll.getResult() == null) {
			Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
		} else if (resultAll.getResult().getCode() == 1) {
			Toast.makeText(activity, "您已经点过赞了", Toast.LENGTH_SHORT).show();
		} else if (resultAll.getResult().getCode() == 0) {
			Toast.makeText(activity, "点赞成功", Toast.LENGTH_SHORT).show();
			// The count is raised locally by one and shown on the praise tab.
			if (activity.topic != null) {
				activity.topic.setPraise(activity.topic.getPraise() + 1);
				activity.praiseNumText.setText(activity.topic.getPraise() + "");
			}
		} else {
			Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
	}
}
