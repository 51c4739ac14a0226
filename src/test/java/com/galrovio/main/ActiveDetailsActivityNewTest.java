/*
 * Robolectric tests that open the contest details screen (ActiveDetailsActivityNew) with an Intent
 * and then drive its tab buttons, pull-ups and fragments. The test then checks each fragment's
 * views and grid adapters against members and works made beforehand through Contests, MembersApi
 * and OpusApi. Each test stores a login through Contests.signIn before the screen is built, and
 * waits with waitFor because the screen's data arrives asynchronously. Work intros carry
 * System.nanoTime(), so a test can find its own works in contest 1, which other tests also fill.
 * One test points the static ServerConfig.baseUrl elsewhere and restores it in a finally block.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.fragment4app.OpusMyFragmenta;
import com.galrovio.fragment4app.OpusPrizeFragment;
import com.galrovio.fragment4app.OpusRankFragment;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.utils.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ActiveDetailsActivityNewTest extends AppTestCase {

	/** The details screen as MainAllNew's row opens it. */
	static ActiveDetailsActivityNew open(int activityId, String stopTime) {
		// The screen reads the contest id as an int extra "activityId" and the stop time as the
		// string extra "time".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsActivityNew.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("time", stopTime);
		// setup() takes the activity through create, start and resume, so its views and tab
		// fragments exist when this returns.
		return Robolectric.buildActivity(ActiveDetailsActivityNew.class, intent).setup().get();
	}

	/** Contest 1, once its details have arrived (the ranking tab is then loading). */
	static ActiveDetailsActivityNew openContest() throws Exception {
		// No stop time is passed; the tests wait on the status text that appears once the details
		// have loaded.
		final ActiveDetailsActivityNew details = open(Contests.CONTEST, null);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The status view is R.id.cancel; its text changes to this prefix only after the
				// contest's details have been shown.
				return text(details, R.id.cancel).startsWith("剩余");
			}
		}));
		return details;
	}

	static View view(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}

	/** Waits until the fragment's grid lists the work and returns its position. */
	static int waitForWork(Fragment fragment, int gridId, final Photo work) throws Exception {
		// The lookup goes through the fragment's own view, because several fragments reuse the
		// same grid ids.
		final GridView grid = (GridView) view(fragment, gridId);
		// A one-element array, because the anonymous Condition can only capture final locals yet
		// must hand back the position it found.
		final int[] at = { -1 };
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				ListAdapter adapter = grid.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					// Works are matched by photo id rather than by position, since contest 1 also
					// lists works left by other tests.
					if (((Photo) adapter.getItem(i)).getPhotoId() == work.getPhotoId()) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		// Still -1 only if the work never showed up, but the assertTrue above fails first in that
		// case.
		return at[0];
	}

	@Test
	public void showsTheContestAndItsDescription() throws Exception {
		// The new member is stored before the screen is created, so the screen starts with a
		// logged-in member.
		Contests.signIn("看活动");
		ActiveDetailsActivityNew details = openContest();
		assertEquals(Contests.CONTEST_NAME, text(details, R.id.message_textview2));
		assertEquals(View.VISIBLE, details.findViewById(R.id.imageView6).getVisibility());
		// For a running contest the ranking tab is shown and the prize tab is hidden; an ended
		// contest shows the reverse.
		assertEquals(View.VISIBLE, details.findViewById(R.id.rankOpus).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.prizeOpus).getVisibility());
		// The contest's note and its three prize images.
		TextView note = (TextView) details.findViewById(R.id.delete);
		assertEquals(View.VISIBLE, note.getVisibility());
		assertTrue(note.getText().toString().startsWith("作品须为本人拍摄"));
		LinearLayout images = (LinearLayout) details.findViewById(R.id.imageLayout);
		assertEquals(View.VISIBLE, images.getVisibility());
		// The first child of the image layout is a grid with one cell for each of the contest's
		// three prize images.
		assertEquals(3, ((GridView) images.getChildAt(0)).getAdapter().getCount());

		// Five work tabs, one fragment each.
		assertEquals(5, details.getSupportFragmentManager().getFragments().size());
		// A member with no work in the contest gets the note under Mine.
		details.findViewById(R.id.myOpus).performClick();
		// The Mine fragment's empty note shares the id R.id.delete with the activity's own note,
		// so it is looked up inside the fragment.
		final View none = view(details.myFragment, R.id.delete);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return none.getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("您还没有参加这个活动的作品", ((TextView) none).getText().toString());

		details.findViewById(R.id.activityDetails).performClick();
		// nextStarted returns the Intent of the activity the screen started last.
		Intent page = nextStarted(details);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("ActiveDetailsActivityNew", page.getStringExtra("page"));
		// The page URL ends with the details endpoint for activityId=1, which is Contests.CONTEST.
		assertTrue(page.getStringExtra("url").endsWith("client/getActivityDetailk?activityId=1"));
	}

	@Test
	public void showsTheMembersWorkUnderLatestAndMine() throws Exception {
		Members me = Contests.signIn("晒作品");
		// The nanoTime suffix makes the intro unique, so Contests.enter finds exactly this work in
		// the Latest list.
		Photo work = Contests.enter(me, "苏堤春晓 " + System.nanoTime());
		ActiveDetailsActivityNew details = openContest();

		details.findViewById(R.id.latestOpus).performClick();
		int at = waitForWork(details.latestFragment, R.id.mystaggere_gv, work);
		// Newest first.
		assertEquals(0, at);
		GridView latest = (GridView) view(details.latestFragment, R.id.mystaggere_gv);
		// Clicks the cell at that position, passing its position as both position and id, as a tap
		// would.
		latest.performItemClick(latest.getAdapter().getView(at, null, latest), at, at);
		Intent open = nextStarted(details);
		assertEquals(OpusDetailActivity.class.getName(), open.getComponent().getClassName());
		// The work's detail screen gets the photo id as the int extra "photoid"; 0 is only the
		// default when the extra is missing.
		assertEquals(work.getPhotoId(), open.getIntExtra("photoid", 0));

		details.findViewById(R.id.myOpus).performClick();
		// firstLayout holds the member's first work in Mine and becomes visible once that list has
		// loaded.
		final View mine = view(details.myFragment, R.id.firstLayout);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return mine.getVisibility() == View.VISIBLE;
			}
		}));
		// A fresh work has no praises, so its counter reads "0".
		assertEquals("0", ((TextView) view(details.myFragment, R.id.activ_detail_prize_tv)).getText().toString());
		mine.performClick();
		assertEquals(work.getPhotoId(), nextStarted(details).getIntExtra("photoid", 0));
	}

	@Test
	public void pullingUpOnLatestShowsEveryWorkOnceInOrder() throws Exception {
		// Contest 3 holds only these 25 works.
		Members author = Contests.register("连拍");
		// A tag unique to this run, so the order check below only looks at these 25 works.
		String tag = "外滩第" + System.nanoTime() + "张 ";
		for (int i = 0; i < 25; i++) {
			// Each work goes to contest 3 with a Shanghai location; code 1 is the success answer.
			assertEquals(1, OpusApi.releaseOpus("3", String.valueOf(author.getId()), tag + i,
					new File[] { Contests.photo() }, "上海市", "上海市", "黄浦区").getCode());
		}
		Contests.signIn("翻到底");
		// Contest 3 is opened directly, because openContest only opens contest 1.
		final ActiveDetailsActivityNew details = open(3, null);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return text(details, R.id.cancel).startsWith("剩余");
			}
		}));
		details.findViewById(R.id.latestOpus).performClick();
		final ListAdapter latest = ((GridView) view(details.latestFragment, R.id.mystaggere_gv)).getAdapter();
		// Three loads in all: the first page on opening the tab, then two pull-ups, each waited on
		// until the list grows past its earlier size.
		for (int pullUps = 0; pullUps < 3; pullUps++) {
			// The size is read before the pull-up is triggered, so the condition only holds once
			// new rows have been added.
			final int shown = latest.getCount();
			if (pullUps > 0) {
				details.onFooterRefresh(details.pullToRefreshView);
			}
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return latest.getCount() > shown;
				}
			}));
		}
		assertEquals(25, latest.getCount());
		for (int i = 0; i < 25; i++) {
			// Newest first: item i carries intro number 24 - i, so item 0 is the last one released
			// (tag + 24) and item 24 is the first (tag + 0).
			assertEquals(tag + (24 - i), ((Photo) latest.getItem(i)).getIntro());
		}
		// A third pull-up finds nothing more.
		details.onFooterRefresh(details.pullToRefreshView);
		// toastIs builds a condition on the latest toast's text; here it is the message shown when
		// nothing more is loaded.
		assertTrue(waitFor(toastIs("已经加载了全部的内容，不需要加载了")));
		assertEquals(25, latest.getCount());
		// Pulling up adds rows to the list, never fragments; the screen still holds its five tabs.
		assertEquals(5, details.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void aPullUpOnMineThatFailsIsAskedAgainByTheNext() throws Exception {
		Members me = Contests.signIn("断网又连上");
		// Eleven works, one more than the ten that Mine's first page shows, so the eleventh needs
		// a pull-up.
		for (int i = 0; i < 11; i++) {
			Contests.enter(me, "曲院风荷 " + i + " " + System.nanoTime());
		}
		ActiveDetailsActivityNew details = openContest();
		details.findViewById(R.id.myOpus).performClick();
		final ListAdapter mine = ((GridView) view(details.myFragment, R.id.noScrollGridView1)).getAdapter();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return mine.getCount() == 10;
			}
		}));
		String server = ServerConfig.baseUrl;
		// Nothing listens on port 1 of the local host, so the next request fails to connect.
		ServerConfig.baseUrl = "http://127.0.0.1:1/app/";
		try {
			// The failed pull-up ends with the same toast as a list with nothing left to load.
			details.onFooterRefresh(details.pullToRefreshView);
			assertTrue(waitFor(toastIs("已经加载了全部的内容，不需要加载了")));
		} finally {
			// Restored in finally, so later requests and later tests reach the server even if the
			// wait above fails.
			ServerConfig.baseUrl = server;
		}
		// The next pull-up asks for the same page again: the failure did not move the page on, so
		// the eleventh work now arrives.
		details.onFooterRefresh(details.pullToRefreshView);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return mine.getCount() == 11;
			}
		}));
	}

	@Test
	public void tabsAndroidRebuildsAfterARecreationStayOnTheContest() throws Exception {
		Members me = Contests.signIn("转了屏");
		// One work by this member and one by another, so both Mine and the ranking have content
		// after the rebuild.
		Contests.enter(me, "柳浪闻莺 " + System.nanoTime());
		Contests.enter(Contests.register("也参赛"), "花港观鱼 " + System.nanoTime());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsActivityNew.class);
		intent.putExtra("activityId", Contests.CONTEST);
		// recreate() destroys the activity and builds it again, as a rotation does; no "time"
		// extra is given here.
		final ActiveDetailsActivityNew details = Robolectric.buildActivity(ActiveDetailsActivityNew.class, intent)
				.setup().recreate().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return text(details, R.id.cancel).startsWith("剩余");
			}
		}));
		// The tabs Android saved come back through their no-argument constructors.
		for (final Fragment rebuilt : details.getSupportFragmentManager().getFragments()) {
			// After the rebuild the fragment manager holds the fragments Android restored as well
			// as the ones the new activity keeps in its fields; only those that differ from the
			// fields are the restored ones.
			if (rebuilt instanceof OpusRankFragment && rebuilt != details.rankFragment) {
				((OpusRankFragment) rebuilt).loadData();
			} else if (rebuilt instanceof OpusMyFragmenta && rebuilt != details.myFragment) {
				((OpusMyFragmenta) rebuilt).loadPhotos();
			} else {
				// Every other fragment is skipped without a wait.
				continue;
			}
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					// The first cell appears only if the restored fragment loaded works for the
					// contest the screen shows.
					return view(rebuilt, R.id.firstLayout).getVisibility() == View.VISIBLE;
				}
			}));
			if (rebuilt instanceof OpusRankFragment) {
				GridView grid = (GridView) view(rebuilt, R.id.mystaggere_gv);
				// Builds the first ranking cell; the test only needs this not to throw for a
				// restored fragment.
				grid.getAdapter().getView(0, null, grid);
			}
		}
	}

	@Test
	public void anotherMemberPraisesAWorkFromTheList() throws Exception {
		Members author = Contests.register("被赞的人");
		Photo work = Contests.enter(author, "雷峰夕照 " + System.nanoTime());
		// The fan signs in last, so the screen opens with the fan rather than the author as the
		// logged-in member.
		Members fan = Contests.signIn("点赞的人");
		ActiveDetailsActivityNew details = openContest();
		details.findViewById(R.id.latestOpus).performClick();
		final int at = waitForWork(details.latestFragment, R.id.mystaggere_gv, work);
		final GridView latest = (GridView) view(details.latestFragment, R.id.mystaggere_gv);

		View cell = latest.getAdapter().getView(at, null, latest);
		// prize_ll inside a cell is that work's praise button.
		cell.findViewById(R.id.prize_ll).performClick();
		assertTrue(waitFor(toastIs("赞成功！")));
		// The adapter's item is updated in place, and a freshly built cell shows the new count of
		// 1.
		assertEquals(1, ((Photo) latest.getAdapter().getItem(at)).getPraise());
		assertEquals("1", ((TextView) latest.getAdapter().getView(at, null, latest)
				.findViewById(R.id.activ_detail_prize_tv)).getText().toString());
		// The server records one praise of this work by the fan.
		assertEquals(1, MembersApi.getPraiseCount(work.getPhotoId(), fan.getId()));

		// A second praise by the same member is refused.
		latest.getAdapter().getView(at, null, latest).findViewById(R.id.prize_ll).performClick();
		// A second praise from the same member is refused, and the count stays at 1.
		assertTrue(waitFor(toastIs("您已经点过赞了,明天再来吧!")));
		assertEquals(1, ((Photo) latest.getAdapter().getItem(at)).getPraise());
	}

	@Test
	public void theMostPraisedWorkLeadsTheRanking() throws Exception {
		Members author = Contests.register("排第一");
		Photo work = Contests.enter(author, "三潭印月 " + System.nanoTime());
		Members one = Contests.register("赞一");
		Members two = Contests.register("赞二");
		// Two praises from two other members, recorded through the API; code 1 means each was
		// accepted.
		assertEquals(1, MembersApi.praiseOpus(work.getPhotoId(), author.getId(), Contests.CONTEST, one.getId()).getCode());
		assertEquals(1, MembersApi.praiseOpus(work.getPhotoId(), author.getId(), Contests.CONTEST, two.getId()).getCode());

		// A separate member views the ranking, so the praises come only from the two members
		// above.
		Contests.signIn("看排行");
		final ActiveDetailsActivityNew details = openContest();
		// nickname_tv and detail_prize_tv belong to the ranking's first cell.
		final TextView nickname = (TextView) view(details.rankFragment, R.id.nickname_tv);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return view(details.rankFragment, R.id.firstLayout).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("排第一", nickname.getText().toString());
		assertEquals("2", ((TextView) view(details.rankFragment, R.id.detail_prize_tv)).getText().toString());

		// Tapping the first cell's avatar opens that author's member page.
		view(details.rankFragment, R.id.user_photo_iv).performClick();
		Intent author2 = nextStarted(details);
		assertEquals(FrientDataActivity.class.getName(), author2.getComponent().getClassName());
		// The member page gets the id as a string extra "memberid".
		assertEquals(String.valueOf(author.getId()), author2.getStringExtra("memberid"));

		// Pulling up at the end asks the ranking for its next page.
		details.onFooterRefresh(details.pullToRefreshView);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// Either toast is accepted, because whether the ranking has a next page depends on
				// how many works other tests have added to contest 1.
				String toast = ShadowToast.getTextOfLatestToast();
				return "已经加载了全部的内容，不需要加载了".equals(toast) || "加载更多已完成".equals(toast);
			}
		}));
	}

	@Test
	public void searchFindsAWorkByItsIntro() throws Exception {
		Members author = Contests.register("被找到的人");
		// A unique search key, so exactly this work matches.
		String key = "平湖秋月" + System.nanoTime();
		Contests.enter(author, key + " 的湖面");
		Contests.signIn("找作品");
		final ActiveDetailsActivityNew details = openContest();
		details.findViewById(R.id.searchOpus).performClick();

		EditText box = (EditText) view(details.searchFragment, R.id.search_opus_et);
		box.setText(key);
		// The search runs when the search button is clicked, with whatever text the box holds.
		view(details.searchFragment, R.id.search_opus).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return view(details.searchFragment, R.id.firstLayout_search).getVisibility() == View.VISIBLE;
			}
		}));
		// textView1 in the first result shows the author's nickname.
		assertEquals("被找到的人", ((TextView) view(details.searchFragment, R.id.textView1)).getText().toString());

		// A key no work contains: the no-result view appears and the result row is hidden.
		box.setText("没有这样的作品" + System.nanoTime());
		view(details.searchFragment, R.id.search_opus).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return view(details.searchFragment, R.id.search_tv).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals(View.GONE, view(details.searchFragment, R.id.firstLayout_search).getVisibility());
	}

	@Test
	public void anEndedContestOpensOnItsPrizes() throws Exception {
		Contests.signIn("看结果");
		// Contest 4 is opened; the screen is checked once its status text has loaded.
		final ActiveDetailsActivityNew details = open(4, null);
		final TextView status = (TextView) details.findViewById(R.id.cancel);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "已结束".equals(status.getText().toString());
			}
		}));
		// Once ended, the ranking tab is hidden and the prize tab shown in its place.
		assertEquals(View.GONE, details.findViewById(R.id.imageView6).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.rankOpus).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.prizeOpus).getVisibility());
		assertNotNull(details.prizeFragment.getView());
		// The screen starts on the prize list: its fragment has a view and is visible.
		assertTrue(details.prizeFragment.isVisible());
	}

	@Test
	public void aRestoredPrizeListStillListsItsContestsPrizes() throws Exception {
		Members author = Contests.register("得奖的人");
		Photo work = Contests.enter(author, "断桥残雪 " + System.nanoTime());
		// One praise, so the contest has at least one work for the awards list.
		assertEquals(1, MembersApi.praiseOpus(work.getPhotoId(), author.getId(), Contests.CONTEST,
				Contests.register("投一票").getId()).getCode());
		// The count that page 1 of the awards list holds now; the restored fragment has to show
		// the same number.
		final int awarded = OpusApi.listOpusByUrl(String.valueOf(Contests.CONTEST), "listForAwardsOpus", 1).size();
		// With zero, the comparison below could hold even if the fragment showed no work.
		assertTrue(awarded > 0);
		Contests.signIn("重开");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsActivityNew.class);
		intent.putExtra("activityId", Contests.CONTEST);
		ActivityController<ActiveDetailsActivityNew> screen = Robolectric.buildActivity(ActiveDetailsActivityNew.class, intent).setup();

		// After a configuration change the system brings the fragments back through their empty
		// constructors.
		ActiveDetailsActivityNew details = screen.recreate().get();
		OpusPrizeFragment restored = null;
		for (Fragment f : details.getSupportFragmentManager().getFragments()) {
			// The restored prize fragment is the one that is not the activity's own field.
			if (f instanceof OpusPrizeFragment && f != details.prizeFragment) {
				restored = (OpusPrizeFragment) f;
			}
		}
		// Loading is started directly on the restored fragment, as on a fragment that has been
		// shown.
		restored.loadPhotos();
		final ListAdapter prizes = ((GridView) view(restored, R.id.mystaggere_gv)).getAdapter();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// Equal counts show the restored fragment still asks for the prizes of this
				// screen's contest.
				return prizes.getCount() == awarded;
			}
		}));
	}
}
