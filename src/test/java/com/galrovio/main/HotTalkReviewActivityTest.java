/*
 * Robolectric tests for the review editor, opened with a "bundle" extra holding topicId. The first
 * test types a review, sends it and waits for the editor to finish. It then checks the result
 * code, the answered text and time label, and the review the server now holds for the signed-in
 * member. The second test shows that blank text is refused with the editor left open, and that the
 * return button cancels with nothing sent.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicReviewView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * HotTalkReviewActivity (another version's review editor), started as HotTalkDetailsActivity
 * starts it: a "bundle" extra holding "topicId".
 */
public class HotTalkReviewActivityTest extends AppTestCase {

	static HotTalkReviewActivity open(int topicId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, HotTalkReviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("topicId", topicId);
		intent.putExtra("bundle", bundle);
		return Robolectric.buildActivity(HotTalkReviewActivity.class, intent).setup().get();
	}

	@Test
	public void sendsAReviewOfTheTopicAndAnswersWithIt() throws Exception {
		Members author = Contests.register("话题主人");
		int topicId = Topics.publish(author, "可评论的话题" + System.nanoTime(), Contests.photo()).getTopicId();
		// The signed-in member is kept to compare with the member id on the saved review.
		final Members me = Contests.signIn("评论者");
		final HotTalkReviewActivity editor = open(topicId);

		((EditText) editor.findViewById(R.id.review_talk_et)).setText("拍得真好");
		editor.findViewById(R.id.public_talk).performClick();
		// Sending is asynchronous; finishing is the sign that the answer has been set.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return editor.isFinishing();
			}
		}));
		ShadowActivity shadow = shadowOf(editor);
		assertEquals(HotTalkReviewActivity.resultSuccess, shadow.getResultCode());
		// The answer is the review text followed by its time label, the shape the topic page reads
		// from "review".
		List<String> answer = shadow.getResultIntent().getStringArrayListExtra("review");
		assertEquals("拍得真好", answer.get(0));
		assertEquals("刚刚", answer.get(1));

		// The review is the topic's, by the logged-in member.
		List<TopicReviewView> reviews = TopicApi.getTopicDetails(topicId).getTopicReviewViewList();
		assertEquals(1, reviews.size());
		assertEquals("拍得真好", reviews.get(0).getContent());
		assertEquals(me.getId(), reviews.get(0).getMembersId());
	}

	@Test
	public void blankTextIsNotSentAndBackCancels() throws Exception {
		Members author = Contests.register("空评论话题");
		int topicId = Topics.publish(author, "不会被评论" + System.nanoTime(), Contests.photo()).getTopicId();
		Contests.signIn("只打空格");
		HotTalkReviewActivity editor = open(topicId);

		((EditText) editor.findViewById(R.id.review_talk_et)).setText("   ");
		editor.findViewById(R.id.public_talk).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The editor stays open after the refusal, so the text can be fixed.
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.returnLin).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(HotTalkReviewActivity.resultCancel, shadowOf(editor).getResultCode());
		List<TopicReviewView> reviews = TopicApi.getTopicDetails(topicId).getTopicReviewViewList();
		// A topic with no reviews may come back with a null list or an empty one; both are
		// accepted.
		assertTrue(reviews == null || reviews.isEmpty());
	}
}
