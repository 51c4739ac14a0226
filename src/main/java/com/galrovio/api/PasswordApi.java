/*
 * Password-recovery calls: one requests an SMS validation code for a mobile number, the other
 * posts an old and new password pair to updatepassword. Both return a Result, or null when the
 * reply has five characters or fewer.
 */
package com.galrovio.api;

import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PasswordApi {
	private static String logTag = PasswordApi.class.getSimpleName();
	
	/***
	 * 获取短信验证码
	 * */
    public static Result getValidateCode(String mobile) {

        // This reply is parsed straight into a Result, not through the ResultAll wrapper that the
        // other calls use.
        String path = "mobilevalidatecode.do";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);

        String result = HttpUtil.postForm(path, map);
        
        Logger.logError(logTag, "获取短信验证码==============" + "result:" + result);
        
        if(result != null && result.length() > 5){
            return new Gson().fromJson(result, new ResultTypeToken().getType());
        }
        return null;
    }
    
    /**
     * @param memberId 用户id
     * @param basePassword 旧密码
     * @param updatePassword 新密码
     * @return
     */
    public static Result resetPassword(String memberId, String basePassword, String updatePassword){
    	
        // Sends the same form as MembersApi.updatePassword, with the member id already a string.
        // The inner Result of ResultAll is returned; a short reply is logged as empty and gives
        // null.
        String url = "updatepassword";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("login.memberId", memberId);
        map.put("login.basePassword", basePassword);
        map.put("login.updatePassword", updatePassword);
        
        String result = HttpUtil.postForm(url, map);
        
        Logger.logError(logTag, "重置密码==============" + "result:" + result);
        
        if(result != null && result.length() > 5){
        	TypeToken<ResultAll> type = new ResultAllTypeToken();
        	ResultAll resultAll = new Gson().fromJson(result, type.getType());
        	Result mResult = resultAll.getResult();
            return mResult;
        }else{
        	Logger.logError(logTag, "重置密码==============" + "result:" + "空");
        }
        return null;
    }
}
