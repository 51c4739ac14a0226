/*
 * Robolectric tests for the member's works screen, opened with no extras. The tests check that the
 * works are listed newest first and open their details, and that a member with none gets a notice.
 * They also check that a camera shot, including one taken while the screen was recreated, leads to
 * the release screen, with the photo's path stored in preferences.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.photo.PhotographReleaseActivity;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class InfoDongTaiActivityTest extends AppTestCase {

	/** My works as PersonalCentre's row opens them (no extras). */
	static InfoDongTaiActivity openWorks() {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(InfoDongTaiActivity.class, new Intent(app, InfoDongTaiActivity.class))
				.setup().get();
	}

	@Test
	public void listsTheMembersWorksAndOpensOne() throws Exception {
		Members me = Contests.signIn("有两件作品");
		Contests.enter(me, "第一件");
		Contests.enter(me, "第二件");
		final InfoDongTaiActivity works = openWorks();
		final ListView list = (ListView) works.findViewById(R.id.my_trends_listview1);
		// Works load asynchronously, so the row count is polled.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		}));
		// The header shows the signed-in member's nickname.
		assertEquals("有两件作品", text(works, R.id.maincenter__textview));
		View latest = list.getAdapter().getView(0, null, list);
		// Row 0 is the work entered last, so the list puts the newest first.
		assertEquals("第二件", text(latest, R.id.infodongdai_item_TextView2));

		list.performItemClick(latest, 0, 0);
		Intent open = nextStarted(works);
		assertEquals(OpusDetailActivity.class.getName(), open.getComponent().getClassName());
		// The details intent carries the member id and a positive photo id as int extras.
		assertEquals(me.getId(), open.getIntExtra("memberid", 0));
		assertTrue(open.getIntExtra("photoid", 0) > 0);
	}

	@Test
	public void aMemberWithoutWorksIsToldSo() throws Exception {
		Contests.signIn("没有作品");
		final InfoDongTaiActivity works = openWorks();
		assertTrue(waitFor(toastIs("尚未发表任何动态")));
		// The notice comes with an empty list, not with stale rows.
		assertEquals(0, ((ListView) works.findViewById(R.id.my_trends_listview1)).getAdapter().getCount());
	}

	@Test
	public void aCameraShotGoesToTheReleaseScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn("拍一张");
		// The test gives the device a camera and mounted external storage before the tap.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanProvider.install();
		InfoDongTaiActivity works = openWorks();
		works.findViewById(R.id.my_trends_button2).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(works).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera writes the picture where it was told to.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = Contests.photo(new File(output.getPath()));
		// The result intent is empty, so the screen must find the photo by the path it chose, not
		// by the result's data.
		shadowOf(works).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

		ShadowActivity.IntentForResult release = shadowOf(works).getNextStartedActivityForResult();
		assertEquals(PhotographReleaseActivity.class.getName(), release.intent.getComponent().getClassName());
		// The photo's absolute path is stored in preferences for the release screen to read.
		assertEquals(photo.getAbsolutePath(), AppPreferences.getActivityPhotoURL(app));
	}

	@Test
	public void aCameraShotTakenWhileTheScreenWasRecreatedGoesToTheReleaseScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn("转屏拍一张");
		ActivityController<InfoDongTaiActivity> controller = Robolectric.buildActivity(InfoDongTaiActivity.class,
				new Intent(app, InfoDongTaiActivity.class)).setup();
		// The helper takes the shot across a recreation of the activity, and controller.get() then
		// returns the current instance that must react.
		File photo = Contests.photoAcrossRecreation(controller, R.id.my_trends_button2);
		Intent release = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(PhotographReleaseActivity.class.getName(), release.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), AppPreferences.getActivityPhotoURL(app));
	}
}
