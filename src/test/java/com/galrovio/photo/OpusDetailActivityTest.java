/*
 * Tests the work detail screen opened from a contest grid: its labels, praising, comments,
 * sharing, and a work the server lacks. The open helper waits until the screen has loaded the work
 * into its photo field, and every later check relies on that. Another member's praise counts once
 * and a second one is refused. A review broadcast refreshes the comment count, and the share
 * popup's first platform reports success. With no work loaded, a share tap creates no popup.
 */
package com.galrovio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.main.Contests;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OpusDetailActivityTest extends AppTestCase {

	/** One work as a contest's grids open it. */
	static OpusDetailActivity open(Photo work) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpusDetailActivity.class);
		intent.putExtra("pageName", "OpusRankFragmenta");
		intent.putExtra("photoid", work.getPhotoId());
		// The work itself travels as a Serializable extra beside its id.
		intent.putExtra("photo", work);
		final OpusDetailActivity detail = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
		// photo stays null until loading ends, and reading the labels earlier would find them
		// empty.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return detail.photo != null;
			}
		}));
		return detail;
	}

	@Test
	public void showsAWorkThatAnotherMemberPraises() throws Exception {
		Members author = Contests.register("作者");
		String intro = "曲院风荷 " + System.nanoTime();
		Photo work = Contests.enter(author, intro);
		// signIn makes the fan the current member, so the praise below is counted under the fan's
		// id, not the author's.
		Members fan = Contests.signIn("路过的人");
		final OpusDetailActivity detail = open(work);
		assertEquals(intro, text(detail, R.id.activenew_photodetail_title_tv));
		assertEquals("浙江省杭州市西湖区", text(detail, R.id.activenew_photodetail_address_tv));
		// A freshly entered work starts with no praises and no comments.
		assertEquals("0", text(detail, R.id.photodetail_prizenum_tv));
		assertEquals("0", text(detail, R.id.photodetail_reviewnum_tv));

		detail.findViewById(R.id.activenew_photodetail_prize_ll).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "1".equals(text(detail, R.id.photodetail_prizenum_tv));
			}
		}));
		assertEquals("赞成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MembersApi.getPraiseCount(work.getPhotoId(), fan.getId()));

		// The second praise is refused, and the count label stays at 1.
		detail.findViewById(R.id.activenew_photodetail_prize_ll).performClick();
		assertTrue(waitFor(toastIs("您已经点过赞了,明天再来吧!")));
		assertEquals("1", text(detail, R.id.photodetail_prizenum_tv));
	}

	@Test
	public void opensTheCommentsAndShares() throws Exception {
		Members author = Contests.register("分享的作者");
		Photo work = Contests.enter(author, "花港观鱼 " + System.nanoTime());
		Contests.signIn("看评论的人");
		final OpusDetailActivity detail = open(work);

		detail.findViewById(R.id.activenew_photodetail_review_ll).performClick();
		Intent comments = nextStarted(detail);
		assertEquals(OpusReviewActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(work.getPhotoId(), ((Photo) comments.getSerializableExtra("photo")).getPhotoId());

		// A comment posted meanwhile is counted when its broadcast arrives.
		detail.sendBroadcast(new Intent("com.galrovio.photo.OpusDetailActivity.UpdateReviewBroadcastReceiver"));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "1".equals(text(detail, R.id.photodetail_reviewnum_tv));
			}
		}));

		detail.findViewById(R.id.activenew_photodetail_share_ll).performClick();
		// sharePopup is created by the share tap. Its grid lists the platforms, and item 0 is
		// clicked using the view the adapter itself builds.
		assertTrue(detail.sharePopup.isShowing());
		GridView platforms = (GridView) detail.sharePopup.getContentView().findViewById(R.id.share_gridview);
		View first = platforms.getAdapter().getView(0, null, platforms);
		platforms.performItemClick(first, 0, 0);
		assertTrue(waitFor(toastIs("分享成功")));
	}

	@Test
	public void aShareTapAfterTheWorkFailedToLoadDoesNothing() throws Exception {
		// A work the server no longer has.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpusDetailActivity.class);
		intent.putExtra("photoid", Integer.MAX_VALUE);
		OpusDetailActivity detail = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
		assertTrue(waitFor(toastIs("没有该图片的详细信息")));
		detail.findViewById(R.id.activenew_photodetail_share_ll).performClick();
		// With no work loaded, the share tap must leave sharePopup unset.
		assertTrue(detail.sharePopup == null);
	}
}
