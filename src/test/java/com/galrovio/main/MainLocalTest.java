/*
 * Checks the page of the located city's activities. open starts it and waits for its list, and the
 * tests compare the shown ids with the server's first page for a city. With a Hangzhou location
 * the list matches that city, and the tapped row's id goes into both the started Intent and
 * ActivityIdHolder. With no location the list matches the default city.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.ActivityApi;
import com.galrovio.utils.ActivityIdHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** MainLocal (another version's page of the located city's activities), started without extras. */
public class MainLocalTest extends AppTestCase {

	static MainLocal open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final MainLocal local = Robolectric.buildActivity(MainLocal.class, new Intent(app, MainLocal.class))
				.setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return local.activities.size() > 0;
			}
		}));
		return local;
	}

	@Test
	public void listsTheLocatedCitysActivitiesAndOpensTheTappedOne() throws Exception {
		// The location is set before open so that the page's first request already uses this city.
		Contests.locatedInHangzhou();
		Contests.signIn("本地活动");
		MainLocal local = open();

		List<Integer> shown = MainAllTest.ids(local.activities);
		assertEquals(MainAllTest.ids(ActivityApi.getActivityList("杭州市", 1)), shown);
		assertTrue(shown.contains(Contests.CONTEST));
		assertFalse(shown.contains(3)); // the Shanghai one

		int first = shown.get(0);
		MainAllTest.tap((ListView) local.findViewById(R.id.main_local_listview), 0);
		Intent open = nextStarted(local);
		assertEquals(ActiveDetails.class.getName(), open.getComponent().getClassName());
		// ActiveDetails reads the id from its Intent.
		assertEquals(String.valueOf(first), open.getStringExtra("activityId"));
		// The same id, as a String, is also kept in ActivityIdHolder.
		assertEquals(String.valueOf(first), ActivityIdHolder.getId());
	}

	@Test
	public void withoutALocationOrAddressTheDefaultCityIsUsed() throws Exception {
		Contests.signIn("没有定位");
		MainLocal local = open();
		List<Integer> shown = MainAllTest.ids(local.activities);
		// With no location set, this test expects the default city's page; it must not include the
		// Hangzhou contest.
		assertEquals(MainAllTest.ids(ActivityApi.getActivityList("深圳市", 1)), shown);
		assertFalse(shown.contains(Contests.CONTEST));
	}
}
