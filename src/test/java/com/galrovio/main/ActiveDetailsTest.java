/*
 * Robolectric tests for ActiveDetails, opened with the activity id as a string extra. The tests
 * wait for the loaded company name, then check the texts, the folding introduction, liking and
 * unliking against ActivityApi, and the "show all" link. They also cover a page with no stored
 * login, the first-visit hint, which is shown once and recorded in the open state, and a photo
 * taken across a recreation that reaches the release screen.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrovio.AppTestCase;
import com.galrovio.api.ActivityApi;
import com.galrovio.base.Members;
import com.galrovio.photo.PhotographReleaseActivity;
import com.galrovio.photo.PhotosAllActivity;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * ActiveDetails (another version's activity page hosting ActiveDetailsFragment), started as MainAll
 * starts it: the activity id as the string extra "activityId".
 */
public class ActiveDetailsTest extends AppTestCase {

	/**
	 * Builds and resumes the page with the id as a string extra, as the tests elsewhere do for
	 * this screen.
	 */
	static ActiveDetails open(String activityId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ActiveDetails.class);
		intent.putExtra("activityId", activityId);
		return Robolectric.buildActivity(ActiveDetails.class, intent).setup().get();
	}

	@Test
	public void showsTheActivityAndLikesAndUnlikesIt() throws Exception {
		final Members me = Contests.signIn("看活动详情");
		final String id = String.valueOf(Contests.CONTEST);
		// The like count is read from the server before opening, so each check below compares
		// against that start value.
		final int likes = ActivityApi.getLikeCount(id);
		final ActiveDetails details = open(id);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The like label begins with the count and a space, so a prefix check avoids
				// relying on the text after it.
				return "企业:西湖文旅".equals(text(details, R.id.tv_details_companyname))
						&& text(details, R.id.tv_activity_likenum).startsWith(likes + " ");
			}
		}));
		assertEquals("用镜头记录西湖的春天。", text(details, R.id.tv_active_details_introduce_1));
		assertEquals("3张", text(details, R.id.tv_active_product_num));

		// The folded introduction unfolds and folds again.
		details.findViewById(R.id.ll_details_close).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_details_open).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.ll_details_close).getVisibility());
		details.findViewById(R.id.ll_details_open).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_details_close).getVisibility());

		// The first click likes the activity: the label and the server count both go up by one.
		details.findViewById(R.id.ll_active_details_like).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return text(details, R.id.tv_activity_likenum).startsWith((likes + 1) + " ");
			}
		}));
		assertTrue(ActivityApi.isLiked(id, me.getId()));
		assertEquals(likes + 1, ActivityApi.getLikeCount(id));

		// A second click takes the like back: the label returns to the start value and the server
		// no longer reports a like.
		details.findViewById(R.id.ll_active_details_like).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return text(details, R.id.tv_activity_likenum).startsWith(likes + " ");
			}
		}));
		assertFalse(ActivityApi.isLiked(id, me.getId()));

		details.findViewById(R.id.btn_showall_photo).performClick();
		Intent all = nextStarted(details);
		assertEquals(PhotosAllActivity.class.getName(), all.getComponent().getClassName());
		// The all-works screen gets the same string id the page was opened with.
		assertEquals(id, all.getStringExtra("activityId"));
	}

	@Test
	public void showsTheActivityWithNoMemberSignedIn() throws Exception {
		// No login is stored, and the page still loads the activity's details.
		AppPreferences.clearMembers(RuntimeEnvironment.getApplication());
		final ActiveDetails details = open(String.valueOf(Contests.CONTEST));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "企业:西湖文旅".equals(text(details, R.id.tv_details_companyname));
			}
		}));
	}

	@Test
	public void theFirstVisitShowsTheHintOnce() throws Exception {
		Members me = Contests.register("第一次看活动");
		// Stored without Contests.signIn, which would also mark every hint as seen; the
		// first-visit hint therefore still counts as unseen.
		AppPreferences.saveMembers(RuntimeEnvironment.getApplication(), me);
		final ActiveDetails details = open(String.valueOf(Contests.CONTEST));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.findViewById(R.id.IKnowImageActivityDetails) != null;
			}
		}));
		// Showing the hint records it in the open state, which is what stops it on the next visit.
		assertTrue(AppPreferences.getOpenState(details).getActivityDetailsState());

		// "Show all" on the hint closes it and opens every work of the activity.
		details.findViewById(R.id.btn_showall_photo2).performClick();
		// The hint's "show all" button removes the hint and opens the all-works screen.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.findViewById(R.id.IKnowImageActivityDetails) == null;
			}
		}));
		Intent all = nextStarted(details);
		assertNotNull(all);
		assertEquals(PhotosAllActivity.class.getName(), all.getComponent().getClassName());

		// A second visit, now that the open state records the hint as seen.
		final ActiveDetails again = open(String.valueOf(Contests.CONTEST));
		// The page's loading ends within this test; the hint would come 500 ms after opening.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "企业:西湖文旅".equals(text(again, R.id.tv_details_companyname));
			}
		}));
		// Moving the main looper 700 ms ahead passes the 500 ms delay, so a hint scheduled on
		// opening would already have been added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNull(again.findViewById(R.id.IKnowImageActivityDetails));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheReleaseScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn("转屏拍活动");
		Intent intent = new Intent(app, ActiveDetails.class);
		intent.putExtra("activityId", String.valueOf(Contests.CONTEST));
		ActivityController<ActiveDetails> controller = Robolectric.buildActivity(ActiveDetails.class, intent).setup();
		// The camera button on this page is R.id.btn_takePhoto_active_derails; the helper clicks
		// it, recreates the page and returns the photo written for it.
		File photo = Contests.photoAcrossRecreation(controller, R.id.btn_takePhoto_active_derails);
		Intent release = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(PhotographReleaseActivity.class.getName(), release.getComponent().getClassName());
		// The recreated page sends the photo's path as the "url" extra to the release screen.
		assertEquals(photo.getAbsolutePath(), release.getStringExtra("url"));
	}
}
