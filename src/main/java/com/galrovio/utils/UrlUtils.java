/*
 * Helpers for path strings: one strips a three-character prefix and splits on "***", the other
 * maps null to "".
 */
package com.galrovio.utils;

import java.util.ArrayList;

public class UrlUtils {
	
	
	/**
	 * 去掉路径的前三个字符后 按***拆分成路径集合
	 */
	public static ArrayList<String> splitUrls(String url){
		ArrayList<String> list = new ArrayList<String>();
		Logger.logError("StringUtil", "url:"+url);
    	// Input of three characters or fewer gives an empty list; "abcx***y" becomes [x, y].
    	if(url.length()>3){
	    	url = url.substring(3);
	    	Logger.logError("StringUtil", "url:"+url);
	    	if(url.contains("***")){
	    		// split drops trailing empty strings, so "abcx***" yields just [x].
	    		String[] urls = url.split("\\*\\*\\*");
	    		Logger.logError("StringUtil", "图片数组"+urls.length);
	    		if(urls != null){
		    		for(int i=0;i<urls.length;i++){
		    			list.add(urls[i]);
		    		}
	    		}
	    	}else{
	    		list.add(url);
	    	}
    	}
    	Logger.logError("StringUtil", "list.size:"+list.size());
    	return list;
	}
	
	/**
	 * 参数为null或空串时返回空串 否则原样返回
	 */
	public static String nullToEmpty(String params){
		String result = null;
		if(params == null || "".equals(params)){
			result = "";
		}else {
			result = params;
		}
		return result;
	}
}
