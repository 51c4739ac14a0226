/*
 * Robolectric tests for the full-screen photo pager, reached from two places. One is the publish
 * screen, which opens a freshly picked local photo and gets result code 200 back to drop it from
 * the topic. The other is a caller that passes server image addresses under "bitmap" with a
 * "position". showsAPhoto tells a loaded photo from the placeholder by the drawable's source
 * resource.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.galrovio.AppTestCase;
import com.galrovio.base.TopicView;
import com.galrovio.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class ImagePagerActivityTest extends AppTestCase {

	/** Whether a page of the pager shows a photo rather than the loading or failure picture. */
	static boolean showsAPhoto(ImagePagerActivity pager) {
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		// Only the pager's attached page views are checked; any one page showing a real drawable
		// is enough.
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			ImageView image = (ImageView) viewPager.getChildAt(i).findViewById(R.id.image);
			if (image.getDrawable() != null
					&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.activity_all) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPhotoPickedForATopicShowsFromItsFileAndCanBeTakenOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn("挑照片");
		PublisTalkActivity publish = Robolectric
				.buildActivity(PublisTalkActivity.class, new Intent(app, PublisTalkActivity.class)).setup().get();
		// The media provider is installed before picking, so the picked content address can be
		// resolved.
		MediaScanProvider.install();
		// choose() taps the named menu entry and returns the intent it started; the reply hands
		// back the picked photo's address with RESULT_OK.
		shadowOf(publish).receiveResult(PublisTalkActivityTest.choose(publish, "从相册选择"), Activity.RESULT_OK,
				new Intent().setData(MediaScanProvider.pick(Contests.photo())));
		GridView grid = (GridView) publish.findViewById(R.id.photo_wall);
		// The grid counts one cell more than the photos picked: 2 after one pick, and 1 once it is
		// removed.
		assertEquals(2, grid.getAdapter().getCount());

		// Tapping the photo opens it full screen, from the file.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(ImagePagerActivity.class.getName(), opened.intent.getComponent().getClassName());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, opened.intent).setup().get();
		assertTrue(showsAPhoto(pager));

		// Its second button takes it out of the topic.
		pager.findViewById(R.id.pager_button2).performClick();
		assertTrue(pager.isFinishing());
		// Result code 200 is the removal answer, and it is passed back to the publish screen
		// together with the pager's result intent.
		assertEquals(200, shadowOf(pager).getResultCode());
		shadowOf(publish).receiveResult(opened.intent, 200, shadowOf(pager).getResultIntent());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void aServerPhotoShowsFromTheServerRoot() throws Exception {
		TopicView topic = Topics.publish(Contests.register("服务器照片"), Topics.word("一张"), Contests.photo());
		// splitUrls turns the topic's single img string into the list the pager expects.
		ArrayList<String> urls = UrlUtils.splitUrls(topic.getImg());
		// as a contest's details open their pictures
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		intent.putStringArrayListExtra("bitmap", urls);
		intent.putExtra("position", 0);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		final ImagePagerActivity shown = pager;
		// Server images load asynchronously, so the check is polled.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return showsAPhoto(shown);
			}
		}));
		pager.findViewById(R.id.pager_return).performClick();
		assertTrue(pager.isFinishing());
	}
}
