/*
 * Exercises the main frame's four tabs and its push handling. The first test starts as a visitor
 * and checks that the feed is tab 0 and its buttons start their screens. The activity tab opens
 * freely, while the message and personal tabs start login and leave the pager where it was. Saving
 * a member registers a push alias and opens those tabs, and two back presses finish the frame and
 * stop push delivery. The second test delivers comment pushes on the member's topic and checks
 * that each is stored once and notified only while the topic is closed.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.galrovio.AppTestCase;
import com.galrovio.NotificationPush.NotificationPushService;
import com.galrovio.base.HotalkDynamic;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainFrameTest extends AppTestCase {

	private ServiceController<NotificationPushService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void theTopicsTabOpensFirstAndTheMessageAndPersonalTabsAskAVisitorToLogIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the stored members makes the frame start as a visitor, which the login
		// redirects below depend on.
		AppPreferences.clearMembers(app);
		MainFrame frame = launchMainFrame();
		service = bindPushService(frame);
		assertNotNull(frame.pushService);

		// The first tab is the topic feed; its publish button and its topics open their screens.
		assertEquals(0, frame.viewPager.getCurrentItem());
		final HotTalkActivity feed = (HotTalkActivity) frame.activityManager.getActivity("hot");
		Topics.publish(Contests.register("首页作者"), Topics.word("首页话题"));
		// The feed is loaded by hand after publishing, so the new topic is fetched and there is a
		// row at position 1 to click.
		feed.loadTopics();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return feed.topics.size() > 0 && feed.adHeaderView != null;
			}
		}));
		feed.adHeaderView.findViewById(R.id.hottalk_iv).performClick();
		assertEquals(PublisTalkActivity.class.getName(),
				shadowOf(frame).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Both the publish button and this click start activities for a result, so
		// getNextStartedActivityForResult is read instead of nextStarted.
		feed.listView.performItemClick(null, 1, 1);
		assertEquals(HotTalkDetailsActivityNew.class.getName(),
				shadowOf(frame).getNextStartedActivityForResult().intent.getComponent().getClassName());

		frame.allTabLayout.performClick();
		assertEquals(1, frame.viewPager.getCurrentItem());
		assertTrue(frame.activityManager.getActivity("all") instanceof MainAllNew);

		frame.messageTabLayout.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(frame).getComponent().getClassName());
		frame.personTabLayout.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(frame).getComponent().getClassName());
		// The refused tabs leave the pager on tab 1, the last tab that did open.
		assertEquals(1, frame.viewPager.getCurrentItem());

		// Logging in registers this device for the member's pushes, then the tabs open.
		Members member = Contests.register("新会员");
		// The expected alias is the member's name followed by the id; the wait below covers the
		// registration that follows saveMembers.
		final String alias = member.getName() + member.getId();
		AppPreferences.saveMembers(app, member);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return RuntimeEnvironment.getApplication().getSharedPreferences("standin_umeng_push",
						Context.MODE_PRIVATE).getString("aliases", "").contains(alias);
			}
		}));
		frame.messageTabLayout.performClick();
		assertEquals(2, frame.viewPager.getCurrentItem());
		assertTrue(frame.activityManager.getActivity("message") instanceof MessageListActivity);
		frame.personTabLayout.performClick();
		assertEquals(3, frame.viewPager.getCurrentItem());
		assertTrue(frame.activityManager.getActivity("person") instanceof PersonalCentre);
		frame.hotTabLayout.performClick();
		assertEquals(0, frame.viewPager.getCurrentItem());

		// Back twice leaves the app and turns pushes off.
		frame.onBackPressed();
		// The first back press only shows a warning toast and keeps the frame open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(frame.isFinishing());
		frame.onBackPressed();
		assertTrue(frame.isFinishing());
		final UMessage push = new UMessage();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// deliver returns false once pushes are off; the wait allows the stop to happen
				// after finish.
				return !PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(push);
			}
		}));
	}

	@Test
	public void pushesAboutMyTopicsAreKeptAsDynamicsAndNotifiedUnlessTheTopicIsOpen() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Members author = Contests.register("话题主");
		// The author is signed in before the frame launches, so pushes about the author's topic
		// belong to the current member.
		Contests.signIn(author);
		TopicView topic = Topics.publish(author, Topics.word("等评论"));
		Members reader = Contests.register("评论者");
		final MainFrame frame = launchMainFrame();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		final UMessage first = Topics.comment(topic, reader, "第一条");
		assertTrue(PushAgent.getInstance(frame).deliver(first));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return AppPreferences.getTopicDynamics(app) != null;
			}
		}));
		List<HotalkDynamic> dynamics = AppPreferences.getTopicDynamics(app);
		assertEquals(1, dynamics.size());
		assertEquals(topic.getTopicId(), dynamics.get(0).getTopic().getTopicId());
		// The stored dynamic and notification 1000, whose ticker is the push text, both come from
		// this single delivery.
		assertEquals(first.text, shadowOf(nm).getNotification(1000).tickerText.toString());

		// The same push again is not kept twice.
		PushAgent.getInstance(frame).deliver(first);
		// Idling the main looper runs whatever the repeated delivery queued, so the count is not
		// checked too early.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, AppPreferences.getTopicDynamics(app).size());

		// Opening the topic clears its notification; while it is open, a new one is kept but not
		// notified.
		HotTalkDetailsActivityNewTest.openDetails(topic.getTopicId());
		// The assertion follows openDetails directly, with no wait.
		assertNull(shadowOf(nm).getNotification(1000));
		PushAgent.getInstance(frame).deliver(Topics.comment(topic, reader, "第二条"));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return AppPreferences.getTopicDynamics(app).size() == 2;
			}
		}));
		// This is checked after the second dynamic is stored, so a missing notification cannot be
		// explained by the push still being unprocessed.
		assertNull(shadowOf(nm).getNotification(1000));
	}
}
