/*
 * Tests the password reset that starts from the login screen's forgot-password link.
 * ToFindPassword1Activity checks the phone and starts ToFindPassword4Activity for a result, which
 * sends a code and sets the new password. Accounts are created with
 * RegisterActivityNewTest.register, and the stored member is cleared afterwards so that later
 * reads of AppPreferences see only what the reset or a login wrote. Each test must call openFind,
 * then step4, then requestCode and submit.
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
import android.widget.EditText;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Reset password: ToFindPassword1Activity (the phone) -> ToFindPassword4Activity (code, new password). */
public class ToFindPassword1ActivityTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** ToFindPassword1Activity as the login screen's "forgot password" opens it. */
	private static ToFindPassword1Activity openFind() {
		LoginActivity login = LoginActivityTest.openLogin();
		login.findViewById(R.id.but_forget).performClick();
		Intent intent = nextStarted(login);
		assertEquals(ToFindPassword1Activity.class.getName(), intent.getComponent().getClassName());
		// Empties the queue of for-result starts, so a later read sees only what the first reset
		// screen starts.
		while (shadowOf(login).getNextStartedActivityForResult() != null) {
			// what was started before, not for a result of this screen
		}
		return Robolectric.buildActivity(ToFindPassword1Activity.class, intent).setup().get();
	}

	/** Step 1 for the phone: ToFindPassword4Activity, once its SMS keys arrived. */
	private static ToFindPassword4Activity step4(final ToFindPassword1Activity find, String phone) throws Exception {
		// Emptied again before the click, because register may have queued more starts since
		// openFind.
		while (shadowOf(find).getNextStartedActivityForResult() != null) {
			// screens started before this step (the queue is the application's)
		}
		((EditText) find.findViewById(R.id.tofind_password1_edit_password3)).setText(phone);
		find.findViewById(R.id.tv_next).performClick();
		// The phone is checked with the server before anything starts, so the wait uses peek,
		// which leaves the entry in place for the get that follows.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return shadowOf(find).peekNextStartedActivityForResult() != null;
			}
		}));
		ShadowActivity.IntentForResult asked = shadowOf(find).getNextStartedActivityForResult();
		assertEquals(ToFindPassword4Activity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(phone, asked.intent.getStringExtra("phone"));
		final ToFindPassword4Activity reset = Robolectric.buildActivity(ToFindPassword4Activity.class, asked.intent)
				.setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// Waits for appKey to be non-empty, the sign that the SMS keys arrived, before any
				// code is requested.
				return reset.appKey.length() > 0;
			}
		}));
		return reset;
	}

	private static String requestCode(ToFindPassword4Activity reset, String phone) throws Exception {
		reset.findViewById(R.id.tv_code).performClick();
		assertTrue(waitFor(toastIs("验证码已发送,请注意查看短信")));
		TextView codeButton = (TextView) reset.findViewById(R.id.tv_code);
		assertFalse(codeButton.isEnabled());
		String code = StandInServer.smsCode(phone);
		assertNotNull(code);
		return code;
	}

	private static void submit(ToFindPassword4Activity reset, String code, String password) {
		((EditText) reset.findViewById(R.id.ed_code)).setText(code);
		((EditText) reset.findViewById(R.id.ed_password)).setText(password);
		reset.findViewById(R.id.tv_reset).performClick();
	}

	@Test
	public void theResetPasswordWithANewCodeLogsIn() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "first123");
		AppPreferences.clearMembers(app());

		final ToFindPassword1Activity find = openFind();
		final ToFindPassword4Activity reset = step4(find, phone);
		// The reset screen names the phone from the intent's "phone" extra in its heading.
		assertEquals("现在将为" + phone + "账号重设密码", text(reset, R.id.tv_phone));
		submit(reset, requestCode(reset, phone), "second456");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return reset.isFinishing();
			}
		}));
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		// A successful reset logs the member in and starts MainFrame. Passing result 4 back to the
		// first screen makes it finish, as in registration.
		assertEquals("com.galrovio.main.MainFrame", nextStarted(reset).getComponent().getClassName());
		assertEquals(phone, AppPreferences.getMembers(app()).getName());
		shadowOf(find).receiveResult(reset.getIntent(), 4, null);
		assertTrue(find.isFinishing());

		// Logged out, the member logs in with the new password; the old one no longer works.
		AppPreferences.clearMembers(app());
		final LoginActivity login = LoginActivityTest.openLogin();
		LoginActivityTest.logIn(login, phone, "second456");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
		assertEquals(phone, AppPreferences.getMembers(app()).getName());
		// After the reset, login with the old password returns null.
		assertNull(MembersApi.login(phone, "first123", "1.0"));
	}

	@Test
	public void anUnknownPhoneAWrongCodeAndAShortPasswordAreRefused() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		ToFindPassword1Activity find = openFind();
		((EditText) find.findViewById(R.id.tofind_password1_edit_password3)).setText(phone);
		find.findViewById(R.id.tv_next).performClick();
		// An unregistered phone is refused, and the null from the queue confirms that no reset
		// screen started.
		assertTrue(waitFor(toastIs("当前手机号没有注册过账号，不需要找回密码")));
		assertNull(shadowOf(find).getNextStartedActivityForResult());

		// Registering that phone afterwards lets the same first screen go on to the reset step.
		RegisterActivityNewTest.register(phone, "first123");
		AppPreferences.clearMembers(app());
		ToFindPassword4Activity reset = step4(find, phone);
		String code = requestCode(reset, phone);
		// A short password is refused on the screen before the code is checked, so the toast is
		// read at once.
		submit(reset, code, "short");
		assertEquals("您输入的信息不符合规范，请重新输入", ShadowToast.getTextOfLatestToast());
		// The code plus one modulo 10000, padded to four digits, never equals the issued code.
		// After the refusal the old password must still log in.
		submit(reset, String.format("%04d", (Integer.parseInt(code) + 1) % 10000), "second456");
		assertTrue(waitFor(toastIs("验证码错误")));
		assertFalse(reset.isFinishing());
		assertNull(AppPreferences.getMembers(app()));
		assertNotNull(MembersApi.login(phone, "first123", "1.0"));
	}
}
