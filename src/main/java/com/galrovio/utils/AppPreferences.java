/*
 * Keeps app settings and cached objects in one private SharedPreferences file named by prefsName.
 * Plain values such as photo paths, prices, activity id, place, city, province, area, account
 * fields, welcome marking, shortcut, service path and the login-page flag sit under fixed string
 * keys. Objects (Members, Address, OpenState) and the Messages, HotalkDynamic and TopicReview
 * collections go through Java serialization, are Base64-encoded and stored as strings, and are
 * decoded the same way on read. A getter sees a setter's value only through a shared key literal,
 * and every write here uses commit(). Most failures are swallowed, so the caller gets an empty
 * string or null and no exception.
 */
package com.galrovio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrovio.base.Address;
import com.galrovio.base.HotalkDynamic;
import com.galrovio.base.Members;
import com.galrovio.base.Messages;
import com.galrovio.base.OpenState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Every member is static and callers supply any Context. Because prefsName is public and not
 * final, reassigning it points all later reads and writes at a different preferences file.
 */
public class AppPreferences {

	// SharedPreference名称
	public static String prefsName = "lulupai_app_message";
	
	/**
	 * 保存头像路径
	 */
	public static void setPhotoURL(Context mContext , String photoURL){
		// MODE_PRIVATE limits the file to this app; the same name is opened again on each call, so
		// no handle is held between calls.
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The value is logged before the write, so it appears in the log even if the write then
		// fails.
		Logger.logError("ShareMessage", "保存头像路径:photoURL === " + photoURL);
		// Any runtime exception while editing is caught and dropped; the caller gets no sign that
		// nothing was stored.
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("photoURL", photoURL);
			// commit() writes to disk synchronously and blocks the calling thread until done; its
			// boolean result is ignored here.
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 读取
	 * 照片路径
	 */
	public static String getPhotoURL(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String photoURL = null;
		try {
			// A key that was never stored yields "" rather than null; null comes back only if
			// getString throws, for example with ClassCastException when the key holds a
			// non-String value.
			photoURL = sp.getString("photoURL", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "读取头像路径:readPhotoURL============:"+photoURL);
		return photoURL ;
	}
	
	/**
	 * 保存活动照片的路径
	 */
	public static void setActivityPhotoURL(Context mContext , String photoURL){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Logger.logError("ShareMessage", "保存活动照片的路径:photoURL === " + photoURL);
		try {
			SharedPreferences.Editor editor = sp.edit();
			// Stored under its own key, separate from "photoURL", so the profile photo path and
			// the activity photo path never overwrite each other.
			editor.putString("activityPhotoURL", photoURL);
			editor.commit();
		} catch (Exception e) {
		}
	}
	/**
	 * 读取
	 * 活动照片的路径
	 */
	public static String getActivityPhotoURL(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String photoURL = null;
		try {
			photoURL = sp.getString("activityPhotoURL", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "读取活动照片:activityPhotoURL============:"+photoURL);
		return photoURL ;
	}
	
	/**
	 * 保存价格
	 */
	public static void setPrices(Context mContext , String value){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			// Prices are kept as one opaque string; nothing here parses or checks the format.
			editor.putString("prices", value);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 读取
	 * 价格
	 */
	public static String getPrices(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String prices = null;
		try {
			prices = sp.getString("prices", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "readPrices============:"+prices);
		return prices;
	}
	
	/**
	 * 保存当前选择的活动id
	 */
	public static void setActivityId(Context mContext , String value){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("activityId", value);
			// Logged before commit, so the log shows the id even when the commit does not succeed.
			Logger.logInfo("ShareMessage", "保存活动ID" + value);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 读取
	 * 活动id
	 */
	public static String getActivityId(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String activityId = null;
		try {
			activityId = sp.getString("activityId", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "readActivity读取活动ID============:"+activityId);
		return activityId;
	}
	
	
	/**
	 * 保存区域设置
	 */
	public static void setPlace(Context mContext , String place){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Logs the place before the write, matching the read-side log in getPlace.
		Logger.logError("ShareMessage", "savePlaceMessage保存地点============:"+place);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("place", place);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取出区域设置
	 */
	public static String getPlace(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String place = null;
		try {
			place = sp.getString("place", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "readPlaceMessage读取地点============:"+place);
		return place;
	}
	
	/**
	 * 保存城市
	 */
	public static void setCityName(Context mContext , String place){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("cityName", place);
			editor.commit();
			// This log sits after commit inside the try, so it is skipped when editing throws.
			Logger.logError("ShareMessage", "定位成功保存网络位置--------市 "+place);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取出城市
	 */
	public static String getCityName(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String cityName = null;
		try {
			cityName = sp.getString("cityName", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "readCityName============:"+cityName);
		return cityName;
	}
	
	/**
	 * 保存省份
	 */
	public static void setProvince(Context mContext , String place){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			// Written under "province", the key getProvince reads back.
			editor.putString("province", place);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取出省份
	 */
	public static String getProvince(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String cityName = null;
		try {
			// Reads the "province" key; like the other getters it returns "" when nothing was
			// stored.
			cityName = sp.getString("province", "");
		} catch (Exception e) {
		}
		return cityName;
	}
	
	/**
	 * 保存地区
	 */
	public static void setArea(Context mContext , String place){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("area", place);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取出地区
	 */
	public static String getArea(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String cityName = null;
		try {
			cityName = sp.getString("area", "");
		} catch (Exception e) {
		}
		// Uses the same log text as getCityName, so the log alone does not show which of the two
		// getters ran.
		Logger.logError("ShareMessage", "readCityName============:"+cityName);
		return cityName;
	}
	
	/**
	 * 保存账号和密码
	 */
	public static void saveAccount(Context mContext , String mobile , String password){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			// Both fields go into one editor, so the single commit below stores the mobile and the
			// password together or not at all.
			editor.putString("mobile", mobile);
			editor.putString("password", password);
			// The commit result is only logged; callers cannot tell whether the account was saved.
			boolean result = editor.commit();
			Logger.logInfo("ShareMessage", "保存账号，密码的结果是==========falg = "+result);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取出账号
	 */
	public static String getMobile(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String name = null;
		try {
			name = sp.getString("mobile", "");
		} catch (Exception e) {
		}
		Logger.logInfo("ShareMessage", "readShareMobile(读取账号)name = "+name);
		return name;
	}
	/**
	 * 取出密码
	 */
	public static String getPassword(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String password = null;
		try {
			password = sp.getString("password", "");
			// Only a marker is logged here, not the password value.
			Logger.logInfo("ShareMessage", "readSharePassword(读取密码)==========");
		} catch (Exception e) {
		}
		return password;
	}
	
	/**
	 * 读取是否进入过欢迎页面
	 */
	public static String getMarking(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String marking = null;
		try {
			// The marking is a string; "" means the welcome-page marker was never set.
			marking = sp.getString("marking", "");
		} catch (Exception e) {
		}
		Logger.logError("ShareMessage", "进入欢迎页面的次数为============:"+marking);
		return marking ;
	}
	
	/**
	 * 设置是否进入过欢迎页面
	 */
	public static void setMarking(Context mContext ,String marking){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("marking", marking);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Of the methods here, only this one is synchronized, so it locks AppPreferences.class against
	 * other getMembers calls only; saveMembers and clearMembers do not take that lock.
	 */
	public static synchronized Members  getMembers(Context mContext){
	    SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    String temp = sp.getString("member", "");
	    Members member = null;
	    if (temp != "")
	    {
	      // Reverses saveMembers: the stored Base64 text is turned back into the bytes written by
	      // ObjectOutputStream.
	      byte[] mobileBytes=Base64.decodeBase64(temp.getBytes());
	    ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
	    try
	    {
	      ObjectInputStream ois = new ObjectInputStream(bais);
	      try
	      {
	        // If the stored object is not a Members, the cast throws ClassCastException, which
	        // none of the catches here handle.
	        member = (Members)ois.readObject();
	      }
	      catch (ClassNotFoundException e)
	      {
	        // If the class cannot be found, member stays null and the caller receives null.
	        e.printStackTrace();
	      }
	    }
	    catch (StreamCorruptedException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    // Logged only when something was stored, whether or not decoding succeeded.
	    Logger.logInfo("ShareMessage", "取出member");
	  }
	  // Null when nothing was stored or when decoding failed.
	  return member;
	}
	public static void markShortCut(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores a fixed marker value; only whether the key is present matters to getShortCut.
		editor.putString("shortCut", "shortCut");
		editor.commit();
	}
	
	public static String getShortCut(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Unlike the other getters this defaults to null, so null means markShortCut has never
		// run.
		String shortCut = sp.getString("shortCut", null);
		Logger.logError("ShareMessage", "查看快捷方式 ==" + shortCut);
		return shortCut;
	}
	
	/**
	 * Members对象的序列化
	 */
	public static void saveMembers(Context mContext, Members member){
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Members and every object it references must be Serializable; otherwise writeObject
			// throws NotSerializableException, which is caught below, and the previous value stays
			// in place.
			oos.writeObject(member);
			String mobile = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = sp.edit();
			// Key "member" is shared with getMembers and clearMembers.
			editor.putString("member", mobile);
			boolean flag = editor.commit();
			Logger.logInfo("ShareMessage", "saveShareMember的结果是" + flag);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除Members对象
	 */
	public static void clearMembers(Context context) {
		SharedPreferences setting = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// The contains check skips the disk commit when there is nothing to remove.
		if (setting.contains("member")) {// 删除关键字
			editor.remove("member");
			editor.commit();
		}
	}
	
	/**
	 * Address对象的序列化
	 */
	public static void saveAddress(Context mContext, Address address){
		// address must be non-null; getProvince is called before the try, so a null argument
		// throws NullPointerException here.
		Logger.logVerbose("ShareMessage", "===>>>保存地址对象"+address.getProvince());
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(address);
			String mobile = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = sp.edit();
			// Stored under "address", the key getAddress reads back.
			editor.putString("address", mobile);
			boolean flag = editor.commit();
			Logger.logInfo("ShareMessage", "saveShareAddress的结果是" + flag);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static Address getAddress(Context mContext){
	    SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    String temp = sp.getString("address", "");
	    Address address = null;
	    if (temp != "")
	    {
	      byte[] mobileBytes=Base64.decodeBase64(temp.getBytes());
	    ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
	    try
	    {
	      ObjectInputStream ois = new ObjectInputStream(bais);
	      try
	      {
	        address = (Address)ois.readObject();
	      }
	      catch (ClassNotFoundException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    catch (StreamCorruptedException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    // Logged only when a stored value existed, even if deserialization failed and address is
	    // null.
	    Logger.logInfo("ShareMessage", "取出Address对象");
	  }
	  return address;
	}
	
	/**
	 * Messages集合的序列化
	 */

	public static void saveMessages(Context mContext, List<Messages> Messages) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// If serialization fails, the method returns before touching the editor, so any
			// earlier stored list is left unchanged.
			oos.writeObject(Messages);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String MessagesBase64 = new String(Base64.encodeBase64(baos
				.toByteArray()));
		// Key "Messages" must match getMessages and clearMessages exactly, including the capital
		// M.
		edit.putString("Messages", MessagesBase64);
		edit.commit();
	}

	/**
	 * 清除Messages对象
	 */
	public static void clearMessages(Context context) {
		SharedPreferences setting = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		if (setting.contains("Messages")) {// 删除关键字
			editor.remove("Messages");
			editor.commit();
		}
	}

	/**
	 * 取出Messages集合
	 */
	public static List<Messages> getMessages(Context mContext) {
		List<Messages> book = null;
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A contains check gates decoding here; an absent key returns null directly.
		if (sp.contains("Messages")) {
			String productBase64 = sp.getString("Messages", "");
			// 读取字节
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				// 再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);
				// The cast checks only that the object is a List; element types are not verified,
				// so a wrong element type fails later, at the point of use.
				try {
					// 读取对象
					book = (List<Messages>) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return book;
	}

	/**
	 * 取出OpenState对象
	 */

	public static OpenState getOpenState(Context mContext) {
		OpenState book = null;
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Nothing is decoded unless saveOpenState has stored the key at least once.
		if (sp.contains("OpenState")) {
			String productBase64 = sp.getString("OpenState", "");
			// 读取字节
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				// 再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					// 读取对象
					book = (OpenState) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return book;
	}

	/**
	 * OpenState对象的序列化
	 */
	public static void saveOpenState(Context mContext, OpenState openState) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The OpenState object graph must be Serializable; on IOException nothing is written
			// and the old value remains.
			oos.writeObject(openState);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String openStateBase64 = new String(Base64.encodeBase64(baos
				.toByteArray()));
		edit.putString("OpenState", openStateBase64);
		edit.commit();
	}

	/**
	 * 存储服务端路径
	 */
	public static void setServicePath(Context mContext, String path) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The getter reads the same key literal, so both must change together.
		edit.putString("serviePath", path);
		edit.commit();
	}

	/**
	 * 取出服务端路径
	 */
	public static String getServicePath(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns "" when no service path was ever stored.
		String path = sp.getString("serviePath", "");
		return path;
	}

	/**
	 * 存储TopicReview
	 */
	public static void saveTopicReview(Context mContext,
			Map<String, String> topicReviewMap) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Java serialization of the map requires all its entries to be Serializable; Strings
			// are.
			oos.writeObject(topicReviewMap);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String openStateBase64 = new String(Base64.encodeBase64(baos
				.toByteArray()));
		// Stored as Base64 text under "TopicReview", the key getTopicReview checks for.
		edit.putString("TopicReview", openStateBase64);
		edit.commit();
	}

	/**
	 * 取出TopicReview
	 */
	public static Map<String, String> getTopicReview(Context mContext) {
		Map<String, String> book = null;
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp.contains("TopicReview")) {
			String productBase64 = sp.getString("TopicReview", "");
			// 读取字节
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				// 再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);
				// The cast is unchecked for key and value types; only the Map type is verified at
				// runtime.
				try {
					// 读取对象
					book = (Map<String, String>) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return book;
	}

	/**
	 * 存储openLoginPage标记
	 */
	public static void setOpenLoginPage(Context mContext, Boolean open) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The Boolean is auto-unboxed, so passing null throws NullPointerException.
		edit.putBoolean("openLoginPage", open);
		edit.commit();
	}

	/**
	 * 取出openLoginPage标记
	 */
	public static Boolean getOpenLoginPage(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns false when the flag was never stored.
		Boolean open = sp.getBoolean("openLoginPage", false);
		return open;
	}

	/**
	 * 存储TopicDynamics动态集合（缓存）
	 */
	public static void saveTopicDynamics(Context mContext, List<HotalkDynamic> Messages) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Each HotalkDynamic must be Serializable, or nothing is cached and the previous list
			// remains.
			oos.writeObject(Messages);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String MessagesBase64 = new String(Base64.encodeBase64(baos
				.toByteArray()));
		// The whole list is re-encoded on every save, so the stored string grows with the number
		// of cached items.
		edit.putString("TopicDynamics", MessagesBase64);
		edit.commit();
	}

	/**
	 * 清除 TopicDynamics 动态集合（缓存）
	 */
	public static void clearTopicDynamics(Context context) {
		SharedPreferences setting = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// Removes only the TopicDynamics key and leaves the rest of the file untouched.
		if (setting.contains("TopicDynamics")) {// 删除关键字
			editor.remove("TopicDynamics");
			editor.commit();
		}
	}

	/**
	 * 取出 TopicDynamics 动态集合（缓存）
	 */
	public static List<HotalkDynamic> getTopicDynamics(Context mContext) {
		List<HotalkDynamic> book = null;
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp.contains("TopicDynamics")) {
			String productBase64 = sp.getString("TopicDynamics", "");
			// 读取字节
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				// 再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);
				// Element types are not checked by the cast; a ClassNotFoundException leaves the
				// result null.
				try {
					// 读取对象
					book = (List<HotalkDynamic>) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null means nothing cached or decoding failed; an empty list means an empty list was
		// saved.
		return book;
	}
	
}
