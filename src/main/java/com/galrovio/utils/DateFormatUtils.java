/*
 * toDate parses server date strings by trying three patterns in turn, and the formatters reformat
 * the result for display. Each formatter returns the input unchanged when parsing fails.
 * getRemainingTime turns a deadline into a rough countdown measured from the current clock.
 */
package com.galrovio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器日期字符串（yyyy-MM-dd'T'HH:mm:ss）的显示格式
 */
public class DateFormatUtils {

	/**
	 * Longest pattern first: parse ignores trailing text, so trying yyyy-MM-dd first would accept
	 * a full timestamp and drop its time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd" };

	/**
	 * 把日期和时间之间的"T"换成空格，例如 2015-06-01T12:30:00 变成 2015-06-01 12:30:00；null 变成空串
	 */
	public static String replaceTWithSpace(String date) {
		if (date == null) {
			return "";
		}
		return date.replace("T", " ");
	}

	/**
	 * 月-日 时:分，例如 06-01 12:30；无法解析时原样返回
	 */
	public static String formatMonthDayTime(String date) {
		return format(date, "MM-dd HH:mm");
	}

	/**
	 * 年-月-日，例如 2015-06-01；无法解析时原样返回
	 */
	public static String formatYearMonthDay(String date) {
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * 月-日，例如 06-01；无法解析时原样返回
	 */
	public static String extractMonthDay(String date) {
		return format(date, "MM-dd");
	}

	/**
	 * 距截止时间还剩多久："剩余3天"、"剩余5小时"、"剩余20分钟"；已过截止时间返回"已结束"；
	 * 没有或无法解析截止时间时返回空串
	 */
	public static String getRemainingTime(String stopTime) {
		Date stop = toDate(stopTime);
		if (stop == null) {
			return "";
		}
		long remaining = stop.getTime() - System.currentTimeMillis();
		if (remaining <= 0) {
			return "已结束";
		}
		// Each unit is truncated: 1 day 23 hours left shows 剩余1天, and 90 seconds shows 剩余1分钟.
		long minutes = remaining / (60 * 1000);
		long hours = minutes / 60;
		long days = hours / 24;
		if (days > 0) {
			return "剩余" + days + "天";
		}
		if (hours > 0) {
			return "剩余" + hours + "小时";
		}
		// Under a minute left gives 0 minutes, which is raised to 1.
		return "剩余" + Math.max(minutes, 1) + "分钟";
	}

	private static String format(String date, String pattern) {
		Date d = toDate(date);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	/**
	 * 解析服务器日期（带或不带"T"、秒和时间部分），无法解析时返回 null
	 */
	static Date toDate(String date) {
		// Null or blank input gives null, so format hands back the input as it is, null included.
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		String text = replaceTWithSpace(date.trim());
		for (String pattern : PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects values such as month 13 instead of rolling them over into the
			// next year.
			sdf.setLenient(false);
			try {
				return sdf.parse(text);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}
}
