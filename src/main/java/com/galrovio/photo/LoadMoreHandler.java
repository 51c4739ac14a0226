/*
 * Reacts to a load-more result passed in msg.obj as an Intent. Type 1, which is also the default
 * when the extra is absent, means there is no further page. Type 2 carries the next page of photos
 * as a serialized string, and that page replaces the current list.
 */
package com.galrovio.photo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.Photo;
import com.galrovio.utils.ObjectSerializer;

class LoadMoreHandler extends Handler {

	final OpusDetailActivityNew activity;

	LoadMoreHandler(OpusDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			Intent intent = (Intent) msg.obj;
			if (intent.getIntExtra("type", 1) == 1) {
				Toast.makeText(activity, "当前已经是最后一页了", Toast.LENGTH_SHORT).show();
			} else if (intent.getIntExtra("type", 1) == 2) {
				// Keeps the last photo shown so far as the new first entry, so the list must hold
				// at least one photo here; with ten photos, the old tenth becomes index 0 and the
				// new page starts at index 1.
				Photo tempPhoto = activity.photoList.get(activity.photoList.size() - 1);
				activity.photoList.clear();
				activity.pageAdapter.notifyDataSetChanged();
				activity.photoList.add(tempPhoto);
				activity.photoList.addAll(ObjectSerializer.deserializePhotos(intent.getStringExtra("data")));
				activity.startPosition = 0;
				activity.populatePages();

			}
			break;
		}
	}
}
