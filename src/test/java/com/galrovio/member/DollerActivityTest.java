package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.CouponApi;
import com.galrovio.base.Coupon;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.PersonalCentre;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class DollerActivityTest extends AppTestCase {

	/** The coupon list as the personal centre's row opens it (no extras), loaded. */
	static DollerActivity openCoupons() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final DollerActivity doller = Robolectric.buildActivity(DollerActivity.class,
				new Intent(app, DollerActivity.class)).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return doller.coupons.size() > 0;
			}
		}));
		return doller;
	}

	/** Row i of the coupon list as its adapter builds it (position 0 of the list is the header). */
	static View row(DollerActivity doller, int i) {
		ListView list = (ListView) doller.findViewById(R.id.dollar_lv);
		return list.getAdapter().getView(i + 1, null, list);
	}

	static void switchToHistory(final DollerActivity doller) throws Exception {
		doller.findViewById(R.id.text2).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return doller.coupons.size() > 0;
			}
		}));
	}

	@Test
	public void listsCouponsAndUsesOneWithItsCheckCode() throws Exception {
		final Members alice = Contests.signIn("alice", "alice123");
		// The personal centre counts the coupon left to use.
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<PersonalCentre> centre = Robolectric.buildActivity(PersonalCentre.class,
				new Intent(app, PersonalCentre.class)).setup();
		final TextView count = (TextView) centre.get().findViewById(R.id.tv_personal_youhuiquan);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "可用1张".equals(count.getText().toString());
			}
		}));
		final DollerActivity doller = openCoupons();

		// Available: the valid coupon only; the expired one is left out.
		assertEquals(1, doller.coupons.size());
		View first = row(doller, 0);
		assertEquals("咖啡券", text(first, R.id.dollar_tv1));
		assertEquals(View.VISIBLE, first.findViewById(R.id.dollar_bt1).getVisibility());

		// Use it: the popup asks for the check code.
		first.findViewById(R.id.dollar_bt1).performClick();
		View popup = doller.checkPopup.getContentView();
		final EditText code = (EditText) popup.findViewById(R.id.checkCode);
		final TextView title = (TextView) popup.findViewById(R.id.poptitle);

		// A code that is not 6 characters is refused without asking the server.
		code.setText("CF20");
		popup.findViewById(R.id.btnOk).performClick();
		assertEquals("输入错误，请重新输入", title.getText().toString());

		// A wrong 6-character code is refused by the server; the coupon stays available.
		code.setText("XX9999");
		popup.findViewById(R.id.btnOk).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "验证失败，请重新输入".equals(title.getText().toString());
			}
		}));
		assertEquals("代金券使用失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, doller.coupons.size());
		assertEquals(1, CouponApi.listCoupons(alice.getId()).size());

		// The right code uses it: it leaves the available list.
		code.setText("CF2024");
		popup.findViewById(R.id.btnOk).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return doller.coupons.isEmpty();
			}
		}));
		assertEquals("代金券使用成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, doller.findViewById(R.id.linearLayout3).getVisibility());
		assertTrue(CouponApi.listCoupons(alice.getId()) == null
				|| CouponApi.listCoupons(alice.getId()).isEmpty());
		// Back in the centre, no count is left.
		centre.pause().resume();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return count.getText().length() == 0;
			}
		}));

		// History: the used coupon (ready to be shown off) and the expired one.
		switchToHistory(doller);
		assertEquals(2, doller.coupons.size());
		View used = row(doller, indexOf(doller.coupons, "咖啡券"));
		assertEquals(View.GONE, used.findViewById(R.id.dollar_bt1).getVisibility());
		assertEquals(View.VISIBLE, used.findViewById(R.id.dollar_bt2).getVisibility());
		View expired = row(doller, indexOf(doller.coupons, "书店代金券"));
		assertEquals(View.GONE, expired.findViewById(R.id.doller_rel).getVisibility());
	}

	@Test
	public void theCouponRulesPageShipsWithTheApp() throws Exception {
		Contests.signIn("carol", "carol123");
		DollerActivity doller = Robolectric.buildActivity(DollerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DollerActivity.class)).setup().get();
		doller.findViewById(R.id.doller_explain).performClick();
		Intent next = nextStarted(doller);
		assertEquals(AwardDeclareActivity.class.getName(), next.getComponent().getClassName());

		AwardDeclareActivity declare = Robolectric.buildActivity(AwardDeclareActivity.class, next)
				.setup().get();
		WebView web = (WebView) declare.findViewById(R.id.webview);
		assertEquals("file:///android_asset/cheap_card.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void switchingTabsWhileTheyLoadShowsOnlyTheChosenTabsCoupons() throws Exception {
		Members alice = Contests.signIn("alice", "alice123");
		DollerActivity doller = Robolectric.buildActivity(DollerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DollerActivity.class)).setup().get();
		// To the history and back before either tab's coupons have arrived.
		doller.findViewById(R.id.text2).performClick();
		doller.findViewById(R.id.text1).performClick();
		final AsyncTask<?, ?, ?> last = ReflectionHelpers.getField(doller, "availableTask");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return last.getStatus() == AsyncTask.Status.FINISHED;
			}
		}));
		List<Coupon> available = CouponApi.listCoupons(alice.getId());
		assertEquals(available == null ? 0 : available.size(), doller.coupons.size());
	}

	static int indexOf(List<Coupon> coupons, String title) {
		for (int i = 0; i < coupons.size(); i++) {
			if (title.equals(coupons.get(i).getTitle())) {
				return i;
			}
		}
		throw new AssertionError("no coupon " + title);
	}
}
