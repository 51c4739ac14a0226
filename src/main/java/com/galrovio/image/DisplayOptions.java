/*
 * Factory for Universal Image Loader display settings. Each static method builds a new
 * DisplayImageOptions and returns it, choosing bitmap format, memory and disk caching, EXIF
 * handling, scaling and placeholder drawables. Every call also stores its result in one shared
 * static field, which therefore holds whichever options were built last.
 */
package com.galrovio.image;

import android.graphics.Bitmap;

import com.galrovio.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayOptions {
	/**
	 * Overwritten by every factory call; options returned by earlier calls are separate objects
	 * and are left unchanged.
	 */
	private static DisplayImageOptions options;

	/**
	 * 默认图片显示参数设置，默认不缓存在内存
	 */
	public static DisplayImageOptions defaultOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.build();
		return options;
	}

	/**
	 * 用于普通处理为圆形的图片，不缓存在内存，并显示过渡图片
	 */
	public static DisplayImageOptions roundedAvatarOptions() {

		// RGB_565 uses two bytes per pixel and has no alpha. ImageScaleType.NONE leaves the
		// decoded size as it is. RoundedBitmapDisplayer(100) rounds the corners with a 100-pixel
		// radius before display, and the user_photodefault1 drawable is shown while loading.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.user_photodefault1).imageScaleType(ImageScaleType.NONE)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		return options;
	}

	/**
	 * 不缓存在内存的图片拉伸适应显示选项
	 */
	public static DisplayImageOptions stretchedOptions() {
		// EXACTLY_STRETCHED scales the image to the target size, upward as well as downward. The
		// activity_all drawable is shown both while loading and after a failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.activity_all)
				.showImageOnLoading(R.drawable.activity_all)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		return options;
	}

	/**
	 * 不缓存在内存的精确尺寸图片显示选择
	 */
	public static DisplayImageOptions exactOptions() {
		// ARGB_4444 also uses two bytes per pixel but keeps a 4-bit alpha channel, so transparency
		// survives at the cost of colour depth. EXACTLY scales to the target size.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_4444).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.activity_all)
				.showImageOnFail(R.drawable.activity_all)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		return options;
	}

	/**
	 * 缓存在内存的精确尺寸图片显示选择
	 */
	public static DisplayImageOptions cachedExactOptions() {
		// The only option set in this class that caches in memory, and it sets no loading or
		// failure drawable.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_4444).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		return options;

	}

}
