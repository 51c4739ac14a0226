package com.galrovio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.ReviewList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class OpusReviewHandler extends Handler {
	final OpusReviewActivity activity;

	OpusReviewHandler(OpusReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// obj holds the review JSON; null means the work has no reviews, so only a toast is shown.
		if (msg.obj != null) {
			try {
				Gson gson = new Gson();
				TypeToken<ReviewList> token = new ReviewListTypeToken(this);
				ReviewList list = gson.fromJson(msg.obj.toString(), token.getType());
				if (list != null) {
					activity.showReviews(list.getReviewList());
				} else {
					// A JSON null yields no object, so an empty list is shown; parse errors are
					// logged and reported with a toast.
					activity.showReviews(new ArrayList());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "评论加载失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "该作品还没有评论", Toast.LENGTH_SHORT).show();
		}
	}
}
