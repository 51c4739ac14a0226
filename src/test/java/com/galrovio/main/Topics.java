package com.galrovio.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;

import java.io.File;
import java.util.List;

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
