/*
 * Drives the settings screen through its bind, version, password and log-out flows. Most tests
 * first register a fresh phone through RegisterActivityNewTest, so each run has its own account.
 * openSettings waits for the screen's SMS keys, because the bind popup needs them. The popup asks
 * the server for a code, which StandInServer.smsCode reads back for the test. Log-out is checked
 * by cleared preferences, a finishing screen, a MainFrame launch and the personal centre's
 * broadcast. A member from a QQ login, who has no phone, is first offered binding and then a
 * confirmation before being logged out.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Settings: bind a phone with an SMS code, check the version, log out. */
public class InstallActivityTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** InstallActivity as the personal centre's settings button opens it, once its SMS keys arrived. */
	static InstallActivity openSettings() throws Exception {
		final InstallActivity install = Robolectric
				.buildActivity(InstallActivity.class, new Intent(app(), InstallActivity.class)).setup().get();
		// The SMS keys arrive asynchronously, so binding is only driven once appKey is non-empty.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return install.appKey.length() > 0;
			}
		}));
		return install;
	}

	private static String status(InstallActivity install) {
		// This row reads "已绑定" for an account with a phone and "未绑定" for one without.
		return text(install, R.id.install_textview5);
	}

	/** The bind popup, opened from the "bind phone" row. */
	private static View openBindPopup(InstallActivity install) {
		install.findViewById(R.id.install_relativelayout3).performClick();
		assertTrue(install.bindPopup.isShowing());
		return install.bindPopup.getContentView();
	}

	private static boolean loggedOut(InstallActivity install) {
		// The checks run in order with &&, so nextStarted is only reached after the stored member
		// is gone, the stored mobile is an empty string and the screen is finishing.
		return AppPreferences.getMembers(app()) == null && "".equals(AppPreferences.getMobile(app()))
				&& install.isFinishing()
				&& "com.galrovio.main.MainFrame".equals(nextStarted(install).getComponent().getClassName());
	}

	private static boolean centreTold() {
		// Every broadcast the application has sent is searched. Any intent with the personal
		// centre's action makes this true.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent) {
			if ("com.galrovio.main.PersonalCentre.BroadcastReceiver".equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anotherPhoneIsBoundWithItsCode() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "bind1234");
		final InstallActivity install = openSettings();
		assertEquals("已绑定", status(install));

		View popup = openBindPopup(install);
		EditText phoneEdit = (EditText) popup.findViewById(R.id.ed_phone);
		// The popup opens holding the account's current phone.
		assertEquals(phone, phoneEdit.getText().toString());
		String other = RegisterActivityNewTest.freshPhone();
		phoneEdit.setText(other);
		popup.findViewById(R.id.tv_code).performClick();
		assertTrue(waitFor(toastIs("验证码已发送,请注意查看短信")));
		// The code button stays disabled once a code has been sent.
		assertFalse(popup.findViewById(R.id.tv_code).isEnabled());
		String code = StandInServer.smsCode(other);
		assertNotNull(code);
		((EditText) popup.findViewById(R.id.ed_code)).setText(code);
		// The bind button becomes enabled once a code has been typed.
		assertTrue(popup.findViewById(R.id.bindTextview).isEnabled());
		popup.findViewById(R.id.bindTextview).performClick();
		assertTrue(waitFor(toastIs("绑定成功！")));
		assertFalse(install.bindPopup.isShowing());
		assertEquals("已绑定", status(install));
		assertEquals(other, AppPreferences.getMembers(app()).getTelphone());
		// Logging in with the new phone and the old password proves the account's phone was
		// changed on the server.
		assertNotNull(MembersApi.login(other, "bind1234", "1.0"));
	}

	@Test
	public void theSamePhoneAndAWrongCodeAreRefused() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "bind1234");
		InstallActivity install = openSettings();
		View popup = openBindPopup(install);
		// Without any edit, the popup holds the phone already bound. The refusal toast is read at
		// once, with no wait.
		popup.findViewById(R.id.tv_code).performClick();
		assertEquals("您已经绑定了该手机号码，不需要重复绑定", ShadowToast.getTextOfLatestToast());

		String other = RegisterActivityNewTest.freshPhone();
		((EditText) popup.findViewById(R.id.ed_phone)).setText(other);
		popup.findViewById(R.id.tv_code).performClick();
		assertTrue(waitFor(toastIs("验证码已发送,请注意查看短信")));
		String code = StandInServer.smsCode(other);
		((EditText) popup.findViewById(R.id.ed_code)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		popup.findViewById(R.id.bindTextview).performClick();
		assertTrue(waitFor(toastIs("验证码错误")));
		assertTrue(install.bindPopup.isShowing());
		// After the refusal, the stored member keeps the original phone and the other phone cannot
		// log in.
		assertEquals(phone, AppPreferences.getMembers(app()).getTelphone());
		assertNull(MembersApi.login(other, "bind1234", "1.0"));
	}

	@Test
	public void theVersionCheckSaysWhatTheServerSays() throws Exception {
		InstallActivity install = openSettings();
		install.findViewById(R.id.install_relativelayout6).performClick();
		assertTrue(waitFor(toastIs("已是最新版本")));
	}

	@Test
	public void thePasswordIsChangedToTheOneGiven() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "old12345");
		InstallActivity install = openSettings();
		// startChangePassword is called directly with the old and new passwords, without going
		// through any input fields.
		install.startChangePassword("old12345", "new12345");
		assertTrue(waitFor(toastIs("修改成功！")));
		assertNotNull(MembersApi.login(phone, "new12345", "1.0"));
	}

	@Test
	public void logOutThenLogBackIn() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "exit1234");
		final InstallActivity install = openSettings();
		install.findViewById(R.id.install_relativelayout7).performClick();
		View menu = install.compileListPopupwindow.getContentView();
		assertEquals("退出当前账号", text(menu, R.id.btn_cance5));
		menu.findViewById(R.id.btn_cance5).performClick();
		// loggedOut is checked with no wait, so logging out must complete synchronously on the
		// click.
		assertTrue(loggedOut(install));
		assertTrue(centreTold());

		final LoginActivity login = LoginActivityTest.openLogin();
		LoginActivityTest.logIn(login, phone, "exit1234");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
		assertEquals(phone, AppPreferences.getMembers(app()).getName());
	}

	@Test
	public void aMemberWithoutAPhoneIsOfferedTheBindingBeforeLoggingOut() throws Exception {
		// The property is set only around the QQ login and cleared in finally, so other tests
		// never see it. Its nanoTime value differs on each run.
		System.setProperty("standin.share.userId", String.valueOf(System.nanoTime()));
		try {
			final LoginActivity login = LoginActivityTest.openLogin();
			login.findViewById(R.id.qq_login).performClick();
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return login.isFinishing();
				}
			}));
		} finally {
			System.clearProperty("standin.share.userId");
		}
		InstallActivity install = openSettings();
		// The account made by the QQ login has no phone, so the screen shows it as unbound.
		assertEquals("未绑定", status(install));
		install.findViewById(R.id.install_relativelayout7).performClick();
		// For an unbound member, the log-out item opens the bind popup instead of logging out.
		install.compileListPopupwindow.getContentView().findViewById(R.id.btn_cance5).performClick();

		View popup = install.bindPopup.getContentView();
		assertTrue(install.bindPopup.isShowing());
		TextView exit = (TextView) popup.findViewById(R.id.cancelTextview);
		assertEquals("退出", exit.getText().toString());
		exit.performClick();
		View confirm = install.exitVerifyPopup.getContentView();
		assertEquals("您真的要退出当前账号吗？", text(confirm, R.id.textView3));
		// The member is still stored until the confirmation is accepted.
		assertNotNull(AppPreferences.getMembers(app()));
		// The confirmation's accept button has the same id, bindTextview, as the bind popup's bind
		// button.
		confirm.findViewById(R.id.bindTextview).performClick();
		assertTrue(loggedOut(install));
		assertTrue(centreTold());
	}
}
