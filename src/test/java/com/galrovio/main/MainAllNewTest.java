/*
 * Tests the contest-list tab. openTab builds the activity, starts its load by hand and waits until
 * the adapter holds rows, and rowOf maps a contest id to its row. One test signs in a member,
 * checks the row's title, area and remaining-time text, and checks that a tap opens the details
 * screen with the contest's id and stop time. The other refreshes from a worker thread, checks
 * that the row count is unchanged, and checks that a guest's tap leads to login with a toast.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.base.Activities;
import com.galrovio.member.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainAllNewTest extends AppTestCase {

	/** Tab 2 as MainFrame builds it, loaded as MainFrame does when the tab is chosen. */
	static MainAllNew openTab() throws Exception {
		final MainAllNew tab = Robolectric.buildActivity(MainAllNew.class,
				new Intent(RuntimeEnvironment.getApplication(), MainAllNew.class)).setup().get();
		// Asserting on waitFor makes the helper fail at once instead of returning a tab whose
		// adapter is still empty.
		tab.loadIfEmpty();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return tab.adapter.getCount() > 0;
			}
		}));
		return tab;
	}

	static int rowOf(MainAllNew tab, int activityId) {
		for (int i = 0; i < tab.activities.size(); i++) {
			if (tab.activities.get(i).getActivityId() == activityId) {
				return i;
			}
		}
		// Failing here stops a missing contest from turning into an index that would pick the
		// wrong row.
		throw new AssertionError("contest not listed: " + activityId);
	}

	@Test
	public void listsTheContestsAndOpensOne() throws Exception {
		Contests.signIn("看活动的人");
		MainAllNew tab = openTab();
		ListView list = (ListView) tab.findViewById(R.id.active_lv);
		int row = rowOf(tab, Contests.CONTEST);
		View item = list.getAdapter().getView(row, null, list);
		assertEquals(Contests.CONTEST_NAME, text(item, R.id.activ_title_tv));
		assertEquals("杭州市西湖区", text(item, R.id.activ_area_tv));
		assertTrue(text(item, R.id.activ_end_time_tv).startsWith("剩余"));

		// The row index is passed both as the position and as the item id.
		list.performItemClick(item, row, row);
		Intent open = nextStarted(tab);
		assertEquals(ActiveDetailsActivityNew.class.getName(), open.getComponent().getClassName());
		assertEquals(Contests.CONTEST, open.getIntExtra("activityId", 0));
		Activities contest = tab.activities.get(row);
		assertEquals(contest.getStopTime(), open.getStringExtra("time"));
	}

	@Test
	public void refreshesAndSendsAGuestToLogin() throws Exception {
		final MainAllNew tab = openTab();
		// Kept so the refresh can be shown to replace the rows rather than append to them, which
		// would double the count.
		final int before = tab.adapter.getCount();
		// RefreshableView calls onRefresh on a worker thread.
		Thread refresh = new Thread(new Runnable() {
			public void run() {
				tab.onRefresh();
			}
		});
		refresh.start();
		// join waits only until onRefresh returns; the toast may come later, so it is awaited with
		// waitFor.
		refresh.join();
		assertTrue(waitFor(toastIs("刷新成功")));
		assertEquals(before, tab.adapter.getCount());

		ListView list = (ListView) tab.findViewById(R.id.active_lv);
		// This test never signs in, so the tap comes from a guest and must be redirected to login.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent login = nextStarted(tab);
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("请登录后，再进行操作", ShadowToast.getTextOfLatestToast());
	}
}
