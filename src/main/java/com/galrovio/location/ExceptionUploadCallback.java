/*
 * Receives the reply to one crash file upload and deletes that file only when the server's JSON
 * reply has result 1. The start, progress and failure callbacks do nothing, so a failed upload
 * leaves the file for the next attempt.
 */
package com.galrovio.location;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ExceptionUploadCallback extends RequestCallBack<String>{
	final CrashHandler crashHandler;
	private final File file;
	
	ExceptionUploadCallback(CrashHandler crashHandler,File file)
	{
		this.crashHandler = crashHandler;
		this.file = file;
		
	}
	@Override
	public void onStart() {
	 
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		 
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> objectResponseInfo) {
		try {

			if (objectResponseInfo.result != null&& objectResponseInfo.result != null) 
			{
				JSONObject jsonObject = new JSONObject(objectResponseInfo.result);

				if (jsonObject != null) 
				{
					// org.json getInt also accepts a numeric string, so a result of "1" deletes
					// the file too. A missing or non-numeric result throws JSONException and the
					// file is kept.
					int result = jsonObject.getInt("result");
					
					if ((result == 1) || ("1".equals(result))) 
					{
						file.delete();
					}
				}

			}

		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void onFailure(HttpException e, String s) {
	  
	}
}
