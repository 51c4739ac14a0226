/*
 * Submits a review of a work as a form post to reportreview and returns the server's reply parsed
 * by Gson directly as a Result, with no ResultAll wrapper; a null reply or one of five characters
 * or fewer gives null.
 */
package com.galrovio.api;

import com.galrovio.base.Result;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ReviewApi {
	private static String TAG = ReviewApi.class.getSimpleName();
	/**
	 * 提交评论
	 */
	public static Result submitReview(int photoId, int memberId, String content, String parentId) {
		Result result = null;
		Logger.logError(TAG,"提交评论内容:------------photoid="+photoId+" memberid="+memberId+" content="+content+" parentid="+parentId );
		Map<String, Object> map = new HashMap<String, Object>();
		// The int ids are turned into strings, so every form value is a String or the caller's
		// parentId.
		String photoid = String.valueOf(photoId);
		String memberid = String.valueOf(memberId);
		map.put("review.opus.id", photoid);
		map.put("review.members.id", memberid);
		map.put("review.content", content);
		map.put("review.parent.id", parentId);
		Logger.logError(TAG,"数据传给了网络");
		String resultjson = HttpUtil.postForm("reportreview", map);
		Logger.logError(TAG,"返回==="+resultjson);
		if(resultjson != null && resultjson.length()>5){
			Gson gson = new Gson();
			result = gson.fromJson(resultjson, new ReviewResultType().getType());
		}
		Logger.logError(TAG,"ReviewData提交评论内容=============="+"result:"+resultjson);
		return result;
	}
}
