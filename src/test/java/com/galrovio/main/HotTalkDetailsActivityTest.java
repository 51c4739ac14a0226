package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * HotTalkDetailsActivity (another version's topic page), started as the topic list starts a topic:
 * a "bundle" extra with the topic id under "photoid" and its list position.
 */
public class HotTalkDetailsActivityTest extends AppTestCase {

	/** A topic with one picture posted by this member; returns its id. */
	static int post(Members author, String text) throws Exception {
		File picture = Contests.photo(File.createTempFile("topic", ".jpg"));
		assertEquals(1, TopicApi.releaseTopic(author.getId(), text, new File[] { picture }).getCode());
		for (TopicView t : TopicApi.listTopicsForFriends(1)) {
			if (text.equals(t.getInto())) {
				return t.getTopicId();
			}
		}
		throw new AssertionError("topic not listed: " + text);
	}

	static HotTalkDetailsActivity open(int topicId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, HotTalkDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("photoid", topicId);
		bundle.putInt("position", 0);
		intent.putExtra("bundle", bundle);
		final HotTalkDetailsActivity page = Robolectric.buildActivity(HotTalkDetailsActivity.class, intent)
				.setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return page.topic != null;
			}
		}));
		return page;
	}

	static String text(HotTalkDetailsActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsATopicAndPraisesItOnce() throws Exception {
		Members author = Contests.register("话题作者");
		String text = "旧版话题" + System.nanoTime();
		int topicId = post(author, text);
		Members me = Contests.signIn("点赞的人");
		final HotTalkDetailsActivity page = open(topicId);

		assertEquals("话题作者", text(page, R.id.hottalkdetails_publis_tv));
		assertEquals(text, text(page, R.id.topicdetails_content_tv));
		assertEquals(1, ((GridView) page.findViewById(R.id.topicdetails_gv)).getAdapter().getCount());
		assertEquals("0", text(page, R.id.prize_num_tv));

		long praised = System.currentTimeMillis();
		page.findViewById(R.id.pariseLayout).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "1".equals(text(page, R.id.prize_num_tv));
			}
		}));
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
		// same GET from its cache for a second, so the second tap comes after that.)
		Thread.sleep(Math.max(0, praised + 1100 - System.currentTimeMillis()));
		page.findViewById(R.id.pariseLayout).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals("1", text(page, R.id.prize_num_tv));
		assertEquals(1, TopicApi.getTopicDetails(topicId).getPraise());
	}

	@Test
	public void commentsThroughTheReviewScreenAndShowsTheNewReview() throws Exception {
		Members author = Contests.register("被评论的作者");
		int topicId = post(author, "等评论的话题" + System.nanoTime());
		Contests.signIn("写评论的人");
		HotTalkDetailsActivity page = open(topicId);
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
		shadowOf(page).receiveResult(write, HotTalkReviewActivity.resultSuccess, answer);

		ListView reviews = (ListView) page.findViewById(R.id.topicdetail_lv);
		assertEquals(View.VISIBLE, reviews.getVisibility());
		assertEquals("1", text(page, R.id.review_num_tv));
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("写评论的人", ((TextView) row.findViewById(R.id.review_item_nickname)).getText().toString());
		assertEquals("写得好", ((TextView) row.findViewById(R.id.review_item_content)).getText().toString());
	}

	@Test
	public void reportsATopicOnceADayButNotOnesOwn() throws Exception {
		Members author = Contests.register("被举报的作者");
		int topicId = post(author, "被举报的话题" + System.nanoTime());
		Contests.signIn("举报的人");
		HotTalkDetailsActivity page = open(topicId);

		report(page, R.id.btn_cance4);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "举报成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		report(page, R.id.btn_cance5);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "您今天已经举报过该话题了".equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		Contests.signIn(author);
		HotTalkDetailsActivity own = open(topicId);
		report(own, R.id.btn_cance3);
		assertEquals("不能举报自己", ShadowToast.getTextOfLatestToast());
	}

	/** Report -> popup -> one of its reasons. */
	static void report(HotTalkDetailsActivity page, int reason) {
		page.findViewById(R.id.repot_tv).performClick();
		assertTrue(page.popupWindow.isShowing());
		page.popupWindow.getContentView().findViewById(reason).performClick();
		assertTrue(!page.popupWindow.isShowing());
	}
}
