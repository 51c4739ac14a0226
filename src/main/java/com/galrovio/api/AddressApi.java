/*
 * Static calls for a member's shipping address and location: each builds an endpoint path, with
 * query parameters or a form map where needed, sends it through HttpUtil, logs the raw reply and
 * lets Gson parse it through a TypeToken subclass into a wrapper whose inner value is returned. A
 * null or too-short reply returns null without parsing. The methods share no state and can be
 * called in any order; the city and area lists each take an int id in the query.
 */
package com.galrovio.api;

import com.galrovio.base.Address;
import com.galrovio.base.AddressAll;
import com.galrovio.base.Area;
import com.galrovio.base.AreaList;
import com.galrovio.base.City;
import com.galrovio.base.CityList;
import com.galrovio.base.Position;
import com.galrovio.base.PositionView;
import com.galrovio.base.Province;
import com.galrovio.base.ProvinceList;
import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressApi {

	// 获取用户收货地址
	public static Address getShippingAddress(int id) {
		Address address = null;
		String result = HttpUtil.getText("showaddress?membersId="+id);
		Logger.logError("AddressData","获取收货地址"+result);
		// Uses < 5 while the other methods here use <= 5, so a reply of exactly five characters is
		// parsed here; a reply such as "{}" (two characters) returns null.
		if(result==null || result.length()<5){
			return address;
		}
		Gson gson = new Gson();
		AddressAll Address = gson.fromJson(result, new AddressAllType().getType());
		if(Address != null){
			address = Address.getAddress();
		}
		return address;
	}
	// 修改用户收货地址信息
	public static Result modifyAddress(String membersId, String shop_id, String shop_phone, String shop_country, String shop_province, String shop_city, String shop_address, String shop_postcode) {
		Result result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		// Form keys and parameters pair up as coded: shop_id goes to address.linkman, shop_country
		// to address.province, shop_province to address.city and shop_city to address.area, while
		// the id key carries membersId.
		map.put("id", membersId);
		map.put("address.linkman", shop_id);
		map.put("address.province", shop_country);
		map.put("address.city", shop_province);
		map.put("address.area", shop_city);
		map.put("address.phone", shop_phone);
		map.put("address.street", shop_address);
		map.put("address.code", shop_postcode);
		String str = HttpUtil.postForm("modifyaddress", map);
		Logger.logError("AddressData","修改收货地址"+str);
		if(str == null || str.length()<=5){
			return result;
		}
		Gson gson = new Gson();
		// The reply is read as a ResultAll wrapper; its inner Result, whose message is logged
		// first, is what the caller receives.
		ResultAll resultall = gson.fromJson(str, new AddressResultAllType().getType());
		if(resultall != null){
			Logger.logError("AddressData","修改用户收货地址信息==============result:"+resultall.getResult().getMessage());
			result = resultall.getResult();
		}
		return result;
    }
	
	// 获取省列表
	public static List<Province> listProvinces() {
		List<Province> provinceslist = null;
		String result = HttpUtil.getText("listprovince");
		Logger.logError("AddressData","请求省列表=============="+"result:"+result);
		if(result == null || result.length()<=5){
			return provinceslist;
		}
		Gson gson = new Gson();
		ProvinceList provinceList = gson.fromJson(result, new ProvinceListType().getType());
		provinceslist = provinceList.getProvinceList();
		return provinceslist;
	}
	// 获取市列表
	public static List<City> listCities(int id) {
		List<City> citylist = null;
		String result = HttpUtil.getText("listcity?id="+id);
		Logger.logError("AddressData","请求城市列表=============="+"result:"+result);
		if(result == null || result.length()<=5){
			return citylist;
		}
		Gson gson = new Gson();
		CityList CityList = gson.fromJson(result, new CityListType().getType());
		citylist = CityList.getCityList();
		return citylist;
	}
	// 获取区列表
	public static List<Area> listAreas(int id) {
			List<Area> arealist = null;
			String result = HttpUtil.getText("listarea?id="+id);
			Logger.logError("AddressData","请求区列表=============="+"result:"+result);
			if(result == null || result.length()<=5){
				return arealist;
			}
			Gson gson = new Gson();
			AreaList AreaList = gson.fromJson(result, new AreaListType().getType());
			arealist = AreaList.getAreaList();
			return arealist;
	}

	/**
	 * Posts the member's province, city and area to modifylocation and returns the Position
	 * carried in the parsed PositionView, or null when the reply is null or at most five
	 * characters.
	 */
	public static Position modifyLocation(String membersId, String province, String city, String area) {
		PositionView positionViewList = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("members.id", membersId);
		map.put("members.province", province);
		map.put("members.city", city);
		map.put("members.area", area);
		String result = HttpUtil.postForm("modifylocation", map);
		Logger.logError("AddressData","请求区列表=============="+"result:"+result);
		if(result == null || result.length()<=5){
			return null;
		}
		Gson gson = new Gson();
		positionViewList = gson.fromJson(result, new PositionViewType().getType());
		return positionViewList.getPositionView();
	}
}
