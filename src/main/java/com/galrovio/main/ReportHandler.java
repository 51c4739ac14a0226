package com.galrovio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Outcome of reportTopic in arg1: 291 reported, 293 already reported today, 292 a network error
 * or a failure.
 */
class ReportHandler extends Handler {
	final HotTalkDetailsActivity activity;

	ReportHandler(HotTalkDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 291:
			Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
			break;
		case 293:
			Toast.makeText(activity, "您今天已经举报过该话题了", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
