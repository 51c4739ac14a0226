/*
 * Drives the topic publishing screen: adding photos from the camera and the gallery through the
 * grid's last cell, publishing and seeing the topic at the top of the hot-talk feed, keeping a
 * camera photo across recreation, and refusing empty posts or sending visitors to log in. A camera
 * shot is faked by writing an image to the uri the screen put in EXTRA_OUTPUT; a gallery pick is a
 * uri from MediaScanProvider; both come back through receiveResult. Before using the camera, tests
 * mount external storage, install MediaScanProvider and declare the camera feature.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.base.TopicView;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PublisTalkActivityTest extends AppTestCase {

	/** Taps the grid's last cell (add a photo) and the chooser's button of this label. */
	static Intent choose(PublisTalkActivity publish, String label) {
		GridView grid = (GridView) publish.findViewById(R.id.photo_wall);
		// The last cell is the add cell, so the grid's count is one more than the photos taken:
		// one photo gives 2 and two give 3.
		int last = grid.getAdapter().getCount() - 1;
		grid.getAdapter().getView(last, null, grid).findViewById(R.id.photo).performClick();
		// The chooser is found as the application's latest popup window.
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView button = (TextView) chooser.getContentView().findViewById(
				"拍照".equals(label) ? R.id.btn_cance2 : R.id.btn_cance3);
		// The label picks the button id, and this check fails if that id ever carries the other
		// choice.
		assertEquals(label, button.getText().toString());
		button.performClick();
		// Only the intent is returned; its request code is not checked.
		return shadowOf(publish).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aTopicWithAPhotoFromTheCameraAndOneFromTheGalleryReachesTheFeed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Members author = Contests.register("发布者");
		Contests.signIn(author);
		// An earlier topic makes the feed non-empty, so the new topic must truly come first rather
		// than be the only one.
		Topics.publish(author, Topics.word("上一个话题"));
		final HotTalkActivity feed = HotTalkActivityTest.openFeed();
		// The publish screen is opened from the feed's header image and started for a result.
		feed.adHeaderView.findViewById(R.id.hottalk_iv).performClick();
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
		PublisTalkActivity publish = Robolectric.buildActivity(PublisTalkActivity.class, open).setup().get();

		// The camera writes its photo where the screen asked it to (on the SD card).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanProvider.install();
		// Declaring the camera feature is needed for the camera choice to launch a capture intent.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Intent camera = choose(publish, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Contests.photo(new File(output.getPath()));
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// The gallery hands back the picked photo's media uri.
		Intent gallery = choose(publish, "从相册选择");
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(MediaScanProvider.pick(Contests.photo())));
		// Two photos plus the add cell give 3.
		assertEquals(3, ((GridView) publish.findViewById(R.id.photo_wall)).getAdapter().getCount());

		final String text = Topics.word("雨后的断桥");
		publish.contentEdit.setText(text);
		publish.findViewById(R.id.public_talk).performClick();
		final PublisTalkActivity screen = publish;
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return screen.isFinishing();
			}
		}));
		// The feed's own "refreshed" toast may already have followed it.
		assertTrue(ShadowToast.showedToast("发布成功！"));
		TopicView topic = Topics.find(text);
		assertEquals(author.getId(), topic.getUserId());
		// The topic's img field holds both photo urls, which UrlUtils.splitUrls separates.
		assertEquals(2, UrlUtils.splitUrls(topic.getImg()).size());

		// The feed reloads on the screen's broadcast and shows the topic first.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return text.equals(feed.topics.get(0).getInto());
			}
		}));
		assertNotNull(HotTalkActivityTest.row(feed, text));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanProvider.install();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ActivityController<PublisTalkActivity> screen = Robolectric
				.buildActivity(PublisTalkActivity.class, new Intent(app, PublisTalkActivity.class)).setup();
		Intent camera = choose(screen.get(), "拍照");
		Contests.photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// recreate destroys the screen and builds a new one before the camera result arrives; the
		// new instance must still find the photo at the old intent's output path, giving one photo
		// plus the add cell.
		PublisTalkActivity publish = screen.recreate().get();
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(2, ((GridView) publish.findViewById(R.id.photo_wall)).getAdapter().getCount());
	}

	@Test
	public void emptyTopicsAreRefusedAndVisitorsSentToLogIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn(Contests.register("空话题"));
		PublisTalkActivity publish = Robolectric
				.buildActivity(PublisTalkActivity.class, new Intent(app, PublisTalkActivity.class)).setup().get();
		publish.findViewById(R.id.public_talk).performClick();
		// Neither text nor photo: the screen refuses with a toast.
		assertEquals("您没有输入任何的内容", ShadowToast.getTextOfLatestToast());
		// Text of only spaces and no photo is refused the same way.
		ShadowToast.reset();
		publish.contentEdit.setText("   ");
		publish.findViewById(R.id.public_talk).performClick();
		assertEquals("您没有输入任何的内容", ShadowToast.getTextOfLatestToast());

		AppPreferences.clearMembers(app);
		// A new screen is built after the stored member is cleared, so this post is made as a
		// visitor.
		publish = Robolectric.buildActivity(PublisTalkActivity.class, new Intent(app, PublisTalkActivity.class))
				.setup().get();
		publish.contentEdit.setText("visitor");
		publish.findViewById(R.id.public_talk).performClick();
		// Login is started for a result.
		Intent login = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
