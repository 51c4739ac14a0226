/*
 * Robolectric tests that drive the topic feed screen against the server that the Contests and
 * Topics helpers publish to. Each test first publishes topics, then opens the feed with openFeed,
 * and checks the rows, the ad banner, paging, search, reporting and the screens the feed starts.
 * openFeed blocks until the topics have arrived and the single ad header is attached. row() skips
 * that header, so its positions match adapter positions. Server state must be in place before the
 * screen opens. Reporting depends on which member is signed in at the moment of each tap, not when
 * the screen opened.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HotTalkActivityTest extends AppTestCase {

	/** The feed as MainFrame starts it for its first tab (no extras). */
	static HotTalkActivity openFeed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final HotTalkActivity feed = Robolectric
				.buildActivity(HotTalkActivity.class, new Intent(app, HotTalkActivity.class)).setup().get();
		// Both conditions are needed: topics can arrive before the ad header is added, and a
		// missing header would shift every row position that row() and the click tests rely on.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return feed.topics.size() > 0 && feed.listView.getHeaderViewsCount() == 1;
			}
		}));
		return feed;
	}

	/** The row of the topic with this text, as the list shows it. */
	static View row(HotTalkActivity feed, String text) {
		ListAdapter adapter = feed.listView.getAdapter();
		// Starting at the header count skips the ad header, and getCount includes headers, so the
		// loop covers exactly the topic rows. For example, with one header and ten topics, i runs
		// from 1 to 10.
		for (int i = feed.listView.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build and bind a fresh view for position i, so
			// rows scrolled off screen can be checked too.
			View row = adapter.getView(i, null, feed.listView);
			if (text.equals(text(row, R.id.hottalk_content_tv))) {
				return row;
			}
		}
		// Null means no topic row carries this text; callers either assert non-null or dereference
		// it directly.
		return null;
	}

	@Test
	public void feedShowsTheLatestTopicsUnderAdsThatTurnByThemselvesAndOpenTheirPage() throws Exception {
		Members author = Contests.register("作者甲");
		String text = Topics.word("湖边的早晨");
		Topics.publish(author, text);

		final HotTalkActivity feed = openFeed();
		// The topic published just before opening is at index 0, so the feed puts the newest topic
		// first.
		assertEquals(text, feed.topics.get(0).getInto());
		View row = row(feed, text);
		assertNotNull(row);
		assertEquals("作者甲", text(row, R.id.hottalk_personnanm_tv));
		assertEquals("点赞", text(row, R.id.hottalk_prize_tv));

		// The two ads on show, the second an outside link; the banner turns to it by itself.
		assertEquals(2, feed.adViewPager.getAdapter().getCount());
		// The banner must move from item 0 to item 1 with no input, so the test polls instead of
		// swiping.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return feed.adViewPager.getCurrentItem() == 1;
			}
		}));
		// The tap lands on the page now showing, item 1, the outside-link ad; its URL is the
		// server root plus activity id 2.
		Topics.tap(feed.adViewPager, 20, 20);
		Intent web = nextStarted(feed);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(root + "client/getActivitySharePage?activityId=2", web.getStringExtra("url"));
		assertEquals("HotTalkActivity", web.getStringExtra("page"));
	}

	@Test
	public void pullingDownShowsNewTopicsAndDraggingAtTheEndLoadsTheNextPage() throws Exception {
		Members author = Contests.register("作者乙");
		// Eleven topics is one more than the first page, which holds 10 (asserted next), so
		// exactly one is left for page 2.
		for (int i = 0; i < 11; i++) {
			Topics.publish(author, Topics.word("第" + i + "个"));
		}
		final HotTalkActivity feed = openFeed();
		assertEquals(10, feed.topics.size());

		// Dragging up at the last row loads page 2 under page 1.
		feed.listView.setSelection(feed.listView.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Topics.drag(feed.listView, 100, 300, 0, -200);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return feed.topics.size() > 10;
			}
		}));
		assertEquals(2, feed.page);

		// A topic published meanwhile shows after pulling the list down from its top.
		final String text = Topics.word("新来的");
		Topics.publish(author, text);
		feed.listView.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A 600-pixel downward drag on the refresh view, with the list at its top, starts the
		// refresh.
		Topics.drag(feed.refreshView, 100, 20, 0, 600);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return text.equals(feed.topics.get(0).getInto());
			}
		}));
		// Refreshing replaces the loaded pages with a fresh first page: 10 topics, not the 12 on
		// the server.
		assertEquals(10, feed.topics.size());
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typingInTheSearchBoxFindsTopicsByTheirText() throws Exception {
		Members author = Contests.register("作者丙");
		String key = Topics.word("荷花");
		Topics.publish(author, key + "开了");
		Topics.publish(author, "西湖" + key);
		final String other = Topics.word("别的");
		Topics.publish(author, other);
		final HotTalkActivity feed = openFeed();

		// Search runs as the text changes; nothing is submitted.
		feed.searchEditText.setText(key);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// Exactly two match: the key at the start of one topic and at the end of the
				// other, while the third topic does not contain it.
				return feed.topics.size() == 2;
			}
		}));
		assertNotNull(row(feed, "西湖" + key));
		assertNotNull(row(feed, key + "开了"));

		// Emptying the box brings the feed back.
		feed.searchEditText.setText("");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The topic published last, other, heads the restored feed.
				return other.equals(feed.topics.get(0).getInto());
			}
		}));
	}

	@Test
	public void tappingTheAdHeaderOpensNoTopic() throws Exception {
		Topics.publish(Contests.register("作者己"), Topics.word("头上的"));
		HotTalkActivity feed = openFeed();
		// Position 0 is the header itself; the check is that nothing gets started for it.
		feed.listView.performItemClick(feed.adHeaderView, 0, 0);
		assertNull(shadowOf(feed).getNextStartedActivityForResult());
	}

	@Test
	public void aTopicIsReportedOnceADayAndNotByItsAuthor() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Members author = Contests.register("作者丁");
		String text = Topics.word("被举报的");
		Topics.publish(author, text);
		Members reader = Contests.register("读者丁");
		// The reader signs in before the screen opens, so the first reports are the reader's.
		Contests.signIn(reader);
		HotTalkActivity feed = openFeed();

		report(feed, text);
		assertTrue(waitFor(toastIs("举报成功")));
		report(feed, text);
		assertTrue(waitFor(toastIs("您今天已经举报过该话题了")));

		Contests.signIn(author);
		report(feed, text);
		// The refusal for one's own topic is read right after the tap without waiting, so it shows
		// synchronously.
		assertEquals("不能举报自己", ShadowToast.getTextOfLatestToast());

		// Clearing the stored members signs everyone out, and a report then leads to the login
		// screen instead.
		AppPreferences.clearMembers(app);
		report(feed, text);
		assertEquals(LoginActivity.class.getName(), nextStarted(feed).getComponent().getClassName());
	}

	/** The row's report button, then the first reason in the menu it brings up. */
	private static void report(HotTalkActivity feed, String text) {
		row(feed, text).findViewById(R.id.hottalk_push_iv).performClick();
		// The reason menu is not held by the activity, so it is fetched as the latest popup the
		// application showed.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView reason = (TextView) menu.getContentView().findViewById(R.id.btn_cance3);
		// The expected reason text ends with a space and must match exactly.
		assertEquals("图片带有色情或政治内容 ", reason.getText().toString());
		reason.performClick();
	}

	@Test
	public void aTopicOpensItsDetailsAndThePublishButtonThePublishScreen() throws Exception {
		Members author = Contests.register("作者戊");
		TopicView topic = Topics.publish(author, Topics.word("打开我"));
		HotTalkActivity feed = openFeed();
		int browsed = feed.topics.get(0).getBrowse();

		ListView list = feed.listView;
		// Position 1 is the first topic after the one header, yet the bundle's position is 0, so
		// the position sent excludes the header.
		list.performItemClick(row(feed, topic.getInto()), 1, 1);
		Intent details = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(HotTalkDetailsActivityNew.class.getName(), details.getComponent().getClassName());
		Bundle bundle = details.getBundleExtra("bundle");
		assertEquals(topic.getTopicId(), bundle.getInt("photoid"));
		assertEquals(0, bundle.getInt("position"));
		assertEquals(1, bundle.getInt("pageFlags"));
		// The browse count is raised by one locally as the topic opens.
		assertEquals(browsed + 1, (int) feed.topics.get(0).getBrowse());

		// The publish button sits inside the ad header view, not in the screen's own layout.
		feed.adHeaderView.findViewById(R.id.hottalk_iv).performClick();
		assertEquals(PublisTalkActivity.class.getName(),
				shadowOf(feed).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
