/*
 * Main-thread handler for refresh results. A message with what 1 carries a list that replaces the
 * activity's items, and what 2 reports an unavailable network. Both cases end the pull-to-refresh
 * animation.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;

import java.util.List;

class MainAllNewHandler extends Handler {
	final MainAllNew activity;

	MainAllNewHandler(MainAllNew activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {

			Logger.logError(MainAllNew.class.getSimpleName(), "主线程接受到消息，开始更新UI---3");

			List list = (List) msg.obj;
			if (list != null) {
				activity.activities.clear();
				activity.activities.addAll(list);
				activity.adapter.notifyDataSetChanged();
				// An empty list sets noMoreData and a non-empty one clears it. A null list counts
				// as a failed refresh.
				if (list.size() == 0) {
					activity.noMoreData = true;
				} else {
					activity.noMoreData = false;
				}

				Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
			} else {
				activity.noMoreData = true;
				Toast.makeText(activity, "刷新失败，请重试", Toast.LENGTH_SHORT).show();
			}
			// Called on both success and failure, so the refresh view leaves its loading state
			// either way.
			activity.refreshView.onRefreshComplete();
		}
		if (msg.what == 2) {
			MyDialog ms = new MyDialog(activity);
			ms.showInfoDialog("提示", "网络不可用，请检查");
			activity.refreshView.onRefreshComplete();
		}
	}
}
