package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.utils.HttpUtil;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Topics for the topic screens' tests, published and found through the app's own api classes. */
final class Topics {

	private Topics() {
	}

	/** Publishes a topic with this text (and these photos) and returns it as the feed lists it. */
	static TopicView publish(Members author, String text, File... photos) {
		assertEquals(1, TopicApi.releaseTopic(author.getId(), text, photos).getCode());
		return find(text);
	}

	/** The topic with this text, as a search finds it. */
	static TopicView find(String text) {
		List<TopicView> found = TopicApi.searchTopics(text);
		for (TopicView t : found) {
			if (text.equals(t.getInto())) {
				return t;
			}
		}
		throw new AssertionError("topic not found: " + text);
	}

	/**
	 * Comments on the topic as its screen sends a comment, and returns the push the server sends
	 * its author for it, as the push service hands it to the device.
	 */
	static UMessage comment(TopicView topic, Members by, String text) {
		Map<String, String> review = new HashMap<String, String>();
		review.put("topicReview.topic.topicId", String.valueOf(topic.getTopicId()));
		review.put("topicReview.content", text);
		review.put("topicReview.members.id", String.valueOf(by.getId()));
		assertNotNull(HttpUtil.uploadImages("reportTopicReview", review, new File[9]));
		List<StandInServer.Push> pushes = StandInServer.takePushes(topic.getUserId());
		assertEquals(1, pushes.size());
		UMessage push = new UMessage();
		push.title = pushes.get(0).title;
		push.text = pushes.get(0).text;
		push.extra = pushes.get(0).extra;
		return push;
	}

	/** A unique word for this run. */
	static String word(String prefix) {
		return prefix + System.nanoTime();
	}

	/** A finger down at (x, y), moved by (dx, dy) in steps, then lifted. */
	static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					x + dx * i / 10, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** A tap at (x, y). */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
