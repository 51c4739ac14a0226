/*
 * Fetches one page of a member's messages and builds Messages objects by hand with org.json. Each
 * element gives an id, text, readStatus, an optional releaseDate, and a sender that keeps only its
 * id and nickName.
 */
package com.galrovio.api;

import com.galrovio.base.Members;
import com.galrovio.base.Messages;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageApi {

    /**
     * 获取消息列表
     * @param memberId 用户ID
     * @param page 页数
     * @return List<Messages>
     */
    public static List<Messages> getMessageList(int memberId, int page) {
        String url = "messageslist?memberid="+memberId+"&page="+page;
        List<Messages> messages = new ArrayList<Messages>();

        // Any exception, such as a missing field in one element, throws away the whole page and
        // returns null. An empty or blank reply also returns null, while a messageView array with
        // no elements gives an empty list.
        try {
            String result = HttpUtil.getText(url);
            if(result != null && !"".equals(result.trim())){
            	Logger.logInfo("MessageData", "result====" + result);
            	
            	JSONObject jsonObject = new JSONObject(result);
            	JSONArray mArray = jsonObject.getJSONArray("messageView");
            	for(int i = 0; i < mArray.length(); i++){
            		JSONObject json = mArray.getJSONObject(i);
            		Messages mesViews = new Messages();
            		
            		JSONObject senderObject = json.getJSONObject("sender");
            		Members members = new Members();
            		members.setId(senderObject.getInt("id"));
            		members.setNickName(senderObject.getString("nickName"));
            		mesViews.setSender(members);
            		mesViews.setText(json.getString("text"));
            		mesViews.setId(json.getInt("id"));
            		mesViews.setReadStatus(json.getInt("readStatus"));
            		
            		// getString throws on a missing key, so releaseDate must be present; an empty
            		// value only leaves the message's date unset.
            		if(json.getString("releaseDate") != null && !"".equals(json.getString("releaseDate"))){
            			mesViews.setReleaseDate(json.getString("releaseDate"));
            		}
            		messages.add(mesViews);
            	}
            	return messages;
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        return null;
    }




}
