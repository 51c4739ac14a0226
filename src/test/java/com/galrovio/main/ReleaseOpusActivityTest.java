/*
 * Covers entering a photo contest: from the contest details, the camera's picture goes to
 * ReleaseOpusActivity, which uploads the work with an intro and the member's city or area, and the
 * details screen then shows it under its latest and mine tabs. A second test opens the upload
 * agreement and checks the two refusals, no agreement and no place; the second sends the member
 * through PersonalInfoTest's area pickers, after which a retry succeeds. Works are read back from
 * the server with OpusApi.listOpusForMember.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.OpusApi;
import com.galrovio.area.SelectProvinceActivity;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.member.UploadAgreement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class ReleaseOpusActivityTest extends AppTestCase {

	/**
	 * From a contest's details: the enter button, "拍照", the camera's picture; returns the intent
	 * the details screen sends to ReleaseOpusActivity.
	 */
	static Intent takePhotoFor(final ActiveDetailsActivityNew details) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanProvider.install();
		// The enter button opens a menu popup, whose btn_cance2 is the camera choice.
		details.findViewById(R.id.imageView6).performClick();
		details.menuPopup.getContentView().findViewById(R.id.btn_cance2).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The request codes 300 and 1000 are pinned as the details screen uses them.
		assertEquals(300, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Contests.photo(new File(output.getPath()));
		// The camera's result carries no data; the details screen uses the output path it chose
		// itself, which it then passes on as "path".
		shadowOf(details).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult release = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(ReleaseOpusActivity.class.getName(), release.intent.getComponent().getClassName());
		assertEquals(1000, release.requestCode);
		assertEquals(output.getPath(), release.intent.getStringExtra("path"));
		return release.intent;
	}

	@Test
	public void entersTheContestWithAPhoto() throws Exception {
		Members me = Contests.signIn("参赛者");
		Contests.locatedInHangzhou();
		ActiveDetailsActivityNew details = ActiveDetailsActivityNewTest.openContest();
		Intent enter = takePhotoFor(details);
		assertEquals(Contests.CONTEST, enter.getIntExtra("activityId", 0));

		final ReleaseOpusActivity release = Robolectric.buildActivity(ReleaseOpusActivity.class, enter).setup().get();
		// nanoTime makes the intro unique on the shared server across runs.
		String intro = "断桥残雪 " + System.nanoTime();
		((EditText) release.findViewById(R.id.public_talk_et)).setText(intro);
		// This click submits the work.
		release.findViewById(R.id.delete).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return release.isFinishing();
			}
		}));
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// The screen ends with result code 1000, which is handed back to the details screen
		// further down.
		assertEquals(1000, shadowOf(release).getResultCode());
		// Besides finishing, publishing also opens InfoDongTaiActivity.
		assertEquals(InfoDongTaiActivity.class.getName(), nextStarted(release).getComponent().getClassName());

		List<Photo> mine = OpusApi.listOpusForMember(String.valueOf(Contests.CONTEST), "listForMyOpus", 1, me.getId());
		// The member has exactly one work in this contest, the one just uploaded.
		assertEquals(1, mine.size());
		assertEquals(intro, mine.get(0).getIntro());
		assertEquals("杭州市", mine.get(0).getCity());
		// Back on the details screen, the new work shows under Latest and Mine.
		shadowOf(details).receiveResult(enter, 1000, null);
		details.findViewById(R.id.latestOpus).performClick();
		Photo work = mine.get(0);
		// The new work is expected at index 0 of the latest tab's grid.
		assertEquals(0, ActiveDetailsActivityNewTest.waitForWork(details.latestFragment, R.id.mystaggere_gv, work));
		details.findViewById(R.id.myOpus).performClick();
		final View first = ActiveDetailsActivityNewTest.view(details.myFragment, R.id.firstLayout);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return first.getVisibility() == View.VISIBLE;
			}
		}));
		first.performClick();
		assertEquals(work.getPhotoId(), nextStarted(details).getIntExtra("photoid", 0));
		// The fragment count is pinned at 5 after both tabs have been visited.
		assertEquals(5, details.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void enteringNeedsTheAgreementAndAPlace() throws Exception {
		Members me = Contests.signIn("还没定位");
		final Intent enter = new Intent(RuntimeEnvironment.getApplication(), ReleaseOpusActivity.class);
		// The release screen is built here from a hand-made intent with a photo path and the
		// contest id, with no details screen.
		enter.putExtra("path", Contests.photo().getAbsolutePath());
		enter.putExtra("activityId", Contests.CONTEST);
		ReleaseOpusActivity release = Robolectric.buildActivity(ReleaseOpusActivity.class, enter).setup().get();

		release.findViewById(R.id.tv_shangchuang).performClick();
		Intent agreement = nextStarted(release);
		assertEquals(UploadAgreement.class.getName(), agreement.getComponent().getClassName());
		UploadAgreement page = Robolectric.buildActivity(UploadAgreement.class, agreement).setup().get();
		// The agreement page loads a bundled asset into its WebView.
		assertEquals("file:///android_asset/base.html",
				shadowOf((WebView) page.findViewById(R.id.upload_webview)).getLastLoadedUrl());
		page.findViewById(R.id.retrunLayout).performClick();
		assertTrue(page.isFinishing());

		// With the agreement unchecked, the submit is refused before any check of place.
		release.agreeCheckBox.setChecked(false);
		release.findViewById(R.id.delete).performClick();
		assertEquals("您还没有同意上传协议！", ShadowToast.getTextOfLatestToast());

		// No location and no address: the member is asked to set an area first.
		release.agreeCheckBox.setChecked(true);
		release.findViewById(R.id.delete).performClick();
		// With no location and no area, a dialog asks for an area and the screen stays open.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertFalse(release.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog's click.
		shadowOf(Looper.getMainLooper()).idle();
		Intent area = nextStarted(release);
		assertEquals(SelectProvinceActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("activityArea", area.getStringExtra("flag"));
		assertTrue(release.isFinishing());
		// The refused entry uploaded nothing: the server's list for this member is null, not
		// empty.
		assertNull(OpusApi.listOpusForMember(String.valueOf(Contests.CONTEST), "listForMyOpus", 1, me.getId()));

		// Once the area is chosen, entering again uploads the work there.
		PersonalInfoTest.pickArea(area, "上海市", "上海市", "徐汇区");
		// A new screen built from the same intent now finds the area pickArea saved, and its
		// submit goes through.
		final ReleaseOpusActivity again = Robolectric.buildActivity(ReleaseOpusActivity.class, enter).setup().get();
		again.findViewById(R.id.delete).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return again.isFinishing();
			}
		}));
		List<Photo> mine = OpusApi.listOpusForMember(String.valueOf(Contests.CONTEST), "listForMyOpus", 1, me.getId());
		assertEquals("徐汇区", mine.get(0).getArea());
	}
}
