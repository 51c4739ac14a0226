/*
 * Tests the older works pager, fed a serialized page of the latest works together with a tapped
 * position. Three works are entered so the page has a first, a middle and a last item. The pager
 * must open at position 1 and refuse to move before the first work. At the last work it must
 * broadcast a request for the next page, and it must report the end when the reply says there are
 * no more.
 */
package com.galrovio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrovio.AppTestCase;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.fragment4app.OpusLatestFragment;
import com.galrovio.main.Contests;
import com.galrovio.main.R;
import com.galrovio.utils.ObjectSerializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * OpusDetailActivityNew, an older version's pager of a list's works, started as the latest list
 * would start it: its page of works serialized, and the position tapped.
 */
public class OpusDetailActivityNewTest extends AppTestCase {

	@Test
	public void pagesThroughTheListAndAsksTheListForMoreAtItsEnds() throws Exception {
		Members author = Contests.register("作者庚");
		Contests.enter(author, "外滩一 " + System.nanoTime());
		Contests.enter(author, "外滩二 " + System.nanoTime());
		Contests.enter(author, "外滩三 " + System.nanoTime());
		final List<Photo> works = OpusApi.listOpusByUrl(String.valueOf(Contests.CONTEST), "listForLatestOpus", 1);
		// pageIndex is static state on the list fragment, and setting it to 1 marks these works as
		// the list's first page.
		OpusLatestFragment.pageIndex = 1;

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpusDetailActivityNew.class);
		// The same pageName reappears in the action of the request broadcast checked below.
		intent.putExtra("pageName", "OpusLatestFragmenta");
		intent.putExtra("photoList", ObjectSerializer.serializePhotos(works));
		intent.putExtra("position", 1);
		final OpusDetailActivityNew pager = Robolectric.buildActivity(OpusDetailActivityNew.class, intent)
				.setup().get();
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewpage);
		assertEquals(works.size(), viewPager.getAdapter().getCount());
		assertEquals(1, viewPager.getCurrentItem());
		// instantiateItem builds page 1's view directly, so its labels can be read without
		// scrolling.
		View page = (View) viewPager.getAdapter().instantiateItem(viewPager, 1);
		assertEquals(works.get(1).getIntro(),
				text(page, R.id.activenew_photodetail_title_tv));
		assertEquals(works.get(1).getPraise() + "",
				text(page, R.id.photodetail_prizenum_tv));

		// The first work of the list's first page: nothing before it.
		viewPager.setCurrentItem(0);
		// Idling the main looper lets the queued page-change work run before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前已经在第一页了", ShadowToast.getTextOfLatestToast());

		// The last work: the latest list is asked for its next page...
		viewPager.setCurrentItem(works.size() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast is the request for more works, addressed to the latest list's
		// receiver, and it must carry pageType 2.
		Intent more = sent.get(sent.size() - 1);
		assertEquals("com.galrovio.main.OpusLatestFragmenta.RefreshBroadcastReceiver", more.getAction());
		assertEquals(2, more.getIntExtra("pageType", 0));

		// ...and answers as it does when it has none.
		Intent none = new Intent("com.galrovio.photo.OpusDetailActivityNew.UpdateDataBroadcastReceiver");
		// A reply with type 1 must make the pager show the last-page toast.
		none.putExtra("type", 1);
		RuntimeEnvironment.getApplication().sendBroadcast(none);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前已经是最后一页了", ShadowToast.getTextOfLatestToast());

		pager.findViewById(R.id.returnLin).performClick();
		assertTrue(pager.isFinishing());
	}
}
