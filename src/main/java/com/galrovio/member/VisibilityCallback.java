/*
 * Shows or hides Invitefriend's layout from the server's result field: 'no' or 'null' shows it and
 * 'yes' hides it. Any other value leaves it as it is.
 */
package com.galrovio.member;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class VisibilityCallback extends RequestCallBack<String>{
	private final Invitefriend invitefriend;
	VisibilityCallback(Invitefriend invitefriend){
		this.invitefriend = invitefriend;
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if(result != null && !"".equals(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null || !"".equals(jsonObject)){
					String visible = jsonObject.getString("result");
					// A JSON null value reads back from getString as the text null, so it is
					// treated like 'no' and shows the layout.
					if(visible == "no" || "no".equals(visible) || visible == "null" || "null".equals(visible)){
						this.invitefriend.layout.setVisibility(View.VISIBLE);
					}
					if(visible == "yes" || "yes".equals(visible)){
						this.invitefriend.layout.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				// A reply without a result key is only logged, and the layout keeps its current
				// visibility.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A failed request changes nothing, so the layout keeps whatever visibility it had.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		
	}
}
