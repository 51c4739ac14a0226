/*
 * Asks the server whether the cover story is on and, if so, fetches its image path and sends it to
 * the start activity's messageHandler as a Message. Both requests run in doInBackground, and the
 * returned string is always empty, so the path reaches the activity only through the message.
 */
package com.galrovio.main;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;

import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

class CoverStoryFetchTask extends AsyncTask<Void, Void, String>
{
    CoverStoryFetchTask(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        return fetchCoverStory(params);
    }

	protected void showCoverStory(Bitmap bitmap) 
	{
		if (bitmap == null) {
			// Resets the activity when no bitmap was obtained.
			_activity.reset();
		}
	}

	protected String fetchCoverStory(Void... arg0)
	{
		String coverStoryFlag = HttpUtil.getText(ServerConfig.baseUrl + "client/getIsOpenCoverStory");
		if (coverStoryFlag != null) {
			try {
				JSONObject ret = new JSONObject(coverStoryFlag);
				// The second request is made only when the first response's code field is the
				// string "1".
				if (ret != null && "1".equals(ret.getString("code"))) {
					String data = HttpUtil.getText(ServerConfig.baseUrl + "client/getCoverStoryImagePath");
					ret = data == null ? null : new JSONObject(data);
					if (ret != null) {
						String imagePath = ret.getString("coverStory");

						// Empty paths and "0" count as no cover story, so no message is sent.
						if (imagePath != null && !"".equals(imagePath) && !"0".equals(imagePath)) {
							Message message = new Message();
							message.obj = imagePath;
							_activity.messageHandler.sendMessage(message);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

    final StartActivity _activity;
}
