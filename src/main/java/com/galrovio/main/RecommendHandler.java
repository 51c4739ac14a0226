package com.galrovio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.Photo;
import com.galrovio.utils.MyDialog;

import java.util.List;

class RecommendHandler extends Handler {
	final MainRecommend activity;

	RecommendHandler(MainRecommend activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// what 1 carries the refreshed first page in obj; it replaces the list shown and lets the
		// next pull refresh again.
		if (msg.what == 1) {
			List<Photo> list = (List<Photo>) msg.obj;
			if (list != null) {
				activity.photos.clear();
				activity.photos.addAll(list);
				activity.adapter.notifyDataSetChanged();
				activity.loadEnd = list.size() < 10;
				Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "刷新失败，请重试", Toast.LENGTH_SHORT).show();
			}
			activity.refreshing = false;
		}
		// what 2 means no network; the refresh view is completed so it is not left pending.
		if (msg.what == 2) {
			MyDialog dialog = new MyDialog(activity);
			dialog.showMessage("提示", "网络不可用，请检查");
			activity.refreshView.finishRefreshing();
		}
	}
}
