/*
 * Covers the following list of MyFocusFriendActivity and the screens it leads to. Members are
 * created with Contests.register, and follows are checked on the server through MembersApi.
 * openFollowing returns the ActivityController, row renders one adapter row on demand so its
 * buttons can be clicked, and follows scans the first friends page for another member's id. A
 * follow made in StayFocusFriendActivity reaches the list only through the activity result, while
 * an unfollow updates the list in place. The last test follows a member who has one entry and
 * walks to that entry's detail and to the member's profile.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.R;
import com.galrovio.photo.OpusDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Following: the list of followed members, following from the add screen, unfollowing, and a
 * followed member's works and details.
 */
public class MyFocusFriendActivityTest extends AppTestCase {

	/** The following list as PersonalCentre's row opens it (no extras), loaded. */
	static ActivityController<MyFocusFriendActivity> openFollowing() {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MyFocusFriendActivity.class,
				new Intent(app, MyFocusFriendActivity.class)).setup();
	}

	/**
	 * Asks the adapter for a new view with no convertView, so the row's buttons can be clicked
	 * even though the ListView never laid it out.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Checks page 1 only, with an empty filter, and compares ids. A null result counts as not
	 * following.
	 */
	static boolean follows(Members me, Members other) {
		List<Members> friends = MembersApi.getFriends(me.getId(), 1, "");
		if (friends != null) {
			for (Members m : friends) {
				if (m.getId() == other.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void followsAMemberFoundInTheAddScreen() throws Exception {
		final Members me = Contests.register("关注者");
		// The nanoTime suffix varies the nickname between runs, so the later nickname search is
		// expected to match a single member.
		final Members other = Contests.register("被关注" + (System.nanoTime() % 1000));
		Contests.signIn(me);
		ActivityController<MyFocusFriendActivity> controller = openFollowing();
		final MyFocusFriendActivity following = controller.get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// friend_linear is the view that shows when the following list is empty. The add
				// button is clicked only after the list has loaded to that state.
				return following.findViewById(R.id.friend_linear).getVisibility() == View.VISIBLE;
			}
		}));

		following.findViewById(R.id.my_focus_friend_button2).performClick();
		// The add screen is started for a result, which later tells the list to reload.
		ShadowActivity.IntentForResult add = shadowOf(following).getNextStartedActivityForResult();
		assertEquals(StayFocusFriendActivity.class.getName(), add.intent.getComponent().getClassName());
		final StayFocusFriendActivity stay = Robolectric.buildActivity(StayFocusFriendActivity.class, add.intent)
				.setup().get();
		final ListView found = (ListView) stay.findViewById(R.id.stay_focus_friend_listview1);
		// The first page of members one may follow comes first; then a search by nickname.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return found.getAdapter().getCount() > 0;
			}
		}));
		((EditText) stay.findViewById(R.id.stay_focus_friend_edittext1)).setText(other.getNickName());
		// The search button replaces the first page with the members whose nickname matches, and
		// the test waits until exactly one row remains.
		stay.findViewById(R.id.stay_focus_button3).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return found.getAdapter().getCount() == 1;
			}
		}));
		View row = row(found, 0);
		assertEquals(other.getNickName(),
				text(row, R.id.stay_focus_friend_item_textview1));
		// Following from a row removes that row from the results, so the count dropping to zero
		// shows the request came back.
		row.findViewById(R.id.stay_focus_friend_item_button1).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return found.getAdapter().getCount() == 0;
			}
		}));
		assertEquals("关注好友成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(follows(me, other));

		// Back hands the number of follows to the list, which reloads.
		stay.onBackPressed();
		assertTrue(stay.isFinishing());
		// The result Intent carries the number of follows made under "success", here 1.
		// receiveResult delivers it to the list, which then loads the followed member.
		Intent result = shadowOf(stay).getResultIntent();
		assertEquals(1, result.getIntExtra("success", 0));
		shadowOf(following).receiveResult(add.intent, shadowOf(stay).getResultCode(), result);
		final ListView list = (ListView) following.findViewById(R.id.my_focus_friend_listview1);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		}));
		assertEquals(other.getNickName(),
				((TextView) row(list, 0).findViewById(R.id.my_focus_friend_item_textview1)).getText().toString());
	}

	@Test
	public void unfollowsAMemberFromTheList() throws Exception {
		final Members me = Contests.register("取关者");
		final Members other = Contests.register("将被取关");
		// The follow is made directly through MembersApi so the list starts with one member; the
		// test takes code 7 from addAttention as success.
		assertEquals(7, MembersApi.addAttention(me.getId(), String.valueOf(other.getId())).getCode());
		Contests.signIn(me);
		final MyFocusFriendActivity following = openFollowing().get();
		final ListView list = (ListView) following.findViewById(R.id.my_focus_friend_listview1);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		}));
		// Unfollowing empties the list and brings back friend_linear, and the server no longer
		// lists the member as followed.
		row(list, 0).findViewById(R.id.my_focus_friend_item_button1).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 0;
			}
		}));
		assertEquals(View.VISIBLE, following.findViewById(R.id.friend_linear).getVisibility());
		assertTrue(!follows(me, other));
	}

	@Test
	public void opensTheWorksAndDetailsOfAFollowedMember() throws Exception {
		final Members me = Contests.register("看作品");
		final Members other = Contests.register("有作品");
		// Contests.enter gives the followed member one entry, which is the single row expected in
		// FrientDataActivity.
		Contests.enter(other, "朋友的作品");
		assertEquals(7, MembersApi.addAttention(me.getId(), String.valueOf(other.getId())).getCode());
		Contests.signIn(me);
		MyFocusFriendActivity following = openFollowing().get();
		final ListView list = (ListView) following.findViewById(R.id.my_focus_friend_listview1);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		}));
		// Clicking the row's linera area starts FrientDataActivity, and nextStarted takes that
		// Intent.
		row(list, 0).findViewById(R.id.linera).performClick();
		Intent open = nextStarted(following);
		assertEquals(FrientDataActivity.class.getName(), open.getComponent().getClassName());

		final FrientDataActivity works = Robolectric.buildActivity(FrientDataActivity.class, open).setup().get();
		final ListView workList = (ListView) works.findViewById(R.id.frient_data_listview1);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return workList.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("有作品", text(works, R.id.frient_data_textview1));
		View work = workList.getAdapter().getView(0, null, workList);
		assertEquals("朋友的作品", text(work, R.id.frient_item_TextView2));
		// performItemClick with the rendered view opens OpusDetailActivity, and its photoid extra
		// must be positive.
		workList.performItemClick(work, 0, 0);
		Intent detail = nextStarted(works);
		assertEquals(OpusDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("photoid", 0) > 0);

		// The image view opens FrientDetailDataActivity, whose nickname field fills in only after
		// loading, so the test waits for it.
		works.findViewById(R.id.frient_data_imageview).performClick();
		Intent profile = nextStarted(works);
		assertEquals(FrientDetailDataActivity.class.getName(), profile.getComponent().getClassName());
		final FrientDetailDataActivity details = Robolectric.buildActivity(FrientDetailDataActivity.class, profile)
				.setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "有作品".equals(((TextView) details.findViewById(R.id.frient_detail_data_textview1))
						.getText().toString());
			}
		}));
		// Another member's account name stays hidden.
		assertEquals(View.GONE, details.findViewById(R.id.nameLayout).getVisibility());
	}
}
