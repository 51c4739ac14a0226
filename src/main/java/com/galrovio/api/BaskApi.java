/*
 * Posts a prize-sharing entry with image attachments and fetches pages of shared entries, both
 * through HttpUtil with Gson parsing. The methods are static and keep no state, and a missing
 * response or empty parse comes back as null.
 */
package com.galrovio.api;

import android.util.Log;

import com.galrovio.base.BaskList;
import com.galrovio.base.Bask_award;
import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.HttpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 晒圈接口
 */
public class BaskApi {
	
	/**
	 * 晒出中奖心情
	 * @param memberId         中奖者
	 * @param content          心情内容
	 * @param toActivityId     被晒奖券所在活动id
	 * @param attachment       附件数组
	 * @param toCouponId       被晒奖券id
	 * @param activityName     活动名称
	 */
	public static Result showPrize(String memberId, String content, String toActivityId, File[] attachment, String toCouponId, String activityName ){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("members.id", memberId);
		params.put("showprize.content", content);
		params.put("showprize.toActivityId", toActivityId);
		params.put("showprize.toCouponId", toCouponId);
		params.put("showprize.activityname", activityName);
		// attachment must be non-null, since its length is read here before the upload starts.
		Log.e("", attachment.length+"");
		String result = HttpUtil.uploadImages("show", params, attachment);
		if(result == null) return null;
		Gson gson=new Gson();
		// The reply is parsed as a ResultAll wrapper, and only its inner Result is returned, or
		// null if the wrapper is null.
		ResultAll resultall=gson.fromJson(result, new ShowPrizeTypeToken().getType());		
		Result res = null;
		if(resultall!=null){
			 res=resultall.getResult();
		}
		return res;
	}
	
	/**
	 *获取所有中奖心情(分页)
	 * @param page    页号
	 */
	public static ArrayList<Bask_award> getAllShowByPage(int page){
		// The page number is appended unchecked, so any int, including zero or a negative, is sent
		// as is.
		String jsonStr = HttpUtil.getText("getAllShowbypage?page=" + page);
		if(jsonStr==null) return null;
		Gson gson=new Gson();
		BaskList baskList= gson.fromJson(jsonStr, new BaskListTypeToken().getType());
		ArrayList<Bask_award>  baskAwards=null;
		if(baskList!=null){
			baskAwards =  baskList.getListshowprize();
		}
		return baskAwards;
	}
}
