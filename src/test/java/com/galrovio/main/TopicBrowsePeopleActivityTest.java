/*
 * Checks the list of members who praised a topic. Eleven praises are added through the HTTP
 * endpoint the topic screen's button uses. The list shows a first page of ten with the latest
 * praiser on top, a drag past the end loads the eleventh, and tapping a row opens that member's
 * profile with id and nickname extras.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TopicBrowsePeopleActivityTest extends AppTestCase {

	@Test
	public void listsEveryonePraisingTheTopicPageByPageAndOpensTheirProfile() throws Exception {
		Members author = Contests.register("人气话题");
		TopicView topic = Topics.publish(author, Topics.word("大家来赞"));
		Members first = null;
		Members last = null;
		// Eleven praisers is one more than a page of ten, so the second page holds exactly one.
		for (int i = 0; i < 11; i++) {
			last = Contests.register("赞者" + i);
			// The earliest praiser is kept, since with newest first that member ends up as the
			// last row.
			if (first == null) {
				first = last;
			}
			// as the topic screen's praise button sends it
			HttpUtil.getText(root + "client/addPraiseTopic?topicId=" + topic.getTopicId() + "&membersId=" + last.getId());
		}

		// as the topic screen's praise count opens it
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putInt("topicId", topic.getTopicId());
		Intent intent = new Intent(app, TopicBrowsePeopleActivity.class);
		// The topic id travels inside a Bundle stored under the extra "bundle".
		intent.putExtra("bundle", bundle);
		final TopicBrowsePeopleActivity people = Robolectric.buildActivity(TopicBrowsePeopleActivity.class, intent)
				.setup().get();
		final ListView list = people.listView;
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 10;
			}
		}));
		View row = list.getAdapter().getView(0, null, list);
		// Newest first: the top row is the last member to praise.
		assertEquals(last.getNickName(), text(row, R.id.personname_tv));

		// Scrolling to the end brings the next page.
		list.setSelection(9);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		Topics.drag(list, 100, 300, 0, -200);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 11;
			}
		}));

		// Position 10, the eleventh row, is the earliest praiser; no row view is needed for the
		// click.
		list.performItemClick(null, 10, 10);
		Intent profile = org.robolectric.Shadows.shadowOf(people).getNextStartedActivity();
		assertEquals(FrientDataActivity.class.getName(), profile.getComponent().getClassName());
		// The member id is passed as a string extra.
		assertEquals(String.valueOf(first.getId()), profile.getStringExtra("memberid"));
		assertEquals(first.getNickName(), profile.getStringExtra("nickname"));
	}
}
