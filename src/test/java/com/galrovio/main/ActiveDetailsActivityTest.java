/*
 * Robolectric tests for ActiveDetailsActivity, which takes its activity id from the static
 * ActivityIdHolder instead of an Intent extra, so each test sets the holder before building the
 * screen. The first test checks the loaded texts and prize grid, the unfold and fold of the detail
 * block, the "all works" link, and the camera launched by the join button. The second takes a
 * photo while the screen is recreated and checks that the release screen gets the file.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.galrovio.AppTestCase;
import com.galrovio.photo.PhotographReleaseActivity;
import com.galrovio.photo.PhotosAllActivity;
import com.galrovio.utils.ActivityIdHolder;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * ActiveDetailsActivity (another version's company/activity page). It reads the activity id from
 * ActivityIdHolder, where MainLocal leaves it, and "timeid" from its Intent.
 */
public class ActiveDetailsActivityTest extends AppTestCase {

	@Test
	public void showsTheActivityItsPrizesAndLeadsToWorksAndJoining() throws Exception {
		Contests.signIn("看企业活动");
		// Set before building, because the Intent below carries no activity id.
		ActivityIdHolder.setActivityId(String.valueOf(Contests.CONTEST));
		Application app = RuntimeEnvironment.getApplication();
		final ActiveDetailsActivity page = Robolectric.buildActivity(ActiveDetailsActivity.class,
				new Intent(app, ActiveDetailsActivity.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The company name appears only once the activity's details have loaded, so the
				// other fields can be read afterwards.
				return "西湖文旅".equals(text(page, R.id.hd_textview4_3));
			}
		}));
		assertEquals("用镜头记录西湖的春天。", text(page, R.id.hd_textview1_2));
		assertEquals("每人可投多幅作品，需在西湖景区内拍摄。", text(page, R.id.hd_textview4_8));
		assertEquals("产品展示", text(page, R.id.hd_textview4_14));
		// One picture for each prize image the activity lists.
		assertEquals(3, ((GridView) page.findViewById(R.id.gv_activity_details)).getAdapter().getCount());

		View detail = page.findViewById(R.id.hd_relativelayout2_1);
		// The detail block starts folded; one button unfolds it and another folds it again.
		assertEquals(View.GONE, detail.getVisibility());
		page.findViewById(R.id.hd_zhankai1_1).performClick();
		assertEquals(View.VISIBLE, detail.getVisibility());
		page.findViewById(R.id.hd_shouqu2_1).performClick();
		assertEquals(View.GONE, detail.getVisibility());

		page.findViewById(R.id.hd_quanbu3_1).performClick();
		Intent all = nextStarted(page);
		assertEquals(PhotosAllActivity.class.getName(), all.getComponent().getClassName());
		// The id goes on as the string "1", which is Contests.CONTEST.
		assertEquals("1", all.getStringExtra("activityId"));

		// Joining starts the camera; the activity it joins is saved for the release screen.
		MediaScanProvider.install();
		// The join button starts the image capture for a result with request code 300.
		page.findViewById(R.id.hd_button2).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(300, camera.requestCode);
		// The joined activity's id is saved in AppPreferences before the camera returns, so the
		// release screen can read it.
		assertEquals("1", AppPreferences.getActivityId(page));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheReleaseScreen() throws Exception {
		Contests.signIn("转屏参加活动");
		ActivityIdHolder.setActivityId(String.valueOf(Contests.CONTEST));
		ActivityController<ActiveDetailsActivity> controller = Robolectric.buildActivity(ActiveDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsActivity.class)).setup();
		// photoAcrossRecreation clicks the join button, writes the photo where the camera was told
		// to, recreates the screen and delivers RESULT_OK to the new instance.
		File photo = Contests.photoAcrossRecreation(controller, R.id.hd_button2);
		Intent release = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(PhotographReleaseActivity.class.getName(), release.getComponent().getClassName());
		// The recreated screen still knows the photo's path and passes it as the "url" extra.
		assertEquals(photo.getAbsolutePath(), release.getStringExtra("url"));
	}
}
