package com.galrovio.api;

import com.galrovio.base.Activities;
import com.galrovio.base.ActivityList;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityApi2 {
	private static String TAG = ActivityApi2.class.getSimpleName();
	// 获取可参加活动的列表
	public static List<Activities> listValidActivities(int page, String city_name) {
		List<Activities> list = null;
		String page1 = String.valueOf(page);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page1);
		map.put("cityName", city_name);
		String result = HttpUtil.postForm("listvalidactivity",map);
		Logger.logError(TAG,"获取可参加活动的"+result);

		if(result==null ||result.length()<5){
			return list;
		}
		Logger.logError(TAG,"======================"+"result:"+result);
		Gson gson = new Gson();
		// The list returned is the activity view list held inside the ActivityList wrapper.
		ActivityList activityList = gson.fromJson(result, new ValidActivityListType().getType());
		if(activityList != null){
			Logger.logError(TAG,"活动列表"+activityList.getActivityViewList().size());
			list = activityList.getActivityViewList();
		}
		return list;
	}

}
