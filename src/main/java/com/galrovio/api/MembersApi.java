/*
 * Static wrappers for the member endpoints: registration, normal and third-party login, profile
 * edits, avatar upload, password and contact binding, friend and follow lists, a member's works,
 * and likes on works. Each method builds a form map or a query string and calls HttpUtil through
 * postForm, getText, getZip or uploadImages. Most replies go through Gson into a ResultAll wrapper
 * whose inner Result is returned. Others go into Members, MembersList or PhotoList through the
 * type tokens declared beside this class. Most methods treat a null reply, or one of five
 * characters or fewer, as no data and return null. Login-style replies are read twice: Gson builds
 * the member, and org.json pulls the telephone, which is then copied onto that member.
 */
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
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersApi {

	/**
	 * 注册用户
	 * @param name 用户名称
	 * @param nickName 用户昵称
	 * @param password 用户密码
	 * @param edition 手机系统
	 * @return Result对象
	 */
	public static Result register(String name, String nickName, String password, String edition) {
		// Posts the members.* fields plus edition to memberregister and returns the Result inside
		// the ResultAll reply. It returns null when the reply is missing, has five characters or
		// fewer, or parses to null.
		String url = "memberregister";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.name", name);
		map.put("members.password", password);
		map.put("members.nickName", nickName);
		map.put("edition", edition);
		String result = HttpUtil.postForm(url, map);
		
		// Logs a length of 0 for a null reply instead of dereferencing it.
		Logger.logInfo("MembersData", "result的长度" + (result == null ? 0 : result.length()));
		Logger.logError("MembersData", "用户注册结果"+result);
		
		if(result != null && result.length() > 5){
			TypeToken<ResultAll> type = new ResultAllTypeToken();
			ResultAll allResult = new Gson().fromJson(result, type.getType());
			if(allResult != null){
				return allResult.getResult();
			}
		}
		return null;
	}

	/**
	 * 登录
	 * @param tempName	用户名称
	 * @param tempPwd	用户密码
	 * @return
	 */
	public static Members login(String tempName, String tempPwd, String edition) {
		// The login reply must hold a "members" object. It is read once with org.json to get the
		// telephone and once with Gson into MembersAll. If the body is not JSON, the method
		// returns null at the first catch.
		String layout = "memberlogin";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.name", tempName);
		map.put("members.password", tempPwd);
		map.put("edition", edition);
		String result = HttpUtil.postForm(layout, map);
		Logger.logVerbose("MembersData", "用户登录的result==" + result);

		if(result != null && result.length() > 5){
        	JSONObject jBean = null;
        	try {
        		jBean = (JSONObject) new JSONObject(result).get("members");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
        	
        	Members members = null;
        	TypeToken<MembersAll> type = new MembersAllToken();
			MembersAll allMembers = new Gson().fromJson(result, type.getType());
        	
        	String phone = null;
        	try {
        		// contains searches the whole body text, so the word "telephone" anywhere triggers
        		// the lookup. If the members object then lacks the key, getString throws, phone
        		// stays null, and the login still succeeds.
        		if(result.contains("telephone")){
        			phone = jBean.getString("telephone");
        		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	if(jBean != null){
	        	if(allMembers != null){
	        		members = allMembers.getMembers();
	        		// The member's telephone is always replaced with the value read above, which
	        		// is null when the reply had none.
	        		members.setTelphone(phone);
	        		return members;
	        	}
        	}
		}
		
    	return null;
	}
	
	/**
	 * 登录并将返回的json转换成Members
	 * @param strName 用户名
	 * @param nickName 用户昵称
	 * @param edition 手机系统
	 * @return Members对象
	 */
	public static Members thirdPartyLogin(String strName,
			String nickName, String edition) {
		// Third-party login goes out as a GET request with both values URL-encoded by encodeParam,
		// so a nickname such as "a b" is sent as "a+b".
		String layout = "dsFLogin?members.name=" + encodeParam(strName) + "&members.nickName=" + encodeParam(nickName);

		Logger.logInfo("MembersData", "url===" + layout);
		String result = HttpUtil.getText(layout);
		
		if(result != null && result.length() > 5){
        	JSONObject jBean = null;
        	try {
        		// One try block covers both reads here. Unlike login, a missing telephone key in a
        		// body that mentions "telephone" makes the whole method return null.
        		jBean = (JSONObject) new JSONObject(result).get("members");
        		String phone = null;
        		if(result.contains("telephone")){
        			phone = jBean.getString("telephone");
        		}
        		
        		if(jBean != null){
                	TypeToken<MembersAll> type = new MembersAllToken();
        			MembersAll allMembers = new Gson().fromJson(result, type.getType());
                	if(allMembers != null){
                		Members members = allMembers.getMembers();
                		members.setTelphone(phone);
                		return members;
                	}
        		}
        		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * @param id 用户ID
	 * @param nickName 用户昵称
	 * @return result对象
	 */
	public static Result modifyNickName(int id, String nickName) {
		// The id is sent as a string, and the reply is handled as in register: the inner Result of
		// ResultAll, otherwise null.
		String temp = String.valueOf(id);
		
		String url = "modifynickname";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", temp);
		map.put("members.nickName", nickName);
		
		String result = HttpUtil.postForm(url, map);
		Logger.logVerbose("MembersData", result);
		
		if(result != null && result.length() > 5){
			ResultAll resultAll = null;			
			TypeToken<ResultAll> type = new ResultAllTypeToken();
			resultAll = new Gson().fromJson(result, type.getType());
			if(resultAll != null){
				return resultAll.getResult();
			}
		}
		
		return null;
	}
	
	/**
	 * 修改性别
	 * @param id 用户ID
	 * @param sex 用户性别
	 * @return result对象
	 */
	public static Result modifySex(String id, String sex) {
		
		// The id arrives already as a string and is posted with members.sex to modifysex; the
		// Result is taken out as in the other modify calls.
		String url = "modifysex";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", id);
		map.put("members.sex", sex);
		
		String result = HttpUtil.postForm(url, map);
		Logger.logVerbose("MembersData", "修改性别" + result);
		
		if(result != null && result.length() > 5){
			ResultAll resultAll = null;
			TypeToken<ResultAll> type = new ResultAllTypeToken();
			resultAll = new Gson().fromJson(result, type.getType());
			
			if(resultAll != null){
				return resultAll.getResult();
			}
		}
		
		return null;
	}
	
	/**
	 * 修改年龄
	 * @param id 用户ID
	 * @param age 用户年龄
	 * @return result对象
	 */
	public static Result  modifyAge(int id, String age) {
		// Posts members.id and members.age to modifyage; the reply handling matches
		// modifyNickName.
		String temp = String.valueOf(id);
		
		String url = "modifyage";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", temp);
		map.put("members.age", age);
		
		String result = HttpUtil.postForm(url, map);
		
		if(result != null && result.length() > 5){
			ResultAll resultAll = null;
			TypeToken<ResultAll> type = new ResultAllTypeToken();
			resultAll = new Gson().fromJson(result, type.getType());
			
			if(resultAll != null){
				return resultAll.getResult();
			}
		}
		
		return null;
	}
	
	/**
	 * 上传头像
	 * @param id 用户ID
	 * @param imagePaths 文件路径
	 * @return
	 */
	public static String uploadLogo(int id, File[] imagePaths){
		// Uploads the files through HttpUtil.uploadImages, with members.id as the only form field.
		// If the JSON reply has a "url" key, that value is returned. A JSON reply without the key
		// returns the whole raw body, and a body that is not JSON returns null after the catch.
		String url = "modifylogo";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("members.id", String.valueOf(id));
		
		String result = HttpUtil.uploadImages(url, param, imagePaths);
		Logger.logVerbose("MembersData", "上传结果" + result);
		if(result != null && result.length() > 5){
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("url")){
					// The cast needs "url" to hold a JSON string.
					result = (String) json.get("url");
					Logger.logVerbose("MembersData", "解析结果" + result);
				}
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 修改密码
	 * @param id 用户ID
	 * @param basePassword 原始密码
	 * @param updatePassword 新密码
	 * @return
	 */
    public static Result updatePassword(int id, String basePassword, String updatePassword) {
        // Posts the old and new passwords under login.* keys to updatepassword.
        // PasswordApi.resetPassword sends the same form with the id already given as a string.
        String tempId = String.valueOf(id);
        Logger.logVerbose("MembersData", "`````````tempId``````````" + tempId);

        String url = "updatepassword";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("login.memberId", tempId);
        map.put("login.basePassword", basePassword);
        map.put("login.updatePassword", updatePassword);

        String result = HttpUtil.postForm(url, map);
        
        Logger.logVerbose("MembersData", "修改密码：==============" + result);
        
        if(result != null && result.length() > 5){
        	ResultAll all = null;
        	TypeToken<ResultAll> type = new ResultAllTypeToken();
        	all = new Gson().fromJson(result, type.getType());
        	if(all != null){
        		return all.getResult();
        	}
        }
        return null;
    }
	
	/**
	 * 绑定邮箱
	 * @param memberId //用户id
     * @param email //邮箱
	 * @return
	 */
	public static Result bindEmail(int memberId, String email) {
		// memberId goes into the map as an Integer rather than a string, so how it is written into
		// the form depends on HttpUtil.postForm.
		String url = "modifyemail.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberid", memberId);
		map.put("email", email);

		String result = HttpUtil.postForm(url, map);
		Logger.logVerbose("MembersData", "绑定邮箱：==============" + result);
		
		if(result != null && result.length() > 5){
        	ResultAll all = null;
        	TypeToken<ResultAll> type = new ResultAllTypeToken();
        	all = new Gson().fromJson(result, type.getType());
        	return all.getResult();
		}
		
		return null;
	}
	
	/**
	 * 获取用户信息
	 * @param memberId
	 * @return
	 */
	public static Members getMember(String memberId) {
		// Uses HttpUtil.getZip rather than getText and parses the body straight into a Members
		// object, with no wrapper. A reply of five characters or fewer gives null.
		String str = "getmember.do?memberid=" + memberId;
		String result = HttpUtil.getZip(str);
		if(result != null && result.length() > 5){
        	Members member = null;
        	TypeToken<Members> type = new MembersToken();
        	member = new Gson().fromJson(result, type.getType());
        	if(member != null){
        		return member;
        	}
		}
		
		return null;
	}

	/**
	 * 校验用户是否重复
	 * @param tempName
	 * @return
	 */
	public static int checkMember(String tempName){
		// Returns the code inside the reply's "result" object, or 0 when the reply is empty or
		// malformed, so a 0 code and a failure look the same.
		int result = 0;
		String text = HttpUtil.getText("checkMember?membersName=" + tempName);
		Logger.logVerbose("MembersData", "result==" + text);
		if(text != null && !"".equals(text)){
			try {
				JSONObject jsonObject = new JSONObject(text);
				JSONObject object = jsonObject.getJSONObject("result");
				if(object != null){
					result = object.getInt("code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 绑定手机号码
	 * @param id 用户id
	 * @param phone 手机号码
	 * @return result对象
	 */
	public static Result bindPhone(int id, String phone){
		// Posts members.id and members.telephone to the fixed bindingphone endpoint and returns
		// the inner Result, or null.
		String temp = String.valueOf(id);
		
		String url = "bindingphone";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", temp);
		map.put("members.telephone", phone);
		
		String result = HttpUtil.postForm(url, map);
		Logger.logVerbose("MembersData", "绑定手机号码：==============" + result);
		
		if(result != null && result.length() > 5){
        	ResultAll all = null;
        	TypeToken<ResultAll> type = new ResultAllTypeToken();
        	all = new Gson().fromJson(result, type.getType());
        	if(all != null){
        		return all.getResult();
        	}
		}
		
		return null;
	}
	
	/**
	 * 绑定手机号码
	 * @param id 用户id
	 * @param phone 手机号码
	 * @return result对象
	 */
	public static Result bindPhoneAt(String url, int id, String phone){
		// Sends the same form as bindPhone, but the caller chooses the endpoint through url.
		String temp = String.valueOf(id);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", temp);
		map.put("members.telephone", phone);
		
		String result = HttpUtil.postForm(url, map);
		Logger.logVerbose("MembersData", "绑定手机号码：==============" + result);
		
		if(result != null && result.length() > 5){
        	ResultAll all = null;
        	TypeToken<ResultAll> type = new ResultAllTypeToken();
        	all = new Gson().fromJson(result, type.getType());
        	if(all != null){
        		return all.getResult();
        	}
		}
		
		return null;
	}

	/**
	 * 验证手机号
	 * @param url 
	 * @param id 用户ID
	 * @param phone 手机号
	 * @param code 获取的验证码
	 * @return Result对象
	 */
	public static Result verifyPhone(String url, int id, String phone, String code){
		// Posts the phone under "phones" and the received code under "code" to the endpoint the
		// caller gives; the Result is handled as in the other calls.
		String temp = String.valueOf(id);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", temp);
		map.put("phones", phone);
		map.put("code", code);
		
		String result = HttpUtil.postForm(url, map);
		Logger.logVerbose("MembersData", "绑定手机号码：==============" + result);
		
		if(result != null && result.length() > 5){
			ResultAll all = null;
			TypeToken<ResultAll> type = new ResultAllTypeToken();
			all = new Gson().fromJson(result, type.getType());
			if(all != null){
				return all.getResult();
			}
		}
		
		return null;
	}
	
	/**
	 * 获取用户头像
	 * @param membersName 用户名
	 * @return
	 */
	public static String getMemberImage(String membersName) {
		// Returns the "result" string of the reply. It gives null when the reply is empty, is not
		// JSON, or has no "result" key, since getString throws and the catch leaves image null.
		String image = null;
		String str = "getMembersImg?membersName=" + encodeParam(membersName);
		String text = HttpUtil.getText(str);
		Logger.logVerbose("MembersData", "result====" + text);
		if(text != null && !"".equals(text)){
			try {
				JSONObject object = new JSONObject(text);
				image=object.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return image;
	}

	/**
	 * String.valueOf turns a null argument into the text "null" before encoding, so a null value
	 * is sent as that word. The catch returns the value unencoded; UTF-8 is a charset every Java
	 * platform must support.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	
	
	/**
	 * Log tag for the friend, follow, works and like methods below.
	 */
	private static String TAG=MembersApi.class.getSimpleName();
    

	/**
	 * 获取好友列表
	 * @param membersId 用户id
	 * @param page 页号
	 * @param name 搜索关键字，null时按空串处理
	 */
	public static List<Members> getFriends(int membersId,int page,String name){
		// Posts membersId, page and searchKey to searchfriends. A null name becomes "" so that
		// searchKey is always filled. A reply under 6 characters, or one that Gson parses to null,
		// returns null.
		String membeersId=String.valueOf(membersId);
		String pageNumber = String.valueOf(page);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("membersId", membeersId);
		params.put("page", pageNumber);
		if(name==null){
			name = "";
		}
		params.put("searchKey", name);
		String jsonStr=HttpUtil.postForm("searchfriends", params);
		Logger.logVerbose(TAG, "==========获取好友列表  "+jsonStr);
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
		// Sends the same form as getFriends to searchcanbeattention, but nickName goes in as
		// given, without the null-to-empty substitution.
		String membeersId=String.valueOf(membersId);
		String pageNumber = String.valueOf(page);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("membersId", membeersId);
		params.put("page", pageNumber);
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
		
		// friendsId is sent as given, under attentionId. A short reply, or one that parses to
		// null, returns null. Otherwise the inner Result is logged through its message and
		// returned.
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
			
			ResultAll o=gson.fromJson(jsonStr, new ResultAllTypeToken().getType());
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
		// Unlike addAttention, this is a GET request with both ids in the query; the Result is
		// taken out the same way.
		String jsonStr = HttpUtil.getText("cancelattention?attentionId="+friendsId+"&membersId="+membersId);
		Logger.logVerbose(TAG, "删除关注好友==============result:"+jsonStr);
		if(jsonStr==null || jsonStr.length()<6){
			Logger.logVerbose(TAG, "删除好友结果返回的结果为空");
			return null;
		}else{
			Gson gson=new Gson();
			ResultAll res = gson.fromJson(jsonStr, new ResultAllTypeToken().getType());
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
		// Page 1 and later pages call different endpoints and return different types. Page 1 asks
		// membersdetails and returns a Members object. Any other page asks listopusformembers and
		// returns a List<Photo>. Callers must tell the two apart with instanceof.
		String jsonStr;
		if(page == 1){
			jsonStr = HttpUtil.getText("membersdetails?membersId="+membersId+"&page="+page);
			Logger.logVerbose(TAG,"=====用户所拍照片列表=====page=1的情况"+jsonStr);
		}else{
			jsonStr = HttpUtil.getText("listopusformembers?membersId="+membersId+"&page="+page);
			Logger.logVerbose(TAG,"=====用户所拍照片列表=====page为其他数目的情况的情况"+jsonStr);
		}
		
		Object obj = null;
		// A reply of exactly 5 characters passes this check but fails both length tests below, so
		// it reaches the final else, which also returns null.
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
				// The telephone is read separately with org.json, as in login. A JSON error here
				// only skips the phone; the member built by Gson is still returned.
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
			 // Only logs each photo; the list is returned as it came from the wrapper.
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
		// All four ids are sent as strings. The reply is handled as in addAttention, giving the
		// inner Result or null.
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("id", String.valueOf(id));
		params.put("membersId", String.valueOf(memberId));
		params.put("activityId", String.valueOf(activityId));
		params.put("userId", String.valueOf(userId));
		
		String jsonStr=HttpUtil.postForm("praiseopus", params);
		if(jsonStr==null || jsonStr.length()<6)return null;
		Result result=null;
		Gson gson=new Gson();
		ResultAll o=gson.fromJson(jsonStr, new ResultAllTypeToken().getType());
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
		// A missing "num" key or a reply that is not JSON also leaves -1, which keeps a failure
		// apart from a real count of 0.
		String jsonStr = HttpUtil.getText("Ifprise?opusId="+opusId+"&membersId="+memberId);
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
