/*
 * Posts eleven prize shows for one member through BaskApi, each tagged with a per-run word and
 * numbered 0 to 10. It opens the award room and waits for its first page of ten, newest first. It
 * then brings the footer into view and reports an idle scroll state to load the second page. Next,
 * it opens a show's photo in the image viewer and checks the pager. Last, it opens the share
 * dialog, checks the offered platforms and completes a share.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.BaskApi;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;

public class AwardRoomActivityTest extends AppTestCase {

	@Test
	public void pagesThroughPrizeShowsOpensTheirImagesAndSharesThem() throws Exception {
		Members carol = Contests.signIn("carol", "carol123");
		// More than one page of shows (a page is 10).
		String tag = "room" + System.nanoTime();
		File[] photos = { Contests.photo(), Contests.photo() };
		// Eleven posts is one past the page size of ten, so exactly one show, number 0, lands on
		// the second page.
		for (int i = 0; i < 11; i++) {
			assertEquals(1, BaskApi.showPrize(String.valueOf(carol.getId()), tag + " " + i, "1", photos,
					null, "西湖春色摄影赛").getCode());
		}

		final AwardRoomActivity room = Robolectric.buildActivity(AwardRoomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AwardRoomActivity.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return room.awards.size() > 0;
			}
		}));
		assertEquals(10, room.awards.size());
		// Shows come newest first, so number 10, posted last, heads the list. Number 0, the
		// oldest, becomes index 10 once page two arrives.
		assertEquals(tag + " 10", room.awards.get(0).getContent());

		// Reaching the footer loads the next page.
		final ListView list = (ListView) room.findViewById(R.id.listView);
		// setSelection moves to the last row and idling the main looper lets the list lay out. The
		// scroll-state call is then made directly, because no real scroll gesture ever happens.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		room.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return room.awards.size() > 10;
			}
		}));
		assertEquals(tag + " 0", room.awards.get(10).getContent());

		// A show's photo opens the viewer on its images.
		ListAdapter rows = list.getAdapter();
		// Adapter position 1 holds awards.get(0), since its share title below is tag + " 10", so
		// position 0 comes before the shows.
		View row = rows.getView(1, null, list);
		GridView grid = (GridView) row.findViewById(R.id.listview_item_gridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.photo).performClick();
		Intent viewer = nextStarted(room);
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
		// Each show was posted with two photos, so the viewer's pager holds two pages.
		assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("1/2", text(images, R.id.pager_textview2));

		// Share: the platforms offered leave out QQ and WeChat; sharing completes.
		row.findViewById(R.id.awardroom_button4).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals(tag + " 10", shadow.getTitle().toString());
		for (CharSequence item : shadow.getItems()) {
			// No item's text may equal QQ's or WeChat's platform name.
			assertFalse(QQ.NAME.equals(item.toString()) || Wechat.NAME.equals(item.toString()));
		}
		// Item 0 is the first platform left after QQ and WeChat are excluded.
		shadow.clickOnItem(0);
		assertTrue(waitFor(toastIs("分享成功")));
	}
}
