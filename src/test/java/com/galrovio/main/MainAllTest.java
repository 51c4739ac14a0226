/*
 * Checks the page of all activities. open starts it and waits until its activities list is filled,
 * ids reduces a list to its activity ids, and tap clicks a data row past the spacer header. The
 * tests show that the list equals the server's first page with no city, that a signed-in tap opens
 * the details screen with the id as a String extra, that a tap on the header starts nothing, and
 * that a guest's tap leads to login.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.ActivityApi;
import com.galrovio.base.Activities;
import com.galrovio.member.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MainAll (another version's page of every activity), started by an Intent without extras. */
public class MainAllTest extends AppTestCase {

	/**
	 * Comparing the lists of ids checks order and content without depending on how Activities
	 * compares for equality.
	 */
	static List<Integer> ids(List<Activities> activities) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Activities a : activities) {
			ids.add(a.getActivityId());
		}
		return ids;
	}

	static MainAll open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final MainAll all = Robolectric.buildActivity(MainAll.class, new Intent(app, MainAll.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return all.activities.size() > 0;
			}
		}));
		return all;
	}

	/** Taps list row i (row 0 of the list is the spacer header). */
	static void tap(ListView list, int i) {
		// Both the view position and the id are shifted by one, so tap(list, 0) clicks list
		// position 1.
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
	}

	@Test
	public void listsEveryActivityAndOpensTheTappedOne() throws Exception {
		Contests.signIn("全部活动");
		MainAll all = open();

		// No city is searched: the activities of every city, the same page the server lists.
		List<Integer> shown = ids(all.activities);
		// The page is compared with page 1 for an empty city, so the order and content must match
		// exactly.
		assertEquals(ids(ActivityApi.getActivityList("", 1)), shown);
		assertTrue(shown.contains(1) && shown.contains(2) && shown.contains(3));

		tap((ListView) all.findViewById(R.id.main_all_listview), 1);
		Intent open = nextStarted(all);
		assertEquals(ActiveDetails.class.getName(), open.getComponent().getClassName());
		// shown.get(1) is the activity clicked by tap(..., 1); the id is expected as a String
		// extra, not an int.
		assertEquals(String.valueOf(shown.get(1)), open.getStringExtra("activityId"));
	}

	@Test
	public void aTapOnTheSpacerRowOpensNothing() throws Exception {
		Contests.signIn("点到顶部");
		MainAll all = open();
		ListView list = (ListView) all.findViewById(R.id.main_all_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// getNextStartedActivity is read directly because nothing should have been started;
		// nextStarted is used only where an Intent is expected.
		assertNull(shadowOf(all).getNextStartedActivity());
	}

	@Test
	public void aTapWithoutLoginAsksToLogIn() throws Exception {
		MainAll all = open();
		tap((ListView) all.findViewById(R.id.main_all_listview), 0);
		assertEquals(LoginActivity.class.getName(), nextStarted(all).getComponent().getClassName());
		assertEquals("请登录后，再进行操作", ShadowToast.getTextOfLatestToast());
	}
}
