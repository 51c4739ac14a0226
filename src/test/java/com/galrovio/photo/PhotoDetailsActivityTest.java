/*
 * Tests the older photo screen against the server, opened with the Intent PhotosAllActivity
 * builds. reviewList starts with a head entry shown as the photo's row, followed by comments and
 * replies. The tests cover commenting, replying, paging in more comments, a single praise, the
 * broadcast sent on back, the more-button menu, viewing with nobody signed in, and opening and
 * sharing the photo.
 */
package com.galrovio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.api.OpusApi;
import com.galrovio.api.ReviewApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.base.Review;
import com.galrovio.main.MainAll;
import com.galrovio.main.Contests;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** PhotoDetailsActivity, an older version's photo screen, opened as PhotosAllActivity opens it. */
public class PhotoDetailsActivityTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The Intent PhotosAllActivity.onItemClick sends for the photo at a position. */
	static Intent detailsIntent(Photo photo, int position) {
		Intent intent = new Intent(app(), PhotoDetailsActivity.class);
		intent.putExtra("photoid", photo.getPhotoId());
		intent.putExtra("memberid", photo.getMemberId());
		intent.putExtra("position", position);
		intent.putExtra("activityid", photo.getActivityId());
		// flag holds PhotosAllActivity's simple name, and that name reappears in the action of the
		// broadcast sent on back.
		intent.putExtra("flag", PhotosAllActivity.class.getSimpleName());
		return intent;
	}

	/** Opened by a logged-in member, with the photo's row shown. */
	static PhotoDetailsActivity open(Members viewer, Photo photo) throws Exception {
		// The viewer is stored as the signed-in member before the build, so comments and praises
		// are posted under the viewer's id. The wait ends once the head entry is in reviewList.
		AppPreferences.saveMembers(app(), viewer);
		final PhotoDetailsActivity details = Robolectric.buildActivity(PhotoDetailsActivity.class,
				detailsIntent(photo, 0)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.reviewList.size() > 0;
			}
		}));
		return details;
	}

	private static View row(PhotoDetailsActivity details, int position) {
		ListView list = (ListView) details.findViewById(R.id.photodetails_listview1);
		ListAdapter adapter = list.getAdapter();
		// A fresh view is built from the adapter, so a row can be read even when the list has not
		// laid it out.
		return adapter.getView(position, null, list);
	}

	private static void send(PhotoDetailsActivity details, String text) {
		((EditText) details.findViewById(R.id.photodetails_edittext1)).setText(text);
		// button5 sends both plain comments and replies.
		details.findViewById(R.id.photodetails_button5).performClick();
	}

	@Test
	public void showsThePhotoThenCommentsAndRepliesToAComment() throws Exception {
		Members author = Contests.register("作者甲");
		final Photo photo = Contests.enter(author, "外滩的傍晚 " + System.nanoTime());
		// The author's comment goes in through the API, so the screen opens with the head entry
		// plus one comment.
		ReviewApi.submitReview(photo.getPhotoId(), author.getId(), "作者自己先说一句", "");
		Members viewer = Contests.register("看客乙");
		final PhotoDetailsActivity details = open(viewer, photo);

		View head = row(details, 0);
		assertEquals(photo.getIntro(), text(head, R.id.photodetails_item_content));
		assertEquals("作者甲", text(head, R.id.photodetails_item_nickname));
		assertEquals("浙江省 杭州市 西湖区", text(head, R.id.photodetails_textview2));
		// Textview4 on the head row shows the comment count: 1 here, and 2 after the viewer
		// comments.
		assertEquals("1", text(head, R.id.photodetails_Textview4));
		assertEquals("作者自己先说一句", text(row(details, 1), R.id.photodetails_item_content));

		// A comment on the photo: the comment button brings the send button.
		details.findViewById(R.id.photodetails_button2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, details.findViewById(R.id.photodetails_button5).getVisibility());
		// The comment button also hides the more button.
		assertEquals(View.GONE, details.findViewById(R.id.photodetails_button6).getVisibility());
		send(details, "光线真好");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.reviewList.size() == 3;
			}
		}));
		// The newest comment goes directly under the head row.
		assertEquals("光线真好", text(row(details, 1), R.id.photodetails_item_content));
		assertEquals("2", text(row(details, 0), R.id.photodetails_Textview4));

		// A reply to the author's comment, now row 2: shown below it, naming the author.
		row(details, 2).findViewById(R.id.photodetails_item_reply).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("回复 作者甲", ((EditText) details.findViewById(R.id.photodetails_edittext1))
				.getHint().toString());
		send(details, "谢谢分享");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.reviewList.size() == 4;
			}
		}));
		View reply = row(details, 3);
		assertEquals("谢谢分享", text(reply, R.id.photodetails_item_content));
		assertEquals("回复 作者甲", text(reply, R.id.photodetails_item_parent));

		// The server holds both, the reply under the author's comment.
		List<Review> reviews = OpusApi.getOpusDetails(photo.getPhotoId()).getReviewViewList();
		// The server lists top-level reviews only, newest first, with the reply nested in the
		// author's childrenList.
		assertEquals(2, reviews.size());
		assertEquals("光线真好", reviews.get(0).getContent());
		assertEquals(viewer.getId(), reviews.get(0).getMemberId());
		assertEquals("作者自己先说一句", reviews.get(1).getContent());
		assertEquals("谢谢分享", reviews.get(1).getChildrenList().get(0).getContent());
		// Reopened, the screen shows the reply too.
		PhotoDetailsActivity again = open(viewer, photo);
		// Reopening gives the head entry, two comments and the reply: 4 entries.
		assertEquals(4, again.reviewList.size());
		assertEquals("谢谢分享", text(row(again, 3), R.id.photodetails_item_content));

		// With 15 comments the first page shows 10; scrolling down adds the rest and the reply,
		// each once.
		for (int i = 0; i < 13; i++) {
			ReviewApi.submitReview(photo.getPhotoId(), viewer.getId(), "第" + i + "句", "");
		}
		final PhotoDetailsActivity paged = open(viewer, photo);
		// The first page is the head entry plus 10 comments: 11 entries.
		assertEquals(11, paged.reviewList.size());
		ListView list = (ListView) paged.findViewById(R.id.photodetails_listview1);
		// Selecting the last row, idling, then calling onScrollStateChanged with SCROLL_STATE_IDLE
		// imitates the user stopping at the bottom of the list.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		paged.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return paged.reviewList.size() > 11;
			}
		}));
		// Ids from entry 1 onward go into a set, so a duplicate would shrink it. 16 entries with
		// 16 distinct ids means each of the 15 comments and the reply appears exactly once.
		Set<Integer> shown = new HashSet<Integer>();
		for (Review r : paged.reviewList.subList(1, paged.reviewList.size())) {
			shown.add(r.getReviewId());
		}
		assertEquals(16, paged.reviewList.size() - 1);
		assertEquals(16, shown.size());
		// The reply comes last, at index 16, after all 15 comments.
		assertEquals("谢谢分享", paged.reviewList.get(16).getContent());

		// An empty input sends nothing.
		send(details, "  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void praisesOnceAndTellsTheListOnBack() throws Exception {
		Members author = Contests.register("作者丙");
		final Photo photo = Contests.enter(author, "石库门 " + System.nanoTime());
		final Members viewer = Contests.register("看客丁");
		final PhotoDetailsActivity details = open(viewer, photo);
		assertEquals("0", text(row(details, 0), R.id.photodetails_item_praise));

		details.findViewById(R.id.photodetails_button1).performClick();
		assertTrue(waitFor(toastIs("赞成功！")));
		// The server records exactly one praise from the viewer.
		assertEquals(1, MembersApi.getPraiseCount(photo.getPhotoId(), viewer.getId()));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "1".equals(text(row(details, 0), R.id.photodetails_item_praise));
			}
		}));
		// getPrices returns a comma-separated record whose last item is the praised photo's id.
		assertTrue(AppPreferences.getPrices(app()).endsWith("," + photo.getPhotoId()));

		// A second praise is refused by the server's check.
		details.findViewById(R.id.photodetails_button1).performClick();
		assertTrue(waitFor(toastIs("您已经点过赞了,明天再来吧!")));
		assertEquals(1, OpusApi.getOpusDetails(photo.getPhotoId()).getPraise());

		// The more button's menu leads to all photos of the photo's activity...
		details.findViewById(R.id.photodetails_button6).performClick();
		// menuPopup is the screen's popup field. Its btn_cance3 starts PhotosAllActivity with the
		// contest id as a String extra.
		assertTrue(details.menuPopup.isShowing());
		details.menuPopup.getContentView().findViewById(R.id.btn_cance3).performClick();
		Intent all = nextStarted(details);
		assertEquals(PhotosAllActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(String.valueOf(Contests.CONTEST), all.getStringExtra("activityId"));
		// ...and to the list of activities.
		details.findViewById(R.id.photodetails_button6).performClick();
		details.menuPopup.getContentView().findViewById(R.id.btn_cance4).performClick();
		assertEquals(MainAll.class.getName(), nextStarted(details).getComponent().getClassName());
		assertTrue(!details.menuPopup.isShowing());

		// Back tells the list the new counts for its row.
		details.onBackPressed();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent update = sent.get(sent.size() - 1);
		assertEquals("com.galrovio.broadcast.updatadataPhotosAllActivity", update.getAction());
		// The last broadcast carries the Photo with the new praise count under count, and position
		// 0 from the opening Intent.
		assertEquals(1, ((Photo) update.getSerializableExtra("count")).getPraise());
		assertEquals(0, update.getIntExtra("position", -1));
		assertTrue(details.isFinishing());
	}
	@Test
	public void showsThePhotoWithNobodySignedIn() throws Exception {
		Photo photo = Contests.enter(Contests.register("作者戊"), "豫园 " + System.nanoTime());
		// With no signed-in member, the screen must still load the head entry.
		AppPreferences.clearMembers(app());
		final PhotoDetailsActivity details = Robolectric.buildActivity(PhotoDetailsActivity.class,
				detailsIntent(photo, 0)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return details.reviewList.size() > 0;
			}
		}));
		assertEquals(photo.getIntro(), text(row(details, 0), R.id.photodetails_item_content));
	}

	@Test
	public void opensThePhotoLargeAndSharesIt() throws Exception {
		Members author = Contests.register("作者壬");
		final Photo photo = Contests.enter(author, "陆家嘴 " + System.nanoTime());
		final PhotoDetailsActivity details = open(Contests.register("看客癸"), photo);

		// A tap on the photo keeps it on the device and opens it in a viewer.
		row(details, 0).findViewById(R.id.photodetails_item_photo).performClick();
		// A one-slot array lets the anonymous Condition pass the started Intent out, because a
		// captured local must be effectively final.
		final Intent[] viewer = new Intent[1];
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				viewer[0] = nextStarted(details);
				return viewer[0] != null;
			}
		}));
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		// The viewer's data URI is a file path, and the kept file must be a non-empty .jpg.
		File kept = new File(viewer[0].getData().getPath());
		assertTrue(kept.getName().endsWith(".jpg"));
		assertTrue(kept.length() > 0);

		// Share, from the more button's menu, through the share dialog's first platform.
		details.findViewById(R.id.photodetails_button6).performClick();
		details.menuPopup.getContentView().findViewById(R.id.btn_cance2).performClick();
		// The share item opens an AlertDialog titled with the photo's intro, and item 0 is the
		// first platform.
		AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(photo.getIntro(), shadowOf(platforms).getTitle().toString());
		shadowOf(platforms).clickOnItem(0);
		assertTrue(waitFor(toastIs("分享成功")));
	}
}
