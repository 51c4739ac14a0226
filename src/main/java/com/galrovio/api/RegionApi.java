/*
 * Supplies the three levels of region choice and saves a member's chosen city. Provinces come from
 * a fixed in-memory table, while cities and areas are fetched through HttpUtil.getZip and parsed
 * with Gson. A province id from getProvinces feeds getCities, and a city id from that result feeds
 * getAreas. modifyCity posts the member and city ids as form fields and parses the reply as a
 * Result. No method keeps state between calls, and short or missing responses produce null, which
 * callers must check before iterating.
 */
package com.galrovio.api;

import com.galrovio.base.Area;
import com.galrovio.base.City;
import com.galrovio.base.Province;
import com.galrovio.base.Result;
import com.galrovio.utils.HttpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区接口
 */
public class RegionApi {
	
	
	/** 获取省份列表 **/
	public static List<Province> getProvinces() {
		// A new list is built on every call, so callers may sort or change it without affecting
		// later calls, and no network request is made.
		List<Province> provinces = new ArrayList<Province>();

		// Ids are not contiguous: 15 is followed by 21, and 23 by 31. An id therefore cannot serve
		// as an index into this list, which holds 31 entries in ascending id order.
		Province province = new Province();
		province.setId(11);
		province.setProvince("北京");
		provinces.add(province);

		Province province1 = new Province();
		province1.setId(12);
		province1.setProvince("天津");
		provinces.add(province1);

		Province province2 = new Province();
		province2.setId(13);
		province2.setProvince("河北");
		provinces.add(province2);

		Province province3 = new Province();
		province3.setId(14);
		province3.setProvince("山西");
		provinces.add(province3);

		Province province4 = new Province();
		province4.setId(15);
		province4.setProvince("内蒙古");
		provinces.add(province4);

		Province province5 = new Province();
		province5.setId(21);
		province5.setProvince("辽宁");
		provinces.add(province5);

		Province province6 = new Province();
		province6.setId(22);
		province6.setProvince("吉林");
		provinces.add(province6);

		Province province7 = new Province();
		province7.setId(23);
		province7.setProvince("黑龙江");
		provinces.add(province7);

		Province province8 = new Province();
		province8.setId(31);
		province8.setProvince("上海");
		provinces.add(province8);

		Province province9 = new Province();
		province9.setId(32);
		province9.setProvince("江苏");
		provinces.add(province9);

		Province province10 = new Province();
		province10.setId(33);
		province10.setProvince("浙江");
		provinces.add(province10);

		Province province11 = new Province();
		province11.setId(34);
		province11.setProvince("安徽");
		provinces.add(province11);

		Province province12 = new Province();
		province12.setId(35);
		province12.setProvince("福建");
		provinces.add(province12);

		Province province13 = new Province();
		province13.setId(36);
		province13.setProvince("江西");
		provinces.add(province13);

		Province province14 = new Province();
		province14.setId(37);
		province14.setProvince("山东");
		provinces.add(province14);

		Province province15 = new Province();
		province15.setId(41);
		province15.setProvince("河南");
		provinces.add(province15);

		Province province16 = new Province();
		province16.setId(42);
		province16.setProvince("湖北");
		provinces.add(province16);

		Province province17 = new Province();
		province17.setId(43);
		province17.setProvince("湖南");
		provinces.add(province17);

		Province province18 = new Province();
		province18.setId(44);
		province18.setProvince("广东");
		provinces.add(province18);

		Province province19 = new Province();
		province19.setId(45);
		province19.setProvince("广西");
		provinces.add(province19);

		Province province20 = new Province();
		province20.setId(46);
		province20.setProvince("海南");
		provinces.add(province20);

		Province province21 = new Province();
		province21.setId(50);
		province21.setProvince("重庆");
		provinces.add(province21);

		Province province22 = new Province();
		province22.setId(51);
		province22.setProvince("四川");
		provinces.add(province22);

		Province province23 = new Province();
		province23.setId(52);
		province23.setProvince("贵州");
		provinces.add(province23);

		Province province24 = new Province();
		province24.setId(53);
		province24.setProvince("云南");
		provinces.add(province24);

		Province province25 = new Province();
		province25.setId(54);
		province25.setProvince("西藏");
		provinces.add(province25);

		Province province26 = new Province();
		province26.setId(61);
		province26.setProvince("陕西");
		provinces.add(province26);

		Province province27 = new Province();
		province27.setId(62);
		province27.setProvince("甘肃");
		provinces.add(province27);

		Province province28 = new Province();
		province28.setId(63);
		province28.setProvince("青海");
		provinces.add(province28);

		Province province29 = new Province();
		province29.setId(64);
		province29.setProvince("宁夏");
		provinces.add(province29);

		Province province30 = new Province();
		province30.setId(65);
		province30.setProvince("新疆");
		provinces.add(province30);

		return provinces;
	}
	
	/** 获取城市列表 **/
	public static List<City> getCities(int provinceId){
		// The province id is appended to the query without checking it against the table, so an
		// unknown id is still sent.
		String jsonStr=HttpUtil.getZip("citylist.do?provinceid="+provinceId);
		// Any reply under 5 characters counts as no data. An empty JSON array "[]" has length 2,
		// so it yields null rather than an empty list.
		if(jsonStr==null || jsonStr.length()<5) return null;
		
		Gson gson=new Gson();
		// CityListTypeToken carries the generic List<City> type that Gson needs, which a plain
		// class literal cannot express after erasure.
		List<City> cities=gson.fromJson(jsonStr, new CityListTypeToken().getType());
		return cities;
	}
	
	/** 获取区县列表 **/
	public static List<Area> getAreas(int cityId){
		String jsonStr=HttpUtil.getZip("arealist.do?cityid="+cityId);
		// The length rule matches getCities: fewer than 5 characters, such as "[]", returns null
		// instead of an empty list.
		if(jsonStr==null || jsonStr.length()<5) return null;
		
		Gson gson=new Gson();
		List<Area> areas=gson.fromJson(jsonStr, new AreaListTypeToken().getType());
		return areas;
	}
	
	/** 修改城市 **/
	public static Result modifyCity(int memberId,int cityId){
		Map<String, Object> params=new HashMap<String, Object>();
		// Both ids are put in as decimal strings, so member 42 is posted as "42".
		params.put("memberid", String.valueOf(memberId));
		params.put("cityid", String.valueOf(cityId));
		String jsonStr=HttpUtil.postForm("modifycity.do", params);
		// The threshold here is 6, not 5, so a reply such as "{}" or "null" returns null without
		// being parsed.
		if(jsonStr==null || jsonStr.length()<6) return null;
		
		Gson gson=new Gson();
		// A well-formed reply is returned as the parsed Result without inspecting its content, so
		// callers read success from it themselves.
		Result result=gson.fromJson(jsonStr, new ResultTypeToken().getType());
		return result;
	}
	
	
}
