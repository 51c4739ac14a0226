/*
 * Stand-in for the Umeng push SDK (com.umeng.message.entity): one push message, with its title,
 * text and the app's own key/value extras.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	public String title;
	public String text;
	public Map<String, String> extra;

	public UMessage() {
	}
}
