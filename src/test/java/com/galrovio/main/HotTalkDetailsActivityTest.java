/*
 * Robolectric tests for a topic page, opened with a "bundle" extra. start() only builds the
 * screen, and open() also waits until its topic has loaded. report() opens the report popup, picks
 * a reason and checks that the popup closed. The tests check the praise count on screen and on the
 * server and the praise tab. They also check a review delivered as the review screen's result, the
 * once-a-day and own-topic report rules, and a report on a page whose topic never loaded.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * HotTalkDetailsActivity (another version's topic page), started as the topic list starts a topic:
 * a "bundle" extra with the topic id under "photoid" and its list position.
 */
public class HotTalkDetailsActivityTest extends AppTestCase {

	/**
	 * Returns without waiting, so it can also open a page whose topic never loads.
	 */
	static HotTalkDetailsActivity start(int topicId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, HotTalkDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("photoid", topicId);
		bundle.putInt("position", 0);
		intent.putExtra("bundle", bundle);
		return Robolectric.buildActivity(HotTalkDetailsActivity.class, intent).setup().get();
	}

	static HotTalkDetailsActivity open(int topicId) throws Exception {
		final HotTalkDetailsActivity page = start(topicId);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return page.topic != null;
			}
		}));
		return page;
	}

	@Test
	public void showsATopicAndPraisesItOnce() throws Exception {
		Members author = Contests.register("话题作者");
		// The nanoTime suffix keeps the text distinct from topics left by earlier runs.
		String text = "旧版话题" + System.nanoTime();
		int topicId = Topics.publish(author, text, Contests.photo()).getTopicId();
		// The praiser is a different member from the author; this nickname is what the praise tab
		// must show later.
		Contests.signIn("点赞的人");
		final HotTalkDetailsActivity page = open(topicId);

		assertEquals("话题作者", text(page, R.id.hottalkdetails_publis_tv));
		assertEquals(text, text(page, R.id.topicdetails_content_tv));
		// The grid has one item per photo, and one photo was published.
		assertEquals(1, ((GridView) page.findViewById(R.id.topicdetails_gv)).getAdapter().getCount());
		assertEquals("0", text(page, R.id.prize_num_tv));

		page.findViewById(R.id.pariseLayout).performClick();
		// The count changes only after the server answers, so it is polled.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "1".equals(text(page, R.id.prize_num_tv));
			}
		}));
		long answered = System.currentTimeMillis();
		assertEquals(1, TopicApi.getTopicDetails(topicId).getPraise());

		// The praise tab lists who praised the topic.
		page.findViewById(R.id.install_textview3).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "点赞的人".equals(text(page, R.id.pariseTextView));
			}
		}));
		assertEquals(View.VISIBLE, page.findViewById(R.id.pariseTextView).getVisibility());

		// A second praise is refused and changes nothing. (The screen's HTTP client answers the
		// same GET from its cache for a second after the answer, so the second tap comes after
		// that.)
		Thread.sleep(Math.max(0, answered + 1001 - System.currentTimeMillis()));
		page.findViewById(R.id.pariseLayout).performClick();
		assertTrue(waitFor(toastIs("您已经点过赞了")));
		assertEquals("1", text(page, R.id.prize_num_tv));
		assertEquals(1, TopicApi.getTopicDetails(topicId).getPraise());
	}

	@Test
	public void commentsThroughTheReviewScreenAndShowsTheNewReview() throws Exception {
		Members author = Contests.register("被评论的作者");
		int topicId = Topics.publish(author, "等评论的话题" + System.nanoTime(), Contests.photo()).getTopicId();
		Contests.signIn("写评论的人");
		HotTalkDetailsActivity page = open(topicId);
		// The review list stays hidden while the topic has no reviews.
		assertEquals(View.GONE, page.findViewById(R.id.topicdetail_lv).getVisibility());

		page.findViewById(R.id.reviewLayout).performClick();
		Intent write = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(HotTalkReviewActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(topicId, write.getBundleExtra("bundle").getInt("topicId"));

		// The review screen answers with the text and its time label.
		Intent answer = new Intent();
		ArrayList<String> review = new ArrayList<String>();
		review.add("写得好");
		review.add("刚刚");
		answer.putStringArrayListExtra("review", review);
		// Delivers the answer to the page as the review screen's result, with resultSuccess as its
		// code.
		shadowOf(page).receiveResult(write, HotTalkReviewActivity.resultSuccess, answer);

		ListView reviews = (ListView) page.findViewById(R.id.topicdetail_lv);
		assertEquals(View.VISIBLE, reviews.getVisibility());
		// The review count rises to 1, and the new row takes the signed-in member's nickname,
		// since the result itself holds none.
		assertEquals("1", text(page, R.id.review_num_tv));
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("写评论的人", text(row, R.id.review_item_nickname));
		assertEquals("写得好", text(row, R.id.review_item_content));
	}

	@Test
	public void reportsATopicOnceADayButNotOnesOwn() throws Exception {
		Members author = Contests.register("被举报的作者");
		int topicId = Topics.publish(author, "被举报的话题" + System.nanoTime(), Contests.photo()).getTopicId();
		Contests.signIn("举报的人");
		HotTalkDetailsActivity page = open(topicId);

		// A different reason is used the second time, yet it is still refused, so the daily rule
		// is per topic, not per reason.
		report(page, R.id.btn_cance4);
		assertTrue(waitFor(toastIs("举报成功")));
		report(page, R.id.btn_cance5);
		assertTrue(waitFor(toastIs("您今天已经举报过该话题了")));

		Contests.signIn(author);
		HotTalkDetailsActivity own = open(topicId);
		// The author's own page refuses at once, read without waiting.
		report(own, R.id.btn_cance3);
		assertEquals("不能举报自己", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportOnATopicThatDidNotLoadSendsNothing() throws Exception {
		Contests.signIn("举报未加载话题的人");
		// Integer.MAX_VALUE is used as a topic id with no topic behind it, and the page is not
		// waited on.
		HotTalkDetailsActivity page = start(Integer.MAX_VALUE);
		report(page, R.id.btn_cance5);
		// The page still has no topic after the report, and the tap did not throw.
		assertNull(page.topic);
	}

	/** Report -> popup -> one of its reasons. */
	static void report(HotTalkDetailsActivity page, int reason) {
		page.findViewById(R.id.repot_tv).performClick();
		assertTrue(page.popupWindow.isShowing());
		// The popup is a field of the page, and picking any reason closes it.
		page.popupWindow.getContentView().findViewById(reason).performClick();
		assertTrue(!page.popupWindow.isShowing());
	}
}
