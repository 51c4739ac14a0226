/*
 * Robolectric tests of the photo release screen, driven the way the camera flow reaches it: open()
 * stores a photo's path in the preferences and builds the activity through setup(). The first test
 * signs a member in and waits for the contest gallery to fill. It then picks the contest with id
 * CONTEST and types an intro. Its first publish tap must first bind a phone, and its second
 * publishes; the server's list of the member's entries confirms the result. The second test shows
 * that a freshly registered member gets a hint fragment, which one tap removes.
 */
package com.galrovio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;

import com.galrovio.AppTestCase;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Activities;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.main.Contests;
import com.galrovio.main.InfoDongTaiActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class PhotographReleaseActivityTest extends AppTestCase {

	/** The screen as InfoDongTaiActivity opens it after the camera: the photo's path in the preferences. */
	static PhotographReleaseActivity open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File photo = Contests.photo();
		// The intent below carries no extra, so the photo reaches the screen only through this
		// preference.
		AppPreferences.setActivityPhotoURL(app, photo.getAbsolutePath());
		return Robolectric.buildActivity(PhotographReleaseActivity.class, new Intent(app, PhotographReleaseActivity.class))
				.setup().get();
	}

	@Test
	public void bindsAPhoneFirstThenPublishesIntoTheChosenContest() throws Exception {
		final Members me = Contests.signIn("拍了就发");
		Contests.locatedInHangzhou();
		final PhotographReleaseActivity release = open();
		final Gallery contests = (Gallery) release.findViewById(R.id.photograph_gallery1);
		// The contest list is polled for, not read right after setup, and the test fails here if
		// the gallery stays empty.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return contests.getAdapter().getCount() > 0;
			}
		}));
		// chosen stays -1 when no item has the CONTEST id; if several match, the last one wins.
		int chosen = -1;
		for (int i = 0; i < contests.getAdapter().getCount(); i++) {
			if (((Activities) contests.getAdapter().getItem(i)).getActivityId() == Contests.CONTEST) {
				chosen = i;
			}
		}
		contests.setSelection(chosen);
		// Idling the main looper runs what setSelection queued before the intro is typed and the
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		// nanoTime makes the intro differ between runs, so the final check on the server's list
		// matches this run's entry.
		String intro = "刚拍的保俶塔 " + System.nanoTime();
		((EditText) release.findViewById(R.id.photograph_edittext1)).setText(intro);

		// The member has no phone: the first tap asks for one.
		release.findViewById(R.id.photograph_button).performClick();
		assertTrue(release.bindPopupWindow.isShowing());
		String t = String.valueOf(System.nanoTime());
		// "139" plus the last 8 digits of nanoTime gives an 11-digit number: for t ending in
		// 12345678 the phone is 13912345678, and it differs between runs.
		String phone = "139" + t.substring(t.length() - 8);
		release.contentEdit.setText(phone);
		release.backButton.performClick();
		assertTrue(waitFor(toastIs("绑定成功！")));
		assertFalse(release.bindPopupWindow.isShowing());
		// A successful bind also updates the member kept in the preferences, not just the server.
		assertEquals(phone, AppPreferences.getMembers(release).getTelphone());

		// With a phone now bound, the same tap publishes instead of opening the bind popup.
		release.findViewById(R.id.photograph_button).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return release.isFinishing();
			}
		}));
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(InfoDongTaiActivity.class.getName(), nextStarted(release).getComponent().getClassName());
		// Reads page 1 of the member's entries in CONTEST back from the server. Exactly one entry,
		// carrying the typed intro, must be there.
		List<Photo> mine = OpusApi.listOpusForMember(String.valueOf(Contests.CONTEST), "listForMyOpus", 1, me.getId());
		assertEquals(1, mine.size());
		assertEquals(intro, mine.get(0).getIntro());
	}

	@Test
	public void theFirstVisitShowsAHintThatCloses() throws Exception {
		Members me = Contests.register("第一次发照片");
		// The new member becomes the current one in the preferences before the screen opens.
		AppPreferences.saveMembers(RuntimeEnvironment.getApplication(), me);
		Contests.locatedInHangzhou();
		final PhotographReleaseActivity release = open();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return release.hintFragment != null && release.hintFragment.isAdded();
			}
		}));
		assertNotNull(release.findViewById(R.id.IKnowImagePhotograph));
		// Once shown, the hint is recorded in the open state.
		assertTrue(AppPreferences.getOpenState(release).getSelecteActivityState());

		release.findViewById(R.id.IKnowImagePhotograph).performClick();
		// The removal runs only when the main looper is idled, so isAdded is checked after this.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(release.hintFragment.isAdded());
	}
}
