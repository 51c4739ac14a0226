/*
 * Formats and parses server date strings, handing all parsing to DateFormatUtils and formatting
 * with SimpleDateFormat in the China locale. formatTime goes through parse, so it accepts whatever
 * DateFormatUtils.toDate accepts and returns the input unchanged when that yields null.
 */
package com.galrovio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析和格式化，服务器日期的解析同 DateFormatUtils
 */
public class DateUtils {

	/**
	 * 年-月-日；无法解析时原样返回。同 DateFormatUtils.formatYearMonthDay
	 */
	public static String formatDate(String date) {
		return DateFormatUtils.formatYearMonthDay(date);
	}

	/**
	 * 年-月-日，同 format(Date)
	 */
	public static String formatDate(Date date) {
		return format(date);
	}

	/**
	 * 年-月-日 时:分；无法解析时原样返回
	 */
	public static String formatTime(String date) {
		Date d = parse(date);
		if (d == null) {
			return date;
		}
		// A new SimpleDateFormat is built on each call because the class is not thread-safe, so a
		// shared instance could garble results across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
	}

	/**
	 * 解析服务器日期，无法解析时返回 null
	 */
	public static Date parse(String date) {
		return DateFormatUtils.toDate(date);
	}

	/**
	 * 同 parse
	 */
	public static Date parseDate(String date) {
		return parse(date);
	}

	/**
	 * 年-月-日；null 变成空串
	 */
	public static String format(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
