/*
 * Tests the comment screen of a work, opened with the Photo as the "photo" extra. One member
 * comments, and the author then answers that comment after tapping the commenter's nickname.
 * Afterwards the server holds one comment with one child reply, and the work's details still list
 * one review. A guest who tries to comment is sent to login.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.base.Review;
import com.galrovio.member.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class OpusReviewActivityTest extends AppTestCase {

	/** The comments of a work as OpusDetailActivity opens them. */
	static OpusReviewActivity open(Photo work) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpusReviewActivity.class);
		intent.putExtra("photo", work);
		return Robolectric.buildActivity(OpusReviewActivity.class, intent).setup().get();
	}

	@Test
	public void anotherMemberCommentsAndTheAuthorReplies() throws Exception {
		Members author = Contests.register("被评论的作者");
		// nanoTime keeps the title unique to this run.
		final Photo work = Contests.enter(author, "柳浪闻莺 " + System.nanoTime());

		Contests.signIn("评论的人");
		final OpusReviewActivity comments = open(work);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The loading dialog must exist and be closed, so the comment is sent only after
				// the first load has finished.
				return comments.loadingProgress != null && !comments.loadingProgress.isShowing();
			}
		}));
		((EditText) comments.findViewById(R.id.public_talk_et)).setText("湖边的柳树真好看");
		// Checked after the text is set and before the click, so the click goes to an enabled
		// button.
		assertTrue(comments.findViewById(R.id.lin_send).isEnabled());
		comments.findViewById(R.id.lin_send).performClick();
		assertTrue(waitFor(toastIs("评论成功")));
		// The new comment shows locally as one group.
		assertEquals(1, comments.reviewGroups.size());

		// The author opens the comments and answers the one above.
		Contests.signIn(author);
		// A fresh screen opened as the author loads the comment from the server instead of reusing
		// the first screen's list.
		final OpusReviewActivity mine = open(work);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return mine.reviewGroups.size() == 1;
			}
		}));
		ListView list = (ListView) mine.findViewById(R.id.viewListView1);
		View group = list.getAdapter().getView(0, null, list);
		assertEquals("湖边的柳树真好看", text(group, R.id.tv_info));
		assertEquals("评论的人", text(group, R.id.tv_nickName));
		// Tapping the commenter's nickname switches to reply mode: the second send button appears
		// and the hint names the commenter.
		group.findViewById(R.id.tv_nickName).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lin_send1).getVisibility());
		assertEquals("回复 评论的人", ((EditText) mine.findViewById(R.id.public_talk_et)).getHint().toString());
		((EditText) mine.findViewById(R.id.public_talk_et)).setText("谢谢喜欢");
		mine.findViewById(R.id.lin_send1).performClick();
		assertTrue(waitFor(toastIs("回复成功")));
		// The group now holds the comment and its reply, two items.
		assertEquals(2, mine.reviewGroups.get(0).size());

		List<Review> stored = OpusApi.listReviews(work.getPhotoId(), 1);
		assertEquals(1, stored.size());
		assertEquals("湖边的柳树真好看", stored.get(0).getContent());
		assertEquals("谢谢喜欢", stored.get(0).getChildrenList().get(0).getContent());
		// The reply is stored as a child of the comment, so the work's details still list a single
		// review.
		assertEquals(1, OpusApi.getOpusDetails(work.getPhotoId()).getReviewViewList().size());
	}

	@Test
	public void aGuestWhoCommentsIsSentToLogIn() throws Exception {
		Photo work = Contests.enter(Contests.register("没人评论"), "玉皇飞云 " + System.nanoTime());
		OpusReviewActivity comments = open(work);
		((EditText) comments.findViewById(R.id.public_talk_et)).setText("想说一句");
		comments.findViewById(R.id.lin_send).performClick();
		// This test never signs in, so sending comes from a guest and must start login instead of
		// posting.
		assertEquals(LoginActivity.class.getName(), nextStarted(comments).getComponent().getClassName());
	}
}
