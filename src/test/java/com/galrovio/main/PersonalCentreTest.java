/*
 * Exercises the personal centre under Robolectric against the server the app talks to: the
 * launcher tab's view of the signed-in member, where each row leads, the one-time hint, and
 * closing on logout. Each test signs a member in through Contests, then reaches the centre either
 * through MainFrame or directly with openCentre. Anything loaded in the background is checked with
 * the waitFor polling from AppTestCase. Started screens are read back with nextStarted and
 * compared by class name.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.galrovio.AppTestCase;
import com.galrovio.api.CouponApi;
import com.galrovio.base.Coupon;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.member.DollerActivity;
import com.galrovio.member.InstallActivity;
import com.galrovio.member.Invitefriend;
import com.galrovio.member.MessageActivity;
import com.galrovio.member.MyFocusFriendActivity;
import com.galrovio.utils.AppPreferences;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PersonalCentreTest extends AppTestCase {

	/** The personal centre as MainFrame's centre button opens it (no extras). */
	static PersonalCentre openCentre() {
		Application app = RuntimeEnvironment.getApplication();
		// setup() runs create, start and resume, so the views are laid out and findable as soon as
		// this returns.
		return Robolectric.buildActivity(PersonalCentre.class, new Intent(app, PersonalCentre.class)).setup().get();
	}

	@Test
	public void fromTheLauncherTheTabShowsTheMembersNameAvatarAndCouponCount() throws Exception {
		Members bob = Contests.signIn("bob", "bob123");
		// bob's usable coupons as the server has them now (other tests may use some).
		List<Coupon> usable = CouponApi.listCoupons(bob.getId());
		// The expected label is built from the server's list read just before the screen opens, so
		// the test holds for any count: a null or empty list gives an empty string, and three
		// coupons give "可用3张".
		final String count = usable == null || usable.isEmpty() ? "" : "可用" + usable.size() + "张";

		MainFrame frame = launchMainFrame();
		// This click has to move MainFrame's pager to page 3, where the centre is kept under the
		// key "person" in its activity manager.
		frame.findViewById(R.id.linearLayout4).performClick();
		final PersonalCentre centre = (PersonalCentre) frame.activityManager.getActivity("person");
		assertEquals(3, frame.viewPager.getCurrentItem());
		assertEquals("老鲍", text(centre, R.id.tv_personal_nickname));
		assertEquals("bob", text(centre, R.id.tv_personal_count));
		// The coupon label is filled in after a server call, so it is polled rather than read
		// once.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return count.equals(text(centre, R.id.tv_personal_youhuiquan));
			}
		}));
		final ImageView avatar = (ImageView) centre.findViewById(R.id.iv_personal_headphoto_1);
		// Only once the image loader has passed the picture through its rounded displayer is the
		// drawable a RoundedDrawable, so this waits for the loaded avatar to be displayed.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		}));
	}

	@Test
	public void eachRowOfTheCentreOpensItsScreen() throws Exception {
		Contests.signIn("看各行");
		PersonalCentre centre = openCentre();
		// rows and screens are parallel arrays: the row at index i must open the screen at the
		// same index, so a new row goes into both at one position.
		int[] rows = { R.id.personal_centre_rl_2, R.id.personal_centre_rl_3, R.id.personal_centre_rl_4,
				R.id.personal_centre_rl_5, R.id.personal_centre_rl_6, R.id.personal_centre_rl_7,
				R.id.personal_centre_rl_8 };
		Class<?>[] screens = { PersonalInfo.class, DollerActivity.class, InfoDongTaiActivity.class,
				MyFocusFriendActivity.class, MessageActivity.class, InstallActivity.class, Invitefriend.class };
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			// Each click is checked at once, so the intent compared is the one that row produced.
			assertEquals(screens[i].getName(), nextStarted(centre).getComponent().getClassName());
		}
	}

	@Test
	public void firstVisitHintLeadsToTheProfileAndLogoutClosesTheCentre() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn("第一次来");
		OpenState state = AppPreferences.getOpenState(app);
		// Storing the flag as false makes the centre treat this as a first visit and add its hint
		// overlay.
		state.setPeronalCenterState(false);
		AppPreferences.saveOpenState(app, state);

		final PersonalCentre centre = openCentre();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return centre.findViewById(R.id.personCenterLayout) != null;
			}
		}));
		// The flag is already true while the hint shows, so it is saved when the hint appears, not
		// when it is tapped.
		assertTrue(AppPreferences.getOpenState(app).getPeronalCenterState());
		centre.findViewById(R.id.personCenterLayout).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return centre.findViewById(R.id.personCenterLayout) == null;
			}
		}));
		assertEquals(PersonalInfo.class.getName(), nextStarted(centre).getComponent().getClassName());

		// Logging out elsewhere (settings) clears the member and tells the centre to close.
		AppPreferences.clearMembers(app);
		// The centre listens for this action; clearing the stored member first means it closes
		// with no member kept.
		app.sendBroadcast(new Intent("com.galrovio.main.PersonalCentre.BroadcastReceiver"));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return centre.isFinishing();
			}
		}));
	}
}
