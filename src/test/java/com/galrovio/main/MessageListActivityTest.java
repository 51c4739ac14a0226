/*
 * Runs the message tab through the main frame with its push service bound. The first test
 * publishes a member's topic, lets the service's poll raise the badge to 1 with a notification,
 * and delivers a push for a reply that raises it to 2. It then follows the dynamics row to the
 * topic and checks that opening it drops the badge back to 1. The second signs in a seeded member
 * and opens the system messages. It checks that showing them clears all unread counts and that
 * clearing empties both the list and the stored messages.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.NotificationPush.NotificationPushService;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.member.MessageActivity;
import com.galrovio.utils.AppPreferences;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: a reply on the member's topic reaches the badge, the notification and the topic
 * dynamics; the server's system messages show under system messages.
 */
public class MessageListActivityTest extends AppTestCase {

	/**
	 * Destroyed after each test so a bound service does not keep polling into the next one.
	 */
	private ServiceController<NotificationPushService> pushService;

	@After
	public void stopService() {
		if (pushService != null) {
			pushService.destroy();
		}
	}

	@Test
	public void aReplyOnMyTopicShowsAsBadgeNotificationDynamicAndTopic() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Members owner = Contests.signIn("话题主人");
		TopicView topic = Topics.publish(owner, Topics.word("my topic "));
		// bob replies the way the topic screen sends a review
		Members bob = MembersApi.login("bob", "bob123", "1.0");
		final UMessage push = Topics.comment(topic, bob, "nice one");

		final MainFrame frame = launchMainFrame();
		pushService = bindPushService(frame);
		// The service's poll brings the server's message: notification and badge.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return frame.hintView.getVisibility() == View.VISIBLE;
			}
		}));
		// The badge reads 1 from the polled message alone, before the reply push is delivered.
		assertEquals("1", frame.hintView.getText().toString());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1000);
		// Notification 1000 first reports the unread count from the poll.
		assertEquals("您有1条未读消息", n.tickerText.toString());

		// The server's push for the reply, handed to the device as the push service would.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// deliver is retried inside waitFor until it accepts the push.
				return PushAgent.getInstance(frame).deliver(push);
			}
		}));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The reply adds one to the polled count, taking the badge from 1 to 2.
				return "2".equals(frame.hintView.getText().toString());
			}
		}));
		// The reply replaces the content of notification 1000, so the ticker is now the push text.
		assertEquals(push.text, shadowOf(nm).getNotification(1000).tickerText.toString());

		// The tab shows both counts; its dynamics row lists the reply, which opens the topic.
		frame.messageTabLayout.performClick();
		MessageListActivity tab = (MessageListActivity) frame.activityManager.getActivity("message");
		assertEquals(2, frame.viewPager.getCurrentItem());
		assertEquals("1", text(tab, R.id.tv_personal_mymessage));
		// The two counters each show 1: tv_personal_mymessage for the dynamic and
		// tv_personal_mymessage1 for the polled system message, as their later clearing shows.
		assertEquals("1", text(tab, R.id.tv_personal_mymessage1));
		tab.findViewById(R.id.personal_centre_rl_3).performClick();
		Intent listIntent = nextStarted(tab);
		assertEquals(HotalkDynamicActivity.class.getName(), listIntent.getComponent().getClassName());
		// The started Intent is built into an activity by hand so the dynamics screen can be
		// inspected.
		HotalkDynamicActivity dynamics = Robolectric.buildActivity(HotalkDynamicActivity.class, listIntent)
				.setup().get();
		ListView list = (ListView) dynamics.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row names the replier by nickname.
		assertEquals(bob.getNickName() + "评论了您", text(row, R.id.cancel));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView1).getVisibility());
		list.performItemClick(null, 0, 0);
		Intent topicIntent = nextStarted(dynamics);
		assertEquals(HotTalkDetailsActivityNew.class.getName(), topicIntent.getComponent().getClassName());
		// The topic id travels inside the "bundle" extra under the key "photoid".
		assertEquals(topic.getTopicId(), topicIntent.getBundleExtra("bundle").getInt("photoid"));

		// Opening the topic reads the dynamic: its count and the badge go down.
		final HotTalkDetailsActivityNew details = Robolectric.buildActivity(HotTalkDetailsActivityNew.class, topicIntent)
				.setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// Both conditions are awaited: the topic must be loaded and the badge must drop
				// back to 1.
				return details.topic != null && "1".equals(frame.hintView.getText().toString());
			}
		}));
		// Only the dynamics counter hides; the system message is still unread.
		assertEquals(View.GONE, tab.findViewById(R.id.tv_personal_mymessage).getVisibility());
	}

	@Test
	public void seededSystemMessagesShowUnderSystemMessagesAndAreRead() throws Exception {
		Contests.signIn("alice", "alice123");
		final MainFrame frame = launchMainFrame();
		pushService = bindPushService(frame);
		final MessageListActivity tab = (MessageListActivity) frame.activityManager.getActivity("message");
		// alice's two seeded messages, and any other tests gave her since.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return tab.getUnreadMessageCount() >= 2;
			}
		}));
		// The exact count is taken after the wait and used for both the badge and the list-size
		// checks.
		int unread = tab.getUnreadMessageCount();
		assertEquals(String.valueOf(unread), frame.hintView.getText().toString());

		frame.messageTabLayout.performClick();
		tab.findViewById(R.id.personal_centre_rl_4).performClick();
		Intent intent = nextStarted(tab);
		assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.message_listview1);
		// Every unread message is listed, so the list count equals the unread count read above.
		assertEquals(unread, list.getAdapter().getCount());
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(text(row, R.id.message_item_textview4));
		}
		assertTrue(texts.contains("欢迎加入！上传你的第一幅作品参加西湖春色摄影赛吧。"));
		assertTrue(texts.contains("你在“冬日暖阳”中获奖，奖券已发放到你的账户。"));

		// Shown means read: both counts and the badge clear.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return frame.hintView.getVisibility() == View.GONE;
			}
		}));
		assertEquals(0, tab.getUnreadMessageCount());
		assertEquals(View.GONE, tab.findViewById(R.id.tv_personal_mymessage1).getVisibility());

		// Clearing empties the list and the stored messages.
		messages.findViewById(R.id.clearLayout).performClick();
		// Clearing opens a popup, and the clear happens only after its confirm view is clicked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bindTextview).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// With nothing stored, getMessages is expected to return null, not an empty list.
		assertNull(AppPreferences.getMessages(messages));
	}
}
