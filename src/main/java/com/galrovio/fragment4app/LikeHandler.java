package com.galrovio.fragment4app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.galrovio.base.Prizelist;

import java.util.List;

/**
 * Receives what LoadDetailsTask fetches on its worker thread: what 1 is the like count, 2 the
 * liked flag and 3 the prize list.
 */
class LikeHandler extends Handler {
	final ActiveDetailsFragment fragment;

	LikeHandler(ActiveDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Same green count as LikeTask and UnlikeTask show.
			fragment.likeNumView.setText(Html.fromHtml("<font color='#00CD00'>" + msg.obj
					+ "</font></p> 人喜欢"));
			break;
		case 2:
			fragment.isLiked = (Boolean) msg.obj;
			// Not a click: ActiveDetails sets its like icon without the animation.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOnclick", false);
			bundle.putBoolean("isLiked", fragment.isLiked);
			fragment.likeIntent.putExtra("bundle", bundle);
			fragment.activity.sendBroadcast(fragment.likeIntent);
			break;
		case 3:
			fragment.prizeList = (List<Prizelist>) msg.obj;
			break;
		default:
			break;
		}
	}
}
