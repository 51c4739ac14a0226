/*
 * Validates registration and profile form fields. Each validate method checks one field and
 * returns true when it passes. On failure it calls MyDialog.showInfoDialog on the given Activity
 * with a fixed message and returns false, so a caller only has to stop on false. The is-prefixed
 * helpers and calcCharLength do matching or measuring without any UI.
 */
package com.galrovio.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用表单验证类
 */
public class FormValidator {

	/**
	 * 验证昵称，合法：长度2-8的中英文字符、数字、下划线
	 */
	public static boolean validateNickname(Activity activity, String memberNickname) {
		// The length bounds and isNickname together allow 2 to 8 chars, because the regex alone
		// would accept 1 to 16. For example "ab" and "小明" pass, while "a" or a nine-letter name
		// fails.
		if (TextUtils.isEmpty(memberNickname) || memberNickname.length() <= 1
				|| memberNickname.length() > 8 || !isNickname(memberNickname)) {
			MyDialog dialog = new MyDialog(activity);
			dialog.showInfoDialog("提示", "昵称不符合规范，2-8个中英文字符、数字！");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证邮箱 合法：符合邮箱的标准，且长度不超过31
	 */
	public static boolean validateEmail(Activity activity, String email) {
		if (!isEmail(email) || email.length() > 31) {
			MyDialog dialog = new MyDialog(activity);
			dialog.showInfoDialog("提示", "邮箱格式不正确！");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证密码 合法：
	 * <ul>
	 * <li>只包含英文字母、数字及 @!#$%^&amp;*.~</li>
	 * <li>长度为6-15位</li>
	 * </ul>
	 */
	public static boolean validatePassword(Activity activity, String password) {
		if (isPassword(password)) {
			return true;
		} else {
			MyDialog dialog = new MyDialog(activity);
			dialog.showInfoDialog("提示", "密码格式是6-15位英文字符、数字！");
			return false;
		}
	}

	/**
	 * 验证确认密码 合法：和密码一样
	 */
	public static boolean validatePasswordConfirm(Activity activity, String password,
			String passwordConfirm) {
		// An invalid password has already shown its own dialog inside validatePassword, so the
		// mismatch dialog appears only when the password itself passes. A null confirmation makes
		// equals return false.
		if (validatePassword(activity, password)) {
			if (password.equals(passwordConfirm)) {
				return true;
			} else {
				MyDialog dialog = new MyDialog(activity);
				dialog.showInfoDialog("提示", "两次输入的密码不一致！");
				return false;
			}
		}
		return false;
	}

	/**
	 * 验证验证码 合法：长度为4
	 */
	public static boolean validateCaptcha(Activity activity, String captcha) {
		int length = captcha.length();
		// Only the length is checked, so any four chars pass.
		if (length != 4) {
			MyDialog dialog = new MyDialog(activity);
			dialog.showInfoDialog("提示", "请输入正确的四位验证码！");
			return false;
		}
		return true;
	}

	/**
	 * 判断是否为合法的邮箱地址
	 */
	private static boolean isEmail(String email) {
		String emailPattern = "^[A-Za-z\\d]+(\\.[A-Za-z\\d]+)*@([\\dA-Za-z](-[\\dA-Za-z])?)+(\\.{1,2}[A-Za-z]+)+$";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 判断是否为合法的密码格式
	 */
	private static boolean isPassword(String password) {
		String pswPattern = "^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,15}$";
		Pattern pattern = Pattern.compile(pswPattern);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * 判断是否为合法的昵称
	 */
	public static boolean isNickname(String nickname) {
		String regex = "^[\u4E00-\u9FA5A-Za-z0-9_]{1,16}$";// 汉字+英文字符+数字+下划线
		return Pattern.compile(regex).matcher(nickname).matches();
	}

	/**
	 * 获取字符串中字符的长度。<br/>
	 * 一个非ASCII字符（如汉字）=两个字符<br/>
	 * 一个ASCII字符（英文/数字/标点）=一个字符
	 */
	public static int calcCharLength(String value) {
		int valueLength = 0;
		char chars[] = value.toCharArray();
		// Each UTF-16 char is counted on its own, so "ab汉" gives 1 + 1 + 2 = 4, and a character
		// stored as a surrogate pair counts 4.
		for (char ch : chars) {
			valueLength += charWidth(ch);
		}
		return valueLength;
	}

	private static int charWidth(char ch) {
		return isAscii(ch) ? 1 : 2;
	}

	private static boolean isAscii(char ch) {
		// char is unsigned, so the quotient is 0 exactly for values 0 to 127.
		return (ch / 128 == 0);
	}

	/**
	 * 验证账号格式：6-16个字母/数字
	 */
	public static Boolean isValidAccount(String account) {
		// String.matches needs the whole string to match. Unlike the validate methods, this shows
		// no dialog.
		return account.matches("^[0-9a-zA-Z]{6,16}$");
	}

}
