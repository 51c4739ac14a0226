package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galrovio.api.MembersApi;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.base.Photo;
import com.galrovio.utils.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Members, locations and works for the tests, made through the app's own classes. Seeded contest
 * 1 (西湖春色摄影赛, Hangzhou, running) is the one the tests enter.
 */
public final class Contests {

	public static final int CONTEST = 1;
	public static final String CONTEST_NAME = "西湖春色摄影赛";

	private Contests() {
	}

	/** A new member (no phone), registered and logged in as the app stores a login. */
	public static Members signIn(String nickName) {
		Members m = register(nickName);
		signIn(m);
		return m;
	}

	/** A seeded member (alice, bob, carol), logged in as the app stores a login. */
	public static Members signIn(String name, String password) {
		Members m = MembersApi.login(name, password, "1.0");
		assertNotNull(m);
		signIn(m);
		return m;
	}

	/** Stores this member as the logged-in one and marks the first-run hints seen. */
	public static void signIn(Members m) {
		AppPreferences.saveMembers(RuntimeEnvironment.getApplication(), m);
		markHintsSeen();
	}

	/** Marks every first-run hint seen, the way the screens store it. */
	public static void markHintsSeen() {
		OpenState state = new OpenState();
		state.setActivityDetailsState(true);
		state.setInviterState(true);
		state.setLoginState(true);
		state.setMainFrameState(true);
		state.setPeronalCenterState(true);
		state.setPeronalInfoState(true);
		state.setSelecteActivityState(true);
		AppPreferences.saveOpenState(RuntimeEnvironment.getApplication(), state);
	}

	/** A new member, registered and logged in through MembersApi (not stored). */
	public static Members register(String nickName) {
		String t = String.valueOf(System.nanoTime());
		String name = "c" + t.substring(t.length() - 9);
		assertEquals(9, MembersApi.register(name, nickName, "pw" + name, "1.0").getCode());
		Members m = MembersApi.login(name, "pw" + name, "1.0");
		assertNotNull(m);
		return m;
	}

	/** The password register gave this member. */
	public static String password(Members m) {
		return "pw" + m.getName();
	}

	/** The fix the location service stores (MyApplication's location listener). */
	public static void locatedInHangzhou() {
		Application app = RuntimeEnvironment.getApplication();
		AppPreferences.setProvince(app, "浙江省");
		AppPreferences.setCityName(app, "杭州市");
		AppPreferences.setArea(app, "西湖区");
	}

	/** A small JPEG, as the camera or the gallery would leave it. */
	public static File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * The camera through the screen's own button, with the phone turned while it is open: the
	 * camera writes its photo where it was asked to, then the screen is made anew and gets the
	 * camera's result. Returns the photo.
	 */
	public static File photoAcrossRecreation(ActivityController<? extends Activity> screen, int cameraButton)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanProvider.install();
		screen.get().findViewById(cameraButton).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		File photo = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen.recreate().get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		return photo;
	}

	/** A small JPEG in a new temporary file. */
	public static File photo() throws Exception {
		return photo(File.createTempFile("photo", ".jpg"));
	}

	/**
	 * Enters a photo with this intro, taken in Hangzhou, into the contest and returns the work as
	 * Latest lists it.
	 */
	public static Photo enter(Members author, String intro) throws Exception {
		assertEquals(1, OpusApi.releaseOpus(String.valueOf(CONTEST), String.valueOf(author.getId()), intro,
				new File[] { photo() }, "浙江省", "杭州市", "西湖区").getCode());
		List<Photo> latest = OpusApi.listOpusByUrl(String.valueOf(CONTEST), "listForLatestOpus", 1);
		for (Photo p : latest) {
			if (intro.equals(p.getIntro())) {
				return p;
			}
		}
		throw new AssertionError("work not listed: " + intro);
	}
}
