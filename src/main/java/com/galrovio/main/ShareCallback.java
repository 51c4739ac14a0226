package com.galrovio.main;

import com.galrovio.utils.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Reply of addShareTopic; the share is only counted on the server, so the reply is just logged.
 */
class ShareCallback extends RequestCallBack<String> {

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		Logger.logInfo("HotTalkDetailsActivity", "share recorded: " + info.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Logger.logError("HotTalkDetailsActivity", "share not recorded: " + msg);
	}
}
