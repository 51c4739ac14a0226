package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrovio.base.HotalkDynamic;
import com.galrovio.base.Messages;
import com.galrovio.member.MessageActivity;
import com.galrovio.utils.AppPreferences;

import java.util.List;

/**
 * 消息: tab 3 of MainFrame. Two rows, the topic dynamics (replies on my topics and reviews, which
 * MainFrame keeps from push messages) and the system messages (which NotificationPushService and
 * MessageActivity keep), each with its unread count. Both lists live in the preferences, so the
 * counts follow every change of them.
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout dynamicLayout;
	RelativeLayout messageLayout;
	TextView dynamicCountView;
	TextView messageCountView;

	int unreadDynamicCount = 0;
	int dynamicTotal = 0;
	int unreadMessageCount = 0;
	int messageTotal = 0;

	/** Held here: the preferences keep their listeners only weakly. */
	SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new MessageListPreferenceListener(
			this);
	CustomBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		dynamicLayout = (RelativeLayout) findViewById(R.id.personal_centre_rl_3);
		messageLayout = (RelativeLayout) findViewById(R.id.personal_centre_rl_4);
		dynamicCountView = (TextView) findViewById(R.id.tv_personal_mymessage);
		messageCountView = (TextView) findViewById(R.id.tv_personal_mymessage1);
		dynamicLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);

		getSharedPreferences(AppPreferences.prefsName, Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(prefsListener);
		// MessageActivity reports here when it shows the messages.
		receiver = new CustomBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(
				"com.galrovio.main.MessageListActivity.CustomBroadcastReceiver"));
		refreshCounts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCounts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_centre_rl_3:
			startActivity(new Intent(this, HotalkDynamicActivity.class));
			break;
		case R.id.personal_centre_rl_4:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		default:
			break;
		}
	}

	public int getUnreadDynamicCount() {
		return unreadDynamicCount;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/**
	 * Counts both lists again from the preferences and redraws both badges.
	 */
	public void refreshCounts() {
		resetAndRefresh();
	}

	public void resetAndRefresh() {
		unreadDynamicCount = 0;
		dynamicTotal = 0;
		unreadMessageCount = 0;
		messageTotal = 0;
		updateDynamicBadge();
		updateMessageBadge();
	}

	/**
	 * Adds the stored dynamics to the counts (callers zero them first) and shows the unread ones;
	 * a dynamic is unread until its topic is opened.
	 */
	void updateDynamicBadge() {
		List<HotalkDynamic> dynamics = AppPreferences.getTopicDynamics(this);
		if (dynamics != null) {
			for (HotalkDynamic dynamic : dynamics) {
				dynamicTotal++;
				if (!dynamic.getIsRead()) {
					unreadDynamicCount++;
				}
			}
		}
		showCount(dynamicCountView, unreadDynamicCount);
	}

	/**
	 * Adds the stored messages to the counts (callers zero them first) and shows the unread ones
	 * (read status 1); MessageActivity sets them to 0 when it shows them.
	 */
	void updateMessageBadge() {
		List<Messages> messages = AppPreferences.getMessages(this);
		if (messages != null) {
			for (Messages message : messages) {
				messageTotal++;
				if (message.getReadStatus() == 1) {
					unreadMessageCount++;
				}
			}
		}
		showCount(messageCountView, unreadMessageCount);
	}

	private void showCount(TextView view, int count) {
		if (view == null) {
			return;
		}
		if (count > 0) {
			view.setText(String.valueOf(count));
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * MESSAGE_TYPE 1: the system messages were shown, so their count is taken again.
	 */
	public class CustomBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("MESSAGE_TYPE", 0) == 1) {
				unreadMessageCount = 0;
				messageTotal = 0;
				updateMessageBadge();
			}
		}
	}

	@Override
	protected void onDestroy() {
		getSharedPreferences(AppPreferences.prefsName, Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(prefsListener);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
