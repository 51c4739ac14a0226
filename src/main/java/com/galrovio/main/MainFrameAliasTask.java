/*
 * Background task that registers the push registration id as a device alias for the current member
 * on the server. When the server answers with result 1, it reloads member data on the main thread.
 */
package com.galrovio.main;

import android.os.AsyncTask;

import com.galrovio.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MainFrameAliasTask extends AsyncTask<Void, Void, Integer> {
	final MainFrame activity;

	MainFrameAliasTask(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return saveAlias();
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleAliasResult(result);
	}

	protected Integer saveAlias() {
		Integer result = null;
		// Nothing is posted while no registration id is available, and the task then returns null.
		if (activity.pushContent != null && !"".equals(activity.pushContent)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("deviceCode", activity.pushContent);
			params.put("members.id", String.valueOf(activity.currentMember.getId()));
			String json = HttpUtil.postForm("saveUMengAlias", params);

			if (json != null) {
				try {
					// 转换为JsonObject
					JSONObject object = new JSONObject(json);
					if (object != null) {
						// 获取json中result字段中的值
						result = object.getInt("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	protected void handleAliasResult(Integer result) {
		// A null result throws on unboxing in the comparison, and the catch turns that into a
		// printed stack trace.
		try {
			if (result == 1) {
				activity.loadMemberData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
