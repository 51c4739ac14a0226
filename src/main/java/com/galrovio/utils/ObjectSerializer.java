/*
 * Turns objects into Base64 strings through Java serialization and back again, with typed helpers
 * for Photo lists and untyped ones for any object. Serializers return null when writing fails.
 * Deserializers print the stack trace and return null on IOException or ClassNotFoundException.
 */
package com.galrovio.utils;

import com.galrovio.base.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class ObjectSerializer {

	/**
	 * 序列化照片集合
	 */
	public static String serializePhotos(List<Photo> photos){

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The list and every Photo in it must be Serializable, or NotSerializableException is
			// caught and null returned.
			oos.writeObject(photos);
			String newReview = new String(Base64.encodeBase64(baos.toByteArray()));
			return newReview;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反序列化照片集合
	 */
	public static List<Photo> deserializePhotos(String newReview){

		// A null argument throws NullPointerException at getBytes, which is not caught.
		List<Photo> talkPairIO = null;
		// 读取字节
		byte[] base64 = Base64.decodeBase64(newReview.getBytes());
		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		try {
			// 再次封装
			ObjectInputStream bis = new ObjectInputStream(bais);
			// The cast checks only that the result is a List; Photo element types are not
			// verified.
			try {
				// 读取对象
				talkPairIO = (List<Photo>) bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return talkPairIO;
	}

	/**
	 * Object对象的反序列化
	 */
	public static Object deserializeObject(String obj){
		// No cast is done here; callers cast the returned Object themselves.
		byte[] base64 = Base64.decodeBase64(obj.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		Object _obj = null;
		try {
			// 再次封装
			ObjectInputStream bis = new ObjectInputStream(bais);
			try {
				// 读取对象
				_obj = bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  _obj;
	}
	
	/**
	 * Object对象的序列化
	 */
	public static String serializeObject(Object obj){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Base64 output is ASCII, so converting it with the default charset keeps it
			// unchanged.
			String objectString = new String(Base64.encodeBase64(baos.toByteArray()));
			return objectString;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
