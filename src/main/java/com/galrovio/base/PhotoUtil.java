/*
 * Lazily created holder for one Photo, shared by every caller of getInstance: the first call
 * creates the instance and later calls return that same object.
 */
package com.galrovio.base;

public class PhotoUtil {
	/**
	 * 单例模式，类用来保存照片数据
	 */
	private static PhotoUtil instance;
	
	private Photo photo;
	public static PhotoUtil getInstance(){
		if(instance==null){
			instance=new PhotoUtil();
		}
		return instance;
	}
	public Photo getPhoto() {
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}
}
