/*
 * Handles refresh results for the MainLocal list on the handler's thread: a what-1 message
 * carrying a list replaces the shown activities, while a null list only shows a failure toast.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.Activities;

import java.util.List;

class MainLocalHandler extends Handler {
	final MainLocal activity;

	MainLocalHandler(MainLocal activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// what 1 carries the refreshed first page in obj; it replaces the list shown.
		if (msg.what == 1) {
			List<Activities> list = (List<Activities>) msg.obj;
			if (list != null) {
				activity.activities.clear();
				activity.activities.addAll(list);
				activity.adapter.notifyDataSetChanged();
				// A page under 10 items, for example 7, sets loadEnd; a full page of 10 leaves it
				// false.
				activity.loadEnd = list.size() < 10;
				Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "刷新失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
