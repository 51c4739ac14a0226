/*
 * Drives the invite-a-friend screen under Robolectric. Each test signs a member in with
 * Contests.signIn, builds Invitefriend with a plain Intent and waits for its asynchronous load
 * before touching any view. The first test enters an inviter's account, checks the result on the
 * server and then shares. The second checks the refusals for an empty, unknown or own account. The
 * third clears the stored inviter flag of OpenState so that the first-visit hint fragment appears,
 * and clicks through it.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.main.Contests;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class InvitefriendTest extends AppTestCase {

	/**
	 * Builds and sets up the activity, then waits until askPrize is non-null and layout is
	 * VISIBLE. The assertTrue makes the test fail, instead of going on with an unloaded screen, if
	 * that state never comes.
	 */
	private static Invitefriend open() throws Exception {
		final Invitefriend invite = Robolectric.buildActivity(Invitefriend.class,
				new Intent(RuntimeEnvironment.getApplication(), Invitefriend.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return invite.askPrize != null && invite.layout.getVisibility() == View.VISIBLE;
			}
		}));
		return invite;
	}

	@Test
	public void entersWhoInvitedThemAndInvitesFriends() throws Exception {
		Contests.signIn("新朋友");
		// Reads the inviter account's invite count on the server before submitting, so the later
		// check expects exactly one more whatever earlier runs left behind.
		int aliceInvited = MembersApi.login("alice", "alice123", "1.0").getAsknum();
		final Invitefriend invite = open();

		// The invite prize on offer.
		assertEquals("邀请好友送相册", invite.nameView.getText().toString());
		assertEquals("邀请5人即送", invite.numView.getText().toString());
		// The newly signed-in member's own invite count on the screen starts at zero.
		assertEquals("0", text(invite, R.id.tv_invitefriend_asknum));

		// Enter the inviter's account: accepted, and the input goes away.
		((EditText) invite.findViewById(R.id.et_invitefriend_input)).setText("13800000001");
		invite.findViewById(R.id.tv_invitefriend_submit).performClick();
		// The submission is answered asynchronously, so the test waits for the input layout to
		// become GONE rather than asserting right after the click.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return invite.layout.getVisibility() == View.GONE;
			}
		}));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful entry sets askstatus of the stored member to "1" and raises the inviter's
		// count on the server by exactly one.
		assertEquals("1", AppPreferences.getMembers(invite).getAskstatus());
		assertEquals(aliceInvited + 1, MembersApi.login("alice", "alice123", "1.0").getAsknum());

		// Invite: the share offers the platforms less QZone and WeChat moments, and completes.
		invite.findViewById(R.id.tv_invitefriend_invite).performClick();
		// The invite click shows the platform chooser as an AlertDialog, and its items are read
		// through the Robolectric shadow.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertTrue(shadow.getItems().length > 0);
		for (CharSequence item : shadow.getItems()) {
			assertFalse(QZone.NAME.equals(item.toString()) || WechatMoments.NAME.equals(item.toString()));
		}
		// Choosing the first listed platform is enough; the test then waits for the share-success
		// toast.
		shadow.clickOnItem(0);
		assertTrue(waitFor(toastIs("分享成功")));
	}

	@Test
	public void refusesAnEmptyAnUnknownOrTheirOwnAccount() throws Exception {
		Members me = Contests.signIn("新朋友");
		final Invitefriend invite = open();
		EditText input = (EditText) invite.findViewById(R.id.et_invitefriend_input);
		View submit = invite.findViewById(R.id.tv_invitefriend_submit);

		// An empty input is refused before any request, so the toast is read at once without
		// waiting.
		submit.performClick();
		assertEquals("还没输账号呢,请输入账号", ShadowToast.getTextOfLatestToast());

		input.setText("19999999999");
		submit.performClick();
		assertTrue(waitFor(toastIs("提交失败，当前邀请码不存在，请重新输入")));

		// The member's own id is refused only after the request comes back, and the layout stays
		// visible so another account can be entered.
		input.setText(String.valueOf(me.getId()));
		submit.performClick();
		assertTrue(waitFor(toastIs("提交失败,不能使用当前账号做为邀请码")));
		assertEquals(View.VISIBLE, invite.layout.getVisibility());
	}

	@Test
	public void firstVisitShowsTheHintWhoseInviteBlockShares() throws Exception {
		Contests.signIn("新朋友");
		// Setting the inviter flag to false and saving it before the activity is built makes the
		// screen treat this as a first visit and show hintFragment.
		OpenState notYet = AppPreferences.getOpenState(RuntimeEnvironment.getApplication());
		notYet.setInviterState(false);
		AppPreferences.saveOpenState(RuntimeEnvironment.getApplication(), notYet);
		final Invitefriend invite = Robolectric.buildActivity(Invitefriend.class,
				new Intent(RuntimeEnvironment.getApplication(), Invitefriend.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return invite.hintFragment != null && invite.hintFragment.getView() != null;
			}
		}));
		// Once the hint has been shown, the stored inviter flag reads true.
		assertTrue(AppPreferences.getOpenState(invite).getInviterState());
		// The click on the invite block inside the hint must both open the share dialog and remove
		// the fragment from rootInvitefriend; the wait checks the two together.
		invite.hintFragment.getView().findViewById(R.id.rl_invitefriend).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& invite.getFragmentManager().findFragmentById(R.id.rootInvitefriend) == null;
			}
		}));
	}
}
