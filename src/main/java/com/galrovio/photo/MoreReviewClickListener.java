/*
 * Sends the text typed under a photo, either as a comment on the photo or as a reply to one
 * comment, after checking that it isn't blank and that the network is up.
 */
package com.galrovio.photo;

import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

class MoreReviewClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	MoreReviewClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sends the input: a reply to the chosen comment while replyState is 1, else a comment on
		// the photo.
		String text = activity.commentInput.getText().toString().trim();
		if ("".equals(text)) {
			Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.isAvailable(activity)) {
			new MyDialog(activity).showMessage("提示", "网络不可用，请检查");
			return;
		}
		// The trimmed text goes into content before a task is built; empty or whitespace-only
		// input never reaches this point.
		activity.content = text;
		// replyState is static, so every PhotoDetailsActivity instance shares it;
		// ReplyClickListener.replyTo sets it to 1.
		if (PhotoDetailsActivity.replyState == 1) {
			activity.replyTask = activity.new ReplyTask();
			activity.replyTask.execute();
		} else {
			activity.publishTask = activity.new PublishTask();
			activity.publishTask.execute();
		}
	}
}
