/*
 * Topic calls: fetch one topic's details, optionally with a member's browse record, release a
 * topic with images, list friends' topics by page and search topics by title. Detail calls skip
 * parsing only on a null or empty reply and the other calls only on null, with no length
 * threshold. The detail and release methods pass a bare endpoint name to HttpUtil, while the list
 * and search methods build the address from ServerConfig.baseUrl plus client/. Each parsed
 * wrapper's inner value is returned, or null when nothing was parsed.
 */
package com.galrovio.api;

import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.base.TopicView;
import com.galrovio.base.TopicViewAll;
import com.galrovio.base.TopicViewList;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.galrovio.utils.ServerConfig;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicApi {

	public static TopicView getTopicDetails(int id) {
		TopicView topic = null;
		String url = "topicDetails?topicId="+ id;
		String result = HttpUtil.getText(url);
		Logger.logInfo("TopicData","话题详情：================= result"+result);
		if(result == null || "".equals(result)){
			return topic;
		}
		Gson gson = new Gson();
		TopicViewAll topicViewAll = gson.fromJson(result, new TopicViewAllType().getType());
		if(topicViewAll !=null){
			Logger.logInfo("TopicData","话题详情：================= result"+topicViewAll.getTopicView());
			topic = topicViewAll.getTopicView();
		}
		
		return topic;
	}
	//获取话题详情，针对用户的  
	public static TopicView getTopicDetailsForMember(int topicId, int membersId) {
		TopicView topic = null;
		// topicId is sent twice, as topicId and as topicBrowse.topic.topicId, beside the member
		// id; topic 7 and member 3 give
		// topicDetails?topicId=7&topicBrowse.members.id=3&topicBrowse.topic.topicId=7.
		String url = "topicDetails?topicId="+ topicId+"&topicBrowse.members.id="+membersId+"&topicBrowse.topic.topicId="+topicId;
		Logger.logInfo("TopicData","话题详情：================= url"+url);
		String result = HttpUtil.getText(url);
		Logger.logInfo("TopicData","话题详情：================= result"+result);
		if(result == null || "".equals(result)){
			return topic;
		}
		Gson gson = new Gson();
		TopicViewAll topicViewAll = gson.fromJson(result, new TopicDetailsType().getType());
		if(topicViewAll !=null){
			Logger.logInfo("TopicData","话题详情：================= result"+topicViewAll.getTopicView());
			topic = topicViewAll.getTopicView();
		}
		
		return topic;
	}
	//提交话题内容
	public static Result releaseTopic(int id, String userTopic,File[] file){
		Result result = null;
		String uri = "releaseTopic";
		Map<String, Object> map = new HashMap<String, Object>();
		// The id goes in as a boxed Integer, not a String, under the capitalised key
		// Topic.User.id.
		map.put("Topic.User.id", id);
		map.put("Topic.info", userTopic);
		
		String result1 = HttpUtil.uploadImages(uri, map, file);
		// Only null counts as failure; an empty reply reaches Gson, which returns null for it.
		if(result1 == null){
			return result;
		}
		
		Gson gson = new Gson();
		ResultAll resultAll = gson.fromJson(result1, new TopicResultAllType().getType());
		if(resultAll!=null) result = resultAll.getResult();
		return result;
	}

	public static List<TopicView> listTopicsForFriends(int page) {
		List<TopicView> topicViewList = null;

		String url = ServerConfig.baseUrl + "client/listTopicForFriends?page=" + page;
		String result = HttpUtil.getText(url);

		if(result != null){
			Gson gson = new Gson();
			TopicViewList topicViewList1 = gson.fromJson(result, new TopicViewListType().getType());
			if(topicViewList1 != null){
				topicViewList = topicViewList1.getTopicViewList();
			}
		}

		return topicViewList;
	}

	public static List<TopicView> searchTopics(String topicTitle) {

		List<TopicView> topicViewList = null;

		String url = ServerConfig.baseUrl + "client/searchTopic";
		Map<String, Object> postFields = new HashMap<String, Object>();
		// The title travels as the form field searchKey in the post body rather than in the URL.
		postFields.put("searchKey", topicTitle);
		String result = HttpUtil.postForm(url, postFields);

		if(result != null){
			Gson gson = new Gson();
			TopicViewList topicViewList1 = gson.fromJson(result, new TopicSearchListType().getType());
			if(topicViewList1 != null){
				topicViewList = topicViewList1.getTopicViewList();
			}
		}

		return topicViewList;
	}
}
