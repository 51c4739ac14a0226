package com.galrovio.api;

import com.galrovio.base.Members;
import com.galrovio.base.MembersAll;
import com.galrovio.base.MembersList;
import com.galrovio.base.Photo;
import com.galrovio.base.PhotoList;
import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersApi2 {
	
	/**
	 * The simple class name tags every log line written by this class.
	 */
	private static String TAG=MembersApi2.class.getSimpleName();
    

	/**
	 * 获取好友列表
	 * @param membersId 用户id
	 * @param page 页号
	 * @param name 搜索关键字，null时按空串处理
	 */
	public static List<Members> getFriends(int membersId,int page,String name){
		String membeersId=String.valueOf(membersId);
		String pageNumber = String.valueOf(page);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("membersId", membeersId);
		params.put("page", pageNumber);
		// A null keyword is sent as an empty string, so searchKey is always present in the form.
		if(name==null){
			name = "";
		}
		params.put("searchKey", name);
		String jsonStr=HttpUtil.postForm("searchfriends", params);
		Logger.logVerbose(TAG, "==========获取好友列表  "+jsonStr);
		// Bodies shorter than 6 characters are treated as no result and give null. A body that
		// parses to null also gives null.
		if(jsonStr==null || jsonStr.length()<6){
			Logger.logVerbose(TAG, "添加好友的结果无好友列表");
			return null;
		}
		Logger.logVerbose(TAG, "获取好友列表======================result:"+jsonStr);
		Gson gson=new Gson();
		MembersList friendsList = gson.fromJson(jsonStr, new FriendsListTypeToken().getType());
		List<Members> members =null;
		if(friendsList!=null){
			members = friendsList.getMembersList();
		}else{
			Logger.logVerbose(TAG, "添加好友的结果无好友列表");
			return null;
		}
		
		Logger.logVerbose(TAG, "获得了"+members.size()+"好友的信息");
		return members;
		
	}
	
	public static List<Members> getUnattentedMembers(int membersId,int page,String nickName){
		String membeersId=String.valueOf(membersId);
		String pageNumber = String.valueOf(page);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("membersId", membeersId);
		params.put("page", pageNumber);
		// nickName goes into the form as given, null included, whereas getFriends replaces null
		// with an empty string.
		params.put("searchKey", nickName);
		String jsonStr=HttpUtil.postForm("searchcanbeattention", params);
		Logger.logVerbose(TAG, "查看未关注好友==============result:"+jsonStr);
		Logger.logVerbose(TAG, "=====未加好友的列表=====>>>"+jsonStr);
		if(jsonStr==null || jsonStr.length()<6){
			
			return null;
		}
		Logger.logVerbose(TAG, "=====未加好友的列表=====>>>"+jsonStr);
		Gson gson = new Gson();
		MembersList result =gson.fromJson(jsonStr, new UnattentedListTypeToken().getType());
		if(result!=null){
			return result.getMembersList();
		}else{
			return null;
		}
		
	}
	
	/**
	 * 添加关注好友
	 * @param membersId  用户id
	 * @param friendsId  好友id
	 */
	public static Result addAttention(int membersId,String friendsId){
		
		String membeersId=String.valueOf(membersId);
		
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("membersId", membeersId);
		params.put("attentionId", friendsId);
		
		String jsonStr=HttpUtil.postForm("attentionmember", params);
		Logger.logVerbose(TAG, "添加关注好友==============result:"+jsonStr);
		if(jsonStr == null||jsonStr.length()<6){
			Logger.logVerbose(TAG, "添加好友的结果返回的结果为空");
			return null;
		}else 
		{
			Gson gson=new Gson();
			
			// The reply is wrapped in ResultAll, and only its inner Result is returned.
			ResultAll o=gson.fromJson(jsonStr, new ResultAllToken1().getType());
			Result result=null;
			if(o!=null){
				result= o.getResult();
			}else{
				Logger.logVerbose(TAG, "添加好友的结果返回的结果为空");
				return null;
			}
			
			Logger.logVerbose(TAG,"添加好友的结果==="+result.getMessage());
			
			return result;
		} 
		
	}
	
	
	/**
	 * 删除关注好友
	 * @param friendsId  好友id
	 * @param membersId  本用户id
	 */
	public static Result cancelAttention(int friendsId,int membersId){
		// The argument order is friendsId then membersId, the reverse of addAttention.
		String jsonStr = HttpUtil.getText("cancelattention?attentionId="+friendsId+"&membersId="+membersId);
		Logger.logVerbose(TAG, "删除关注好友==============result:"+jsonStr);
		if(jsonStr==null || jsonStr.length()<6){
			Logger.logVerbose(TAG, "删除好友结果返回的结果为空");
			return null;
		}else{
			Gson gson=new Gson();
			ResultAll res = gson.fromJson(jsonStr, new ResultAllToken2().getType());
			Result result=null;
			if(res != null){
				result=res.getResult();
			}else{
				Logger.logVerbose(TAG, "删除好友结果返回的结果为空");
				return null;
			}
			Logger.logVerbose(TAG, "删除好友结果"+result);
			
			return result;
		}
	}
	
	/**
	 * 获取用户的晒单
	 * @param membersId  用户id
	 * @param page  页号
	 * @return  要么是普通对象要么是list列表
	 */
	public static Object getMemberOpus(int membersId,int page){
		String jsonStr;
		// Page 1 and later pages use different endpoints and return different types. Page 1 gives
		// the member's details as a Members object, and any other page gives a List<Photo>, so
		// callers must check the type.
		if(page == 1){
			jsonStr = HttpUtil.getText("membersdetails?membersId="+membersId+"&page="+page);
			Logger.logVerbose(TAG,"=====用户所拍照片列表=====page=1的情况"+jsonStr);
		}else{
			jsonStr = HttpUtil.getText("listopusformembers?membersId="+membersId+"&page="+page);
			Logger.logVerbose(TAG,"=====用户所拍照片列表=====page为其他数目的情况的情况"+jsonStr);
		}
		
		Object obj = null;
		// A body of exactly 5 characters passes this check but fails both length > 5 tests below,
		// so it also ends in null.
		if(jsonStr==null || jsonStr.length()<5){
			Logger.logVerbose(TAG, "用户所拍照片列表==============result:为空");
			return obj;
		}
		if(jsonStr!=null&&jsonStr.length()>5&&page==1){
			Gson gson=new Gson();
			MembersAll result = gson.fromJson(jsonStr, new MembersAllToken().getType());
			Members member = result.getMembers();
			JSONObject jb;
			try {
				// The telephone is copied by hand from the "members" object. The contains test
				// scans the whole body. If "members" lacks the key, getString throws, the
				// exception is caught, and the member is still returned without a telephone.
				jb = (JSONObject) new JSONObject(jsonStr).get("members");
				if(jsonStr.contains("telephone")){
					member.setTelphone(jb.getString("telephone"));
				}
				Logger.logInfo(TAG, "member=="+member.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			obj = member;
			return obj;
		}else if(jsonStr!=null&&jsonStr.length()>5&&page!=1){
			Gson gson = new Gson();
			PhotoList photoList = gson.fromJson(jsonStr, new PhotoListToken().getType());
			 List<Photo> photoViews = photoList.getOpusViewList();
			 for(Photo p:photoViews){
				 Logger.logInfo(TAG, "member=="+p.toString());
			 }
			obj = photoViews;
			return obj;
		}else {
			return obj;
		}
	
	}
	/**
	 * 点赞
	 * @param id    作品id
	 * @param memberId   点赞用户id
	 * @param activityId   活动id
	 * @param userId   拍照用户id
	 */
	public static Result praiseOpus(int id , int memberId , int activityId, int userId){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("id", String.valueOf(id));
		params.put("membersId", String.valueOf(memberId));
		params.put("activityId", String.valueOf(activityId));
		params.put("userId", String.valueOf(userId));
		
		String jsonStr=HttpUtil.postForm("praiseopus", params);
		if(jsonStr==null || jsonStr.length()<6)return null;
		Result result=null;
		Gson gson=new Gson();
		ResultAll o=gson.fromJson(jsonStr, new ResultAllToken3().getType());
		if(o!=null){
			result= o.getResult();
		}else{
			return null;
		}
		return result;
	}
	
	/**
	 * 查看点赞数量
	 * @param opusId    作品id
	 * @param memberId  用户id
	 * @return 失败时为-1
	 */
	public static int getPraiseCount(int opusId , int memberId){
		String jsonStr = HttpUtil.getText("Ifprise?opusId="+opusId+"&membersId="+memberId);
		// -1 is returned for no body, an empty body, invalid JSON, or a missing "num" key. In the
		// last case getInt throws JSONException.
		int num = -1;
		if(jsonStr!=null&&!"".equals(jsonStr)){
			try{
				JSONObject jb = new JSONObject(jsonStr);
				num = jb.getInt("num");
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return num;
	}
}
