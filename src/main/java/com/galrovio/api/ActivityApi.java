/*
 * Static wrappers around the server's activity endpoints. Each method builds a relative path or a
 * form map, sends it through HttpUtil and waits for the text reply. It then turns that reply into
 * model objects, a count, a flag or a bitmap. List and detail replies go through Gson into wrapper
 * objects; counts, like state, the watermark path and the prize list are read by hand with
 * org.json. Most failures come back as null, 0 or false rather than as exceptions, so callers must
 * check the return. The only shared state is the log tag, and the methods can be called in any
 * order.
 */
package com.galrovio.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.galrovio.base.Activities;
import com.galrovio.base.ActivityList;
import com.galrovio.base.ActivityView;
import com.galrovio.base.Prizelist;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SyncImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApi {
	/**
	 * Tag given to Logger for every log line written by this class.
	 */
	private static String logTag = ActivityApi.class.getSimpleName();
	
	/**
	 * Posts cityName and page, with page turned into a string, to listactivity. It returns the
	 * list held in the Gson-parsed wrapper. The result is null when there is no reply, the reply
	 * is too short, or any exception is thrown, because the empty catch swallows it.
	 */
	public static List<Activities> getActivityList(String cityName, int page){
		String url = "listactivity";
		String tempPage = String.valueOf(page);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cityName", cityName);
		map.put("page", tempPage);

		// postForm takes a relative endpoint name and returns the raw reply text; a null reply is
		// handled by the length check below.
		String strResult = HttpUtil.postForm(url, map);

        Logger.logInfo(logTag, "`````````strResult```````````````" + strResult);
        
		List<Activities> listActView = null;
		// Five characters is the smallest body worth parsing, so a reply such as "null" (4
		// characters) or "{}" is treated as no data.
		if(strResult != null && strResult.length() >= 5){
			try {
				ActivityList activityList = new Gson().fromJson(strResult,
                        new ActivityListType().getType());

				listActView = activityList.getActivityViewList();
			} catch (Exception e) {
			}
		}
		return listActView;

	}
	
	/**
	 * Fetches one activity by appending the id to the query of a GET request. Gson parses the
	 * reply into an ActivityView wrapper, and the Activities object inside it is returned.
	 */
	public static Activities getActivityDetail(String activityId){
    	String url = "activitydetails?activityId=" + activityId;
    	
		String strResult = HttpUtil.getText(url);
		Logger.logError(logTag, "活动详情：=================" + " result" + strResult);
		
    	Activities activities = null;
    	// Any non-empty body goes straight to Gson with no length threshold; a parse exception is
    	// not caught here and reaches the caller.
    	if(strResult != null && !"".equals(strResult)){
	    	ActivityView activityView = new Gson().fromJson(strResult, 
	    			new ActivityViewType().getType());
    		activities = activityView.getActivityView();
    		Logger.logError(logTag, "活动详情：=================" + " result" + strResult);
    	}
        return activities;
    }
	
	/**
	 * Returns the integer "count" field of the reply. The result stays 0 when the reply is null or
	 * the JSON cannot be parsed, so 0 also stands for a failed lookup.
	 */
	public static int getLikeCount(String activityId) {
		String url = "activityLikeCount?activityId=" + activityId;

		String strResult = HttpUtil.getText(url);

		int result = 0;
		if (strResult != null) {
			try {
				JSONObject object = new JSONObject(strResult);
				// The cast needs the JSON value to be a whole number, e.g. {"count":12} gives 12.
				result = (Integer) object.get("count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	/**判断该用户是否赞过本活动*/
	public static boolean isLiked(String activityId, int membersId) {
		// Any non-zero "like" value counts as liked: {"like":1} returns true and {"like":0}
		// returns false. A null reply or a JSON error also returns false, so callers cannot tell a
		// failure from "not liked".
		String path = "activityIflike?activityId=" + activityId
				+ "&membersId=" + membersId;
		String text = HttpUtil.getText(path);

		if (text != null) {
			try {
				JSONObject jsonObject = new JSONObject(text);
				int iflike = (Integer) jsonObject.get("like");
				if(iflike == 0){
					return false;
				}else{
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static boolean likeActivity(String activityId, int membersId) {
		// The like is sent as a GET request, and the reply is read from a nested object at
		// result.code. Only code 1 means success; a null, empty or unparsable reply returns false.
		String path = "activityLike?activityId=" + activityId + "&membersId="
				+ membersId;
		String text = HttpUtil.getText(path);

		if (text != null && !"".equals(text)) {
			try {
				JSONObject jsonObject = new JSONObject(text);
				JSONObject result = (JSONObject) jsonObject.get("result");
				int code = (Integer) result.get("code");
				if (code == 1) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean unlikeActivity(String activityId, int membersId) {
		// Uses the same reply shape and rule as likeActivity: true only when result.code is 1.
		String path = "activityUnlike?activityId=" + activityId
				+ "&membersId=" + membersId;
		String text = HttpUtil.getText(path);

		if (text != null && !"".equals(text)) {
			try {
				JSONObject jsonObject = new JSONObject(text);
				JSONObject result = (JSONObject) jsonObject.get("result");
				int code = (Integer) result.get("code");
				if (code == 1) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
    public static Bitmap loadWaterMark(String activityId,Context context){
    	// Works in two steps. First the markpath endpoint returns the watermark image's relative
    	// path. Then Universal Image Loader's blocking loadImageSync fetches
    	// ServerConfig.serverUrl plus that path.
    	String path = "markpath?activityId=" + activityId;
    	String text = HttpUtil.getText(path);
    	// Starts empty so that a failed or empty lookup skips the image load and the method
    	// returns null.
    	String imgName = "";
    	Logger.logError(logTag, "water\tactivityid = " + activityId);
    	if(text != null && !"".equals(text)){
    		try {
				JSONObject json = new JSONObject(text);
				imgName=(String) json.get("markpath");
				Logger.logError(logTag, "水印的网络地址 path = " + AppPreferences.getMembers(context).getServerPath()+imgName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    		
        Bitmap bitmap1 = null;
        if(imgName != null && !"".equals(imgName)){
            ImageLoader loader = ImageLoader.getInstance();
            bitmap1 = loader.loadImageSync(ServerConfig.serverUrl + imgName);
        }
        
        return bitmap1;
    }
    
    
    public static Bitmap loadWaterMarkSync(String activityId,Context context){
    	// Does the same path lookup as loadWaterMark. Here the image URL is built from the
    	// signed-in member's server path stored in AppPreferences, and the image is fetched with
    	// SyncImageLoader, which is why a Context is needed.
    	String path = "markpath?activityId=" + activityId;
    	String text = HttpUtil.getText(path);
    	String imgName = "";
    	Logger.logError(logTag, "water\t\tactivityid = " + activityId);
    	if(text != null && !"".equals(text)){
    		try {
				JSONObject json = new JSONObject(text);
				imgName=(String) json.get("markpath");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    		
        Bitmap bitmap1 = null;
        if(imgName != null && !"".equals(imgName)){
        	SyncImageLoader syncIml = new SyncImageLoader(context);
            bitmap1 = syncIml.loadBitmap(AppPreferences.getMembers(context).getServerPath() + imgName);
        }
        
        return bitmap1;
    }
    /**
     * 奖品排行榜
     * @param activityId  活动id
     * @return
     * */
    public static List<Prizelist> getPrizeList(String activityId) {
		// list is set only once the "prizelist" array has been found. A null or empty reply, or a
		// reply without that array, therefore returns null, while an empty array returns an empty
		// list. If a later element lacks a field, the entries parsed before it are still returned.
		Object list = null;
		String strPrize = "prizelist?activityId=" + activityId;

		String strResult = HttpUtil.getText(strPrize);

		if (strResult != null && !"".equals(strResult)) {
			try {
				JSONObject json = new JSONObject(strResult);
				JSONArray jsonArr = json.getJSONArray("prizelist");

				List<Prizelist> data = new ArrayList<Prizelist>();
				list = data;
				// Each element must be an object that holds activityId as an int plus mname,
				// nickname and totalNum, which are all read as strings; totalNum stays a string
				// even when it is numeric.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonOb = (JSONObject) jsonArr.get(i);
					Prizelist prizeList = new Prizelist();
					prizeList.setActivityId(jsonOb.getInt("activityId"));
					prizeList.setMname(jsonOb.getString("mname"));
					prizeList.setNickname(jsonOb.getString("nickname"));
					prizeList.setTotalNum(jsonOb.getString("totalNum"));
					data.add(prizeList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (List<Prizelist>) list;
	}

	// 获取可参加活动的列表
	public static List<Activities> listValidActivities(int page, String city_name) {
		// Sends the same form as getActivityList, but to listvalidactivity. A reply under 5
		// characters returns null early, and exceptions thrown by Gson are not caught here.
		List<Activities> list = null;
		String page1 = String.valueOf(page);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page1);
		map.put("cityName", city_name);
		String result = HttpUtil.postForm("listvalidactivity",map);
		Logger.logError(logTag,"获取可参加活动的"+result);

		if(result==null ||result.length()<5){
			return list;
		}
		Logger.logError(logTag,"======================"+"result:"+result);
		Gson gson = new Gson();
		ActivityList activityList = gson.fromJson(result, new ValidActivityListType().getType());
		// Guards against Gson returning null; the wrapper's list is returned as it is.
		if(activityList != null){
			Logger.logError(logTag,"活动列表"+activityList.getActivityViewList().size());
			list = activityList.getActivityViewList();
		}
		return list;
	}

}
