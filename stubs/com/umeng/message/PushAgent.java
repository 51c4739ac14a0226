/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): keeps the push switch and the
 * aliases (by alias type) in the app's SharedPreferences and holds the message handler. A message
 * reaches the app through deliver(UMessage), the stand-in's entry for a push from outside: while
 * pushes are enabled it is handed to the registered handler's dealWithCustomMessage on the main
 * thread.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {

	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_ALIASES = "aliases";

	private static PushAgent instance;

	private final Context context;
	private volatile UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	/**
	 * One agent per application (a new application, as in a new process, gets a new agent).
	 */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE);
	}

	/** The stand-in logs nothing either way. */
	public void setDebugMode(boolean debugMode) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		this.messageHandler = handler;
	}

	public void enable() {
		prefs().edit().putBoolean(KEY_ENABLED, true).commit();
	}

	public void disable() {
		prefs().edit().putBoolean(KEY_ENABLED, false).commit();
	}

	/**
	 * Sets the alias of this device for that alias type (one alias per type).
	 */
	public synchronized boolean addAlias(String alias, String aliasType) throws JSONException {
		SharedPreferences prefs = prefs();
		JSONObject aliases = new JSONObject(prefs.getString(KEY_ALIASES, "{}"));
		aliases.put(aliasType, alias);
		return prefs.edit().putString(KEY_ALIASES, aliases.toString()).commit();
	}

	/**
	 * Hands a pushed message to the registered handler on the main thread. Returns false, and
	 * drops the message, while pushes are disabled or no handler is set.
	 */
	public boolean deliver(final UMessage msg) {
		final UmengMessageHandler handler = messageHandler;
		if (handler == null || !prefs().getBoolean(KEY_ENABLED, false)) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.dealWithCustomMessage(context, msg);
			}
		});
		return true;
	}
}
