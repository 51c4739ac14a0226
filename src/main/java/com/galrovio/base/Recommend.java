/*
 * Mutable record for a recommended entry with an id, name, opening time, text content, and praise
 * and review counts. It also keeps two images, each stored both as an int and as a Bitmap. Every
 * field has a plain getter and setter.
 */
package com.galrovio.base;

import android.graphics.Bitmap;

public class Recommend {
	private int enterid;
	/**
	 * logo and logobitmap are set independently, as are picture and picturebitmap. Nothing here
	 * keeps either pair in step, so callers decide which of the two they read.
	 */
	private int logo;
	private Bitmap logobitmap;
	private String entername;
	private String opentime;
	private int picture;
	private Bitmap picturebitmap;
	private String content;
	private int praise;
	private int review;
	public int getEnterid() {
		return enterid;
	}
	public void setEnterid(int enterid) {
		this.enterid = enterid;
	}
	public int getLogo() {
		return logo;
	}
	public void setLogo(int logo) {
		this.logo = logo;
	}
	public Bitmap getLogobitmap() {
		return logobitmap;
	}
	public void setLogobitmap(Bitmap logobitmap) {
		this.logobitmap = logobitmap;
	}
	public String getEntername() {
		return entername;
	}
	public void setEntername(String entername) {
		this.entername = entername;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	public int getPicture() {
		return picture;
	}
	public void setPicture(int picture) {
		this.picture = picture;
	}
	public Bitmap getPicturebitmap() {
		return picturebitmap;
	}
	public void setPicturebitmap(Bitmap picturebitmap) {
		this.picturebitmap = picturebitmap;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public int getReview() {
		return review;
	}
	public void setReview(int review) {
		this.review = review;
	}
	
	
}
