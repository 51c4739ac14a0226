/*
 * Robolectric tests for the topic details screen, opened the way the feed opens its first row.
 * openDetails builds a "bundle" extra with photoid, position 0 and pageFlags 1, then waits until
 * the screen has loaded its topic. group() reads one review group row by index, past the header
 * views. The tests cover photos and their full-screen view, commenting and replying across
 * sign-ins, praising once with the client cache in mind, and sharing. The tests read what the
 * server keeps through TopicApi, independent of the screen. Each sign-in change is followed by
 * opening a new screen.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.TopicApi;
import com.galrovio.base.Members;
import com.galrovio.base.TopicReviewView;
import com.galrovio.base.TopicView;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.member.ImageActivity;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class HotTalkDetailsActivityNewTest extends AppTestCase {

	/** The details of a topic as the feed opens them for its first row. */
	static HotTalkDetailsActivityNew openDetails(int topicId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putInt("photoid", topicId);
		bundle.putInt("position", 0);
		bundle.putInt("pageFlags", 1);
		Intent intent = new Intent(app, HotTalkDetailsActivityNew.class);
		intent.putExtra("bundle", bundle);
		final HotTalkDetailsActivityNew details = Robolectric.buildActivity(HotTalkDetailsActivityNew.class, intent)
				.setup().get();
		// The topic loads asynchronously; every view a test reads is filled only after
		// details.topic is set.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.topic != null;
			}
		}));
		return details;
	}

	/** The row of the review group at this index, as the list shows it. */
	static View group(HotTalkDetailsActivityNew details, int index) {
		ListAdapter adapter = details.reviewListView.getAdapter();
		// The header count is added so index 0 is the first review group, and a null convertView
		// gives a freshly bound row.
		return adapter.getView(details.reviewListView.getHeaderViewsCount() + index, null, details.reviewListView);
	}

	@Test
	public void showsTheTopicWithItsPhotosWhichOpenFullScreen() throws Exception {
		Members author = Contests.register("拍客甲");
		String text = Topics.word("两张照片");
		TopicView topic = Topics.publish(author, text, Contests.photo(), Contests.photo());

		HotTalkDetailsActivityNew details = openDetails(topic.getTopicId());
		assertEquals(text, details.contentText.getText().toString());
		assertEquals(View.GONE, details.titleText.getVisibility());
		assertEquals("0", details.commentCountText.getText().toString());
		// One pager page and one page-indicator child per photo: two photos give 2 and 2.
		assertEquals(2, details.viewPager.getAdapter().getCount());
		assertEquals(2, details.pageIndexLayout.getChildCount());
		// With no praise yet, the first praiser avatar stays hidden.
		assertEquals(View.GONE, details.praiseAvatar1.getVisibility());

		// Tapping the second photo still passes the topic's whole img string as "data", not just
		// that photo's address.
		details.pageImages[1].performClick();
		Intent full = nextStarted(details);
		assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(topic.getImg(), full.getStringExtra("data"));
	}

	@Test
	public void anotherMemberCommentsAndTheAuthorRepliesToTheComment() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Members author = Contests.register("拍客乙");
		final TopicView topic = Topics.publish(author, Topics.word("求点评"));
		Members reader = Contests.register("读者乙");

		// A visitor who is not logged in is sent to log in.
		AppPreferences.clearMembers(app);
		HotTalkDetailsActivityNew details = openDetails(topic.getTopicId());
		// A topic with no photo shows no photo area.
		assertEquals(View.GONE, details.viewPagerContainer.getVisibility());
		details.inputEdit.setText("visitor");
		// A visitor's send with text leads to the login screen rather than posting.
		details.sendButton.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());

		// The reader comments (the multipart form).
		Contests.signIn(reader);
		// A new screen is opened after each sign-in change, rather than reusing the earlier one.
		details = openDetails(topic.getTopicId());
		details.commentLayout.performClick();
		details.inputEdit.setText("光线真好");
		details.sendButton.performClick();
		assertTrue(waitFor(toastIs("评论成功")));
		// The count goes from 0 to 1 and the new comment appears as group 0.
		assertEquals("1", details.commentCountText.getText().toString());
		assertEquals("光线真好", text(group(details, 0), R.id.tv_info));

		// The author replies to it from the comment's text (the plain form).
		Contests.signIn(author);
		details = openDetails(topic.getTopicId());
		View comment = group(details, 0);
		assertEquals("读者乙", text(comment, R.id.tv_nickName));
		// Tapping the comment's text switches the input into reply mode: the hint names the
		// commenter and the reply send button appears.
		comment.findViewById(R.id.tv_info).performClick();
		assertEquals("回复 读者乙", details.inputEdit.getHint().toString());
		assertEquals(View.VISIBLE, details.replySendButton.getVisibility());
		details.inputEdit.setText("谢谢");
		details.replySendButton.performClick();
		assertTrue(waitFor(toastIs("回复成功")));

		// The server keeps the comment with the reply under it; a new visit shows both.
		List<TopicReviewView> reviews = TopicApi.getTopicDetails(topic.getTopicId()).getTopicReviewViewList();
		assertEquals(1, reviews.size());
		assertEquals("光线真好", reviews.get(0).getContent());
		assertEquals("谢谢", reviews.get(0).getChildrenList().get(0).getContent());
		details = openDetails(topic.getTopicId());
		LinearLayout replies = (LinearLayout) group(details, 0).findViewById(R.id.reviewLin);
		assertEquals(1, replies.getChildCount());
		// A reply line is the replier's nickname, a space, then the reply text.
		assertEquals("拍客乙 谢谢", ((TextView) replies.getChildAt(0).findViewById(R.id.delete)).getText().toString());
	}

	@Test
	public void aPraiseCountsOnceAndShowsThePraisersAvatar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Members author = Contests.register("拍客丙");
		TopicView topic = Topics.publish(author, Topics.word("点个赞"));

		AppPreferences.clearMembers(app);
		HotTalkDetailsActivityNew details = openDetails(topic.getTopicId());
		// The visitor's praise tap is checked through the activity started for result, which is
		// the login screen.
		details.prizeLayout.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());

		Members reader = Contests.register("读者丙");
		Contests.signIn(reader);
		details = openDetails(topic.getTopicId());
		details.prizeLayout.performClick();
		assertTrue(waitFor(toastIs("点赞成功")));
		// The time the answer arrived, used to wait past the one-second cache below.
		long answered = System.currentTimeMillis();
		assertEquals("1", details.prizeText.getText().toString());
		assertEquals(View.VISIBLE, details.praiseAvatar1.getVisibility());

		// The avatar opens the praiser's profile; the count opens everyone who praised.
		details.praiseAvatar1.performClick();
		Intent profile = nextStarted(details);
		assertEquals(FrientDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(reader.getId()), profile.getStringExtra("memberid"));
		details.praiseCountText.performClick();
		Intent people = nextStarted(details);
		assertEquals(TopicBrowsePeopleActivity.class.getName(), people.getComponent().getClassName());
		assertEquals(topic.getTopicId(), people.getBundleExtra("bundle").getInt("topicId"));

		// Praising again (past the client's cache, which answers the same request for a second
		// after the answer) is refused.
		Thread.sleep(Math.max(0, answered + 1001 - System.currentTimeMillis()));
		details.prizeLayout.performClick();
		assertTrue(waitFor(toastIs("您已经点过赞了")));
		// The refused praise leaves the count at 1 both on screen and on the server.
		assertEquals("1", details.prizeText.getText().toString());
		assertEquals(1, TopicApi.getTopicDetails(topic.getTopicId()).getPraise());
	}

	@Test
	public void theTopicIsSharedThroughTheChosenPlatform() throws Exception {
		Members author = Contests.register("拍客丁");
		TopicView topic = Topics.publish(author, Topics.word("分享我"));
		HotTalkDetailsActivityNew details = openDetails(topic.getTopicId());

		// Tapping reportView shows the share popup with its grid of platforms.
		details.reportView.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView platforms = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
		// The item click passes no view; position 1 chooses the second platform.
		platforms.performItemClick(null, 1, 1);
		assertTrue(waitFor(toastIs("分享成功")));
		// The popup is closed once the share has succeeded.
		assertTrue(!popup.isShowing());
	}

	@Test
	public void aTopicWithOnlyPhotosCanBeShared() throws Exception {
		Members author = Contests.register(Topics.word("只发照片"));
		// The topic is released with null text and one photo; code 1 is taken as success.
		assertEquals(1, TopicApi.releaseTopic(author.getId(), null, new File[] { Contests.photo() }).getCode());
		// The topic is found by searching the author's nickname and taking the first result.
		HotTalkDetailsActivityNew details = openDetails(TopicApi.searchTopics(author.getNickName()).get(0).getTopicId());

		details.reportView.performClick();
		// The share popup opens even though the topic has no text.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
