/*
 * Holds one member's profile and location, phone, invite status and count, shipping address and
 * list of works. Serializing a Members also writes its Address and every Photo in opusViewList,
 * which works because those classes are Serializable too. The password can be set but has no
 * getter. The id, profile and address fields have setters, while serverPath, asknum and the works
 * list are read-only.
 */
package com.galrovio.base;

import java.io.Serializable;
import java.util.List;

/**
 * A member. Serializable, because the signed-in member is kept in the preferences and rides in
 * Messages. The server sends the phone as "telephone"; the api classes copy it into telphone by hand.
 */
public class Members implements Serializable {
	/**
	 * Fixed at 1 so stored members still read back after compatible class changes; changing it
	 * makes earlier saved copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String nickName;
	private String password;
	private String img;
	private String age;
	private String sex;
	private String province;
	private String city;
	private String area;
	private String telphone;
	private String serverPath;
	private String askstatus;
	/**
	 * Has no setter, so it keeps the value it was filled with.
	 */
	private int asknum;
	/**
	 * May be null when the member has no address.
	 */
	private Address address;
	/**
	 * The member's works; the getter returns the list itself, or null when none came.
	 */
	private List<Photo> opusViewList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getServerPath() {
		return serverPath;
	}

	public String getAskstatus() {
		return askstatus;
	}

	public void setAskstatus(String askstatus) {
		this.askstatus = askstatus;
	}

	public int getAsknum() {
		return asknum;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public List<Photo> getOpusViewList() {
		return opusViewList;
	}
}
