/*
 * Fetches a member's coupons from listCouponCU or listMAll and redeems one through useCoupon. Both
 * list methods parse the same reply twice: Gson fills the CouponList, then org.json reads each
 * couponList entry's enddate as a string and copies it onto the Coupon at the same index with
 * setEndDate. useCoupon returns the inner Result of the parsed ResultAll, or null for a null reply
 * or one of five characters or fewer.
 */
package com.galrovio.api;

import com.galrovio.base.Coupon;
import com.galrovio.base.CouponList;
import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponApi {
	
	public static List<Coupon> listCoupons(int id) {
		List<Coupon> couponlist = null;
		List<String> datelist = null;
		String result = HttpUtil.getText("listCouponCU?memberId="+id);
		Logger.logInfo("AwardData","======================"+result);
		if(result == null || result.length()<=5){
			return couponlist;
		}
		Gson gson = new Gson();
		CouponList couponList = gson.fromJson(result, new CouponListType().getType());
		datelist = new Vector<String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			datelist.clear();
			// A missing couponList or enddate throws JSONException, which is caught, so datelist
			// keeps only the dates read before the failure; for three coupons where the second
			// lacks enddate, only the first gets its date overwritten and the rest keep what Gson
			// set.
			JSONArray  list = jsonObject.getJSONArray("couponList");
			for(int i = 0; i < list.length(); i++){
				String date = list.getJSONObject(i).getString("enddate");
				datelist.add(date);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(couponList!=null){
			Logger.logInfo("AwardData","couponList.getCouponList().size()==="+couponList.getCouponList().size());
			couponlist = couponList.getCouponList();
			// Bounding by both sizes keeps the index pairing in range when the JSON array and the
			// Gson list differ in length.
			for(int i = 0; i < couponlist.size() && i < datelist.size(); i++){
					couponlist.get(i).setEndDate(datelist.get(i));
			}
			// Walks the list only to log each coupon; nothing is changed.
			Iterator<Coupon> it = couponList.getCouponList().iterator();
			while(it.hasNext()){
				Coupon coupon = it.next();
				Logger.logInfo("AwardData","coupon==="+coupon.toString());
			}
			return couponlist;
		}
		return null;
	}
	
	public static List<Coupon> listAllCoupons(int id) {
		List<Coupon> couponlist = null;
		List<String> datelist = null;
		String result = HttpUtil.getText("listMAll?memberId="+id);
		Logger.logInfo("AwardData","result=="+result);
		if(result == null || result.length()<=5){
			return couponlist;
		}
		Gson gson = new Gson();
		CouponList couponList = gson.fromJson(result, new CouponListAllType().getType());
		datelist = new Vector<String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			datelist.clear();
			JSONArray  list = jsonObject.getJSONArray("couponList");
			for(int i = 0; i < list.length(); i++){
				String date = list.getJSONObject(i).getString("enddate");
				datelist.add(date);
			}
			}catch (JSONException e1) {
				e1.printStackTrace();
			}
		// Returns null both when Gson produced no object and when that object holds no coupon
		// list.
		if(couponList == null || couponList.getCouponList() == null){
			return null;
		}
		couponlist = couponList.getCouponList();
			for(int i = 0; i < couponlist.size() && i < datelist.size(); i++){
					couponlist.get(i).setEndDate(datelist.get(i));
			}
		Iterator<Coupon> it = couponList.getCouponList().iterator();
		while(it.hasNext()){
			Coupon coupon = it.next();
			Logger.logInfo("AwardData","coupon====="+coupon.toString());
     	}
		return couponlist;
   }
	
	public static Result useCoupon(int id, int couponid, String code) {
		Result result = null;
		Logger.logInfo("AwardData","couponId=="+couponid);
		String str = HttpUtil.getText("useCoupon?memberId="+id+"&couponId="+couponid+"&couponCode="+code);
		Logger.logInfo("AwardData","---------result------------"+str);
		if(str == null || str.length()<=5){
			return result;
		}
		Gson gson = new Gson();
		ResultAll resultall = gson.fromJson(str, new ResultAllTypeToken().getType());
		if(resultall != null){
			Logger.logInfo("AwardData","result1===="+resultall.getResult().getCode()+resultall.getResult().getMessage());
			result = resultall.getResult();
		}
		return result;
	}
}
