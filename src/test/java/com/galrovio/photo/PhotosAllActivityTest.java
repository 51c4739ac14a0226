/*
 * Robolectric tests of the grid of a contest's photos, opened with the contest id as a String
 * extra. The first test enters two photos and waits for the grid's list to hold them, newest
 * first. Tapping a cell must start the details screen with int extras. After a praise is made on
 * the server, coming back from details must raise the cell's praise count. The second test shows
 * that a photo taken while the screen was recreated is forwarded to the release screen as its
 * "url" extra.
 */
package com.galrovio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.main.Contests;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** PhotosAllActivity, an older version's screen, opened with the activity id ActiveDetails sends. */
public class PhotosAllActivityTest extends AppTestCase {

	@Test
	public void listsTheActivitysPhotosOpensOneAndTakesItsNewCountsBack() throws Exception {
		Members author = Contests.register("作者戊");
		Photo older = Contests.enter(author, "外白渡桥 " + System.nanoTime());
		// Entered after older, so it must be listed first.
		final Photo newer = Contests.enter(author, "东方明珠 " + System.nanoTime());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosAllActivity.class);
		// The contest id goes in as a String here, while the details screen is sent it as an int.
		intent.putExtra("activityId", String.valueOf(Contests.CONTEST));
		final PhotosAllActivity all = Robolectric.buildActivity(PhotosAllActivity.class, intent)
				.setup().get();
		// Waits for at least the two new entries; the list fills after setup, not during it.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return all.photos.size() > 1;
			}
		}));
		GridView grid = (GridView) all.findViewById(R.id.all_photos_gridView);
		ListAdapter adapter = grid.getAdapter();
		// The grid's adapter shows exactly the activity's photos list.
		assertEquals(all.photos.size(), adapter.getCount());
		// Newest first.
		assertEquals(newer.getIntro(), all.photos.get(0).getIntro());
		assertEquals(older.getIntro(), all.photos.get(1).getIntro());

		// A tap on the first photo opens it, with what PhotoDetailsActivity reads.
		adapter.getView(0, null, grid).findViewById(R.id.photo).performClick();
		Intent open = nextStarted(all);
		assertEquals(PhotoDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newer.getPhotoId(), open.getIntExtra("photoid", 0));
		assertEquals(author.getId(), open.getIntExtra("memberid", 0));
		assertEquals(Contests.CONTEST, open.getIntExtra("activityid", 0));
		// The default of -1 tells a missing position apart from the tapped index 0.
		assertEquals(0, open.getIntExtra("position", -1));
		assertEquals("PhotosAllActivity", open.getStringExtra("flag"));

		// Someone praises it meanwhile; the details screen shows it and hands the count back.
		Members fan = Contests.register("粉丝己");
		// The praise is made straight on the server, so the grid's copy still shows the old count.
		assertEquals(1, MembersApi.praiseOpus(newer.getPhotoId(), author.getId(), Contests.CONTEST, fan.getId()).getCode());
		final PhotoDetailsActivity details = PhotoDetailsActivityTest.open(fan, newer);
		// Leaving the details screen is what hands the new count back to the grid.
		details.onBackPressed();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The new entry starts with no praise and reaches 1 only after the count comes
				// back.
				return all.photos.get(0).getPraise() == 1;
			}
		}));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheReleaseScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosAllActivity.class);
		intent.putExtra("activityId", String.valueOf(Contests.CONTEST));
		ActivityController<PhotosAllActivity> controller = Robolectric.buildActivity(PhotosAllActivity.class, intent).setup();
		File photo = Contests.photoAcrossRecreation(controller, R.id.all_photos_button2);
		// The release screen must be started for a result, not with a plain start.
		Intent release = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(PhotographReleaseActivity.class.getName(), release.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), release.getStringExtra("url"));
	}
}
