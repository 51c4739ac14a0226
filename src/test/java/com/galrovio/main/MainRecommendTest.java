/*
 * Tests the page of works by followed members. The signed-in member follows one author who has a
 * single work, and the page must list exactly that work. Tapping the picture starts the details
 * screen, and a broadcast answer carrying new praise and review counts updates the row at the
 * given position. Tapping download fetches the full picture and starts an image viewer on a local
 * file that is not empty.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.photo.PhotoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * MainRecommend (another version's page of the works of followed members), started without
 * extras.
 */
public class MainRecommendTest extends AppTestCase {

	@Test
	public void listsFollowedMembersWorksAndOpensOneInDetailAndFull() throws Exception {
		Members author = Contests.register("被关注的作者");
		// nanoTime makes the intro unique, so the row can be matched to the work created in this
		// run.
		String intro = "推荐作品" + System.nanoTime();
		Photo work = Contests.enter(author, intro);
		Members me = Contests.signIn("看推荐");
		// The follow is made before the page starts, so the page's first load already includes the
		// author's work.
		assertEquals(7, MembersApi.addAttention(me.getId(), String.valueOf(author.getId())).getCode());

		Application app = RuntimeEnvironment.getApplication();
		final MainRecommend recommend = Robolectric.buildActivity(MainRecommend.class,
				new Intent(app, MainRecommend.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// Waiting for exactly one photo also shows that only the followed author's work is
				// listed.
				return recommend.photos.size() == 1;
			}
		}));
		ListView list = (ListView) recommend.findViewById(R.id.main_recommend_listview);
		View row = list.getAdapter().getView(1, null, list); // row 0 is the spacer header
		assertEquals(intro, text(row, R.id.recommend_item_intro));
		assertEquals("被关注的作者", text(row, R.id.recommend_item_nickname));

		// The picture opens the work's details, which answer with the new counts of that row.
		row.findViewById(R.id.recommend_item_photo).performClick();
		Intent details = nextStarted(recommend);
		assertEquals(PhotoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(work.getPhotoId(), details.getIntExtra("photoid", 0));
		Photo counted = new Photo();
		counted.setPraise(3);
		counted.setReview(2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("count", counted);
		// Position 0 is the first photo, the row clicked above, which is list row 1 behind the
		// header.
		bundle.putInt("position", 0);
		// The action is the fixed prefix followed by the flag extra the page put in the details
		// Intent, the way the details screen answers.
		Intent answer = new Intent("com.galrovio.broadcast.updatadata" + details.getStringExtra("flag"));
		answer.putExtras(bundle);
		recommend.sendBroadcast(answer);
		// Idling the main looper delivers the broadcast before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, recommend.photos.get(0).getPraise());
		assertEquals(2, recommend.photos.get(0).getReview());

		// The download button fetches the full picture and hands it to an image viewer.
		row.findViewById(R.id.recommend_item_download).performClick();
		final Intent[] view = new Intent[1];
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// nextStarted is read again on each check because the viewer is started only after
				// the download completes.
				view[0] = nextStarted(recommend);
				return view[0] != null;
			}
		}));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("image/*", view[0].getType());
		// A length above zero shows the file was written, not just named.
		assertTrue(new File(view[0].getData().getPath()).length() > 0);
	}
}
