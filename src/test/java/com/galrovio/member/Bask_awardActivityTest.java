/*
 * Covers the prize show-off screen. The first test uses a coupon through the api, then reaches the
 * screen from the coupon history's button, which starts it for a result. It checks that a post
 * with no photo is refused, adds two camera photos and posts. It then checks the result returned
 * to the coupon list, the coupon's new state and the award room that opens next. The second test
 * checks that a camera photo is still added when the screen is rebuilt while the camera is open.
 * The takePhoto helper drives the add cell, popup and camera for both.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.CouponApi;
import com.galrovio.base.Bask_award;
import com.galrovio.base.Coupon;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.MediaScanProvider;
import com.galrovio.main.R;
import com.galrovio.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class Bask_awardActivityTest extends AppTestCase {

	@Test
	public void postsAPrizeShowWithTwoPhotosThatAppearsInTheAwardRoom() throws Exception {
		// The phone has an SD card and a media scanner (the camera intent's file goes through it).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera intent's output file goes through the media scanner, so the provider must be
		// installed before any photo is taken.
		MediaScanProvider.install();
		Members bob = Contests.signIn("bob", "bob123");
		// The coupon is used through the api before any screen opens, so the history tab has a
		// used coupon whose show-off button can be pressed. The test expects result code 2.
		assertEquals(2, CouponApi.useCoupon(bob.getId(), 3, "BK7788").getCode());

		// From the coupon history, the used coupon's button opens the show-off screen.
		final DollerActivity doller = Robolectric.buildActivity(DollerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DollerActivity.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// nothing left to use
				return doller.findViewById(R.id.linearLayout3).getVisibility() == View.VISIBLE;
			}
		}));
		DollerActivityTest.switchToHistory(doller);
		// The index is found in the history list. It is reused after the result comes back, so
		// that list's order must stay the same in between.
		final int index = DollerActivityTest.indexOf(doller.coupons, "书店代金券");
		DollerActivityTest.row(doller, index).findViewById(R.id.dollar_bt2).performClick();
		// The screen was started for a result. Its intent is kept so it can build the show-off
		// screen and later hand the result back to the coupon list.
		ShadowActivity.IntentForResult asked = shadowOf(doller).getNextStartedActivityForResult();
		assertEquals(Bask_awardActivity.class.getName(), asked.intent.getComponent().getClassName());

		final Bask_awardActivity bask = Robolectric.buildActivity(Bask_awardActivity.class, asked.intent)
				.setup().get();
		EditText text = (EditText) bask.findViewById(R.id.bask_et);
		// The show-off screen opens with text that already names the coupon.
		assertTrue(text.getText().toString().contains("书店代金券"));
		text.setText("书店代金券用上了，买了两本摄影书");

		// Without a photo nothing is sent.
		bask.findViewById(R.id.award_button2).performClick();
		// The toast is read at once, with no wait, so the refusal comes before anything
		// asynchronous.
		assertEquals("亲，晒奖得传图片哦！", ShadowToast.getTextOfLatestToast());

		takePhoto(bask);
		takePhoto(bask);
		assertEquals(2, bask.imagePaths.size());
		// Three cells means the two photos plus the add cell, which takePhoto finds in the last
		// position.
		assertEquals(3, ((GridView) bask.findViewById(R.id.photo_wall)).getAdapter().getCount());

		bask.findViewById(R.id.award_button2).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return bask.isFinishing();
			}
		}));
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		// The coupon list gets its result: the coupon is now shown off, its buttons gone.
		assertEquals(200, shadowOf(bask).getResultCode());
		shadowOf(doller).receiveResult(asked.intent, 200, null);
		assertEquals(View.GONE, DollerActivityTest.row(doller, index).findViewById(R.id.doller_rel)
				.getVisibility());
		// Only the first coupon in listAllCoupons is checked, so this test expects the shown-off
		// coupon to come first.
		Coupon shown = CouponApi.listAllCoupons(bob.getId()).get(0);
		assertEquals(2, shown.getState());

		// The award room opens with the new show first, with both photos.
		Intent next = nextStarted(bask);
		assertEquals(AwardRoomActivity.class.getName(), next.getComponent().getClassName());
		final AwardRoomActivity room = Robolectric.buildActivity(AwardRoomActivity.class, next).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return room.awards != null && room.awards.size() > 0;
			}
		}));
		Bask_award latest = room.awards.get(0);
		assertEquals("老鲍", latest.getMembername());
		// The image field holds every photo URL in one string, and splitUrls must find two.
		assertEquals(2, UrlUtils.splitUrls(latest.getImage()).size());
		ListView list = (ListView) room.findViewById(R.id.listView);
		// As in the award room's own test, adapter position 1 holds the newest show,
		// awards.get(0).
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("书店代金券用上了，买了两本摄影书",
				text(row, R.id.awardroom_content));
		assertEquals("冬日暖阳", text(row, R.id.awardroom_Textview5));
		assertEquals(2, ((GridView) row.findViewById(R.id.listview_item_gridview)).getAdapter().getCount());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanProvider.install();
		Contests.signIn("bob", "bob123");
		ActivityController<Bask_awardActivity> controller = Robolectric.buildActivity(
				Bask_awardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Bask_awardActivity.class)).setup();
		Bask_awardActivity bask = controller.get();
		GridView grid = (GridView) bask.findViewById(R.id.photo_wall);
		// With no photos yet, cell 0 is the add cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo).performClick();
		bask.popupWindow.getContentView().findViewById(R.id.take_phhoto_camera).performClick();
		Uri output = shadowOf(bask).getNextStartedActivityForResult().intent
				.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written to the camera's output path before the recreation, as a camera
		// would while the screen is gone.
		Contests.photo(new File(output.getPath()));

		// The phone is turned while the camera is open, so the screen is made anew.
		bask = controller.recreate().get();
		// The new instance is called directly with request code 300 and a null data intent. The
		// path it adds can only be the one asked of the camera before recreation.
		bask.onActivityResult(300, Activity.RESULT_OK, null);
		assertEquals(1, bask.imagePaths.size());
		assertEquals(output.getPath(), bask.imagePaths.get(0));
	}

	/** The add cell -> popup -> camera; the camera writes a photo where it was asked to. */
	private static void takePhoto(Bask_awardActivity bask) throws Exception {
		GridView grid = (GridView) bask.findViewById(R.id.photo_wall);
		// The add cell always follows the photos already taken, so it is the last one.
		int last = grid.getAdapter().getCount() - 1;
		grid.getAdapter().getView(last, null, grid).findViewById(R.id.photo).performClick();
		bask.popupWindow.getContentView().findViewById(R.id.take_phhoto_camera).performClick();
		// Only the screen's next for-result start is taken, and it must be the image-capture
		// action with an output URI.
		ShadowActivity.IntentForResult camera = shadowOf(bask).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Contests.photo(new File(output.getPath()));
		// receiveResult delivers the result through the shadow with the request code the screen
		// itself used.
		shadowOf(bask).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The popup has closed and the screen is no longer dimmed.
		assertFalse(bask.popupWindow.isShowing());
		// A delta of 0 demands exactly 1.0, the undimmed alpha.
		assertEquals(1f, bask.getWindow().getAttributes().alpha, 0f);
	}
}
