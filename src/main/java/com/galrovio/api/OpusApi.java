/*
 * Client calls for works: upload one with images and location names, list works per activity, per
 * caller-chosen endpoint, per member, by search or as recommendations, fetch one work's details,
 * and list its reviews. Each read builds an endpoint path with query parameters, fetches text
 * through HttpUtil.getText, returns null for a null reply or one under five characters, and
 * otherwise parses it with Gson via a TypeToken subclass, returning the wrapped list or item,
 * while listReviews reads a bare array. Page numbers pass through unchanged; among query values
 * only the search key is URL-encoded, through encodeParam.
 */
package com.galrovio.api;

import com.galrovio.base.Photo;
import com.galrovio.base.PhotoDetails;
import com.galrovio.base.PhotoList;
import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.base.Review;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpusApi {
	/**
	 * Holds the simple class name, OpusApi, used as the log tag by every method.
	 */
	private static String TAG = OpusApi.class.getSimpleName();

	/**
	 * 上传作品
	 */
	public static Result releaseOpus(String activityId, String membersId, String intro, File[] file, String provinceName, String cityName, String areaName) {
		Result result = null;
		String uri = "releaseopus";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("opus.activity.id", activityId);
		map.put("opus.user.id", membersId);
		map.put("opus.intro", intro);
		map.put("opus.provinceName", provinceName);
		map.put("opus.cityName", cityName);
		map.put("opus.areaName", areaName);
		String result1 = HttpUtil.uploadImages(uri, map, file);
		
		// Only a null reply is treated as failure here; an empty string reaches Gson, which
		// returns null for it, so result stays null.
		if(result1 == null){
			Logger.logInfo(TAG, "=======================================为空");
			return result;
		}
		Logger.logInfo(TAG, "=======================================re"+result1);
		Gson gson = new Gson();
		ResultAll resultAll = gson.fromJson(result1, new OpusResultAllType().getType());
		if(resultAll!=null) result = resultAll.getResult();
		return result;
	}
	
	/**
	 * 获取指定活动下的作品列表
	 */
	public static List<Photo> listOpusForActivity(String activityId, int page){
		List<Photo> photos = null;
		String suffix_url = "listopusforactivity?activityId="+activityId+"&page="+page;
		Logger.logInfo(TAG, "活动="+suffix_url);
		String result = HttpUtil.getText(suffix_url);
		// A reply under five characters, such as "[]" or "{}", is taken as no data and returns
		// null rather than an empty list.
		if(result==null || result.length()<5){
			return photos;
		}
		Logger.logInfo(TAG, result.toString());
		Gson gson = new Gson();
		PhotoList photoList = gson.fromJson(result, new OpusByActivityType().getType());
		if(photoList != null){
			photos = photoList.getOpusViewList();
		}
		return photos;
	}
	/**
	 * 列表中的作品集合
	 * @param url 接口
	 * @param page 第几页作品
	 * @return 作品列表的集合
	 */
	public static List<Photo> listOpusByUrl(String activityId, String url, int page){
		List<Photo> photos = null;
		// The caller's url is the endpoint path and must carry no query of its own, since
		// "?activityId=" is appended directly; url "abc" with activity 4 and page 2 gives
		// "abc?activityId=4&page=2".
		String suffix_url = url+"?activityId="+activityId+"&page="+page;
		Logger.logInfo(TAG, "活动="+suffix_url);
		String result = HttpUtil.getText(suffix_url);
		if(result==null || result.length()<5){
			return photos;
		}
		Logger.logInfo(TAG, result.toString());
		Gson gson = new Gson();
		PhotoList photoList = gson.fromJson(result, new OpusByActivityUrlType().getType());
		if(photoList != null){
			photos = photoList.getOpusViewList();
		}
		return photos;
	}
	
	/**
	 * 获取指定活动下指定成员的作品列表
	 */
	public static List<Photo> listOpusForMember(String activityId, String uri, int page, int membersId){
		List<Photo> photos = null;
		// Same rule as listOpusByUrl applies to uri; membersId is appended after page.
		String suffix_url = uri+"?activityId="+activityId+"&page="+page+"&membersId="+membersId;
		Logger.logInfo(TAG, "活动="+suffix_url);
		String result = HttpUtil.getText(suffix_url);
		if(result==null || result.length()<5){
			return photos;
		}
		Logger.logInfo(TAG, result.toString());
		Gson gson = new Gson();
		PhotoList photoList = gson.fromJson(result, new OpusByMemberType().getType());
		if(photoList != null){
			photos = photoList.getOpusViewList();
		}
		return photos;
	}
	
	public static List<Photo> searchOpus(String activityId,String searchKey){
		List<Photo> photos = null;
		// Only searchKey is encoded; a key "red car" is sent as "red+car", while activityId goes
		// in as given.
		String suffix_url = "searchOpus?activityId="+activityId+"&searchKey="+encodeParam(searchKey);
		Logger.logInfo(TAG, "活动="+suffix_url);
		String result = HttpUtil.getText(suffix_url);
		if(result==null || result.length()<5){
			return photos;
		}
		Logger.logInfo(TAG, result.toString());
		Gson gson = new Gson();
		PhotoList photoList = gson.fromJson(result, new OpusSearchType().getType());
		if(photoList != null){
			photos = photoList.getOpusViewList();
		}
		return photos;
	}
	
	public static Photo getOpusDetails(int id){
		String url = "opusdetails?id="+id;
		Logger.logInfo(TAG, "url====="+url);
		Photo photo = null;
		String result = HttpUtil.getText(url);
		if(result==null || result.length()<5){
			return photo;
		}
		Logger.logInfo(TAG, result.toString());
		Gson gson = new Gson();
		PhotoDetails photoDetails = gson.fromJson(result, new OpusDetailsType().getType());
		if(photoDetails != null){
			// The work returned is the opusView held inside the PhotoDetails wrapper.
			photo = photoDetails.getOpusView();
		}
		return photo;
	}
	
	/**
	 * 获取推荐列表
	 */
	public static List<Photo> listRecommendedOpus(int memberId,int page){
		List<Photo> photos = null;
		String suffix_url = "listopusforfriends?membersId="+memberId+"&page="+page;
		Logger.logInfo(TAG, "推荐列表的url=="+suffix_url);
		String result = HttpUtil.getText(suffix_url);
		Logger.logInfo(TAG, "推荐列表的result=="+result);
		if(result==null || result.length()<5){
			return photos;
		}
		Gson gson = new Gson();
		PhotoList photoList = gson.fromJson(result, new FriendOpusListType().getType());
		Logger.logInfo(TAG, "推荐列表的result"+result);
		if(photoList != null){
			photos = photoList.getOpusViewList();
		}
		return photos;
	}
	/**
	 * 获取作品评论列表的方法
	 */
	public static List<Review> listReviews(int photoId, int page){
		List<Review> list = null;
		String url = "reviewlist.do?photoid="+photoId+"&page="+page;
		String reviews = HttpUtil.getText(url);
		if(reviews==null || reviews.length()<5){
			return list;
		}
		Logger.logInfo(TAG, reviews);
		Gson gson = new Gson();
		// Unlike the other lists, the reply is parsed as a bare JSON array of Review objects, not
		// a wrapper object.
		List<Review> reviewList = gson.fromJson(reviews, new ReviewListType().getType());
		if(reviewList != null){
			list = reviewList;
		}
		return list;
	}

	/**
	 * URL-encodes a value as UTF-8 for a query string; null passes through as null, and the raw
	 * value is returned if the encoding is reported unsupported, which Java's required UTF-8
	 * support rules out.
	 */
	private static String encodeParam(String value) {
		if (value == null) return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
