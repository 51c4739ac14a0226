/*
 * Covers RegisterActivity, a single screen that takes a phone number as account name, a nickname
 * and a password, and registers with no SMS code. The success test checks the saved member, the
 * stored mobile number and a new login on the server. The refusal test walks through the agreement
 * checkbox, each empty field and an existing name, then follows the agreement link.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.main.WebViewActivity;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** RegisterActivity, an older version's register screen, started as an Intent with no extras. */
public class RegisterActivityTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static RegisterActivity open() {
		return Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app(), RegisterActivity.class)).setup().get();
	}

	private static void fill(RegisterActivity register, String name, String nickname, String password) {
		((EditText) register.findViewById(R.id.register2_username)).setText(name);
		((EditText) register.findViewById(R.id.register2_nicheng)).setText(nickname);
		((EditText) register.findViewById(R.id.register2_password)).setText(password);
	}

	@Test
	public void registersThenLogsInAndOpensTheMainScreen() throws Exception {
		// Clears any stored member first, so the saved member checked later can only come from
		// this registration.
		AppPreferences.clearMembers(app());
		String t = String.valueOf(System.nanoTime());
		// Uses the same last-8-digits-of-nanoTime scheme as RegisterActivityNewTest.freshPhone to
		// get a name not registered yet.
		final String name = "139" + t.substring(t.length() - 8);
		final RegisterActivity register = open();
		fill(register, name, "新人", "pw" + name);
		register.findViewById(R.id.register2_zhuce).performClick();

		// A one-element array lets the anonymous Condition keep the Intent it found, since locals
		// captured by the inner class must be final.
		final Intent[] next = new Intent[1];
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				next[0] = nextStarted(register);
				return next[0] != null;
			}
		}));
		assertEquals(MainFrame.class.getName(), next[0].getComponent().getClassName());
		assertEquals("注册成功！请牢记账号和密码！", ShadowToast.getTextOfLatestToast());
		Members saved = AppPreferences.getMembers(app());
		assertEquals(name, saved.getName());
		assertEquals("新人", saved.getNickName());
		assertTrue(saved.getId() > 0);
		// The account name is also stored as the mobile number.
		assertEquals(name, AppPreferences.getMobile(app()));
		// The server holds the account with the password typed in the password field.
		Members again = MembersApi.login(name, "pw" + name, "1.0");
		assertNotNull(again);
		assertEquals(saved.getId(), again.getId());
	}

	@Test
	public void agreementEmptyFieldsAndATakenNameAreRefused() throws Exception {
		final RegisterActivity register = open();
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
		fill(register, "13912345678", "某人", "secret");
		register.findViewById(R.id.register2_zhuce).performClick();
		assertEquals("您还没有同意软件协议！", ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		// Each case leaves exactly one field empty, so each expects its own toast.
		fill(register, "", "某人", "secret");
		register.findViewById(R.id.register2_zhuce).performClick();
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		fill(register, "13912345678", "某人", "");
		register.findViewById(R.id.register2_zhuce).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		fill(register, "13912345678", "", "secret");
		register.findViewById(R.id.register2_zhuce).performClick();
		assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());

		// An existing name fails on the server with a dialog and starts no screen, and that
		// account's password keeps working.
		fill(register, "alice", "另一个爱丽丝", "secret");
		register.findViewById(R.id.register2_zhuce).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "注册失败！用户已存在！".equals(latestDialogMessage());
			}
		}));
		assertEquals(null, nextStarted(register));
		// alice keeps her password.
		assertNotNull(MembersApi.login("alice", "alice123", "1.0"));

		// The agreement opens the page shipped with the app.
		register.findViewById(R.id.register_xieyi).performClick();
		// The agreement link opens WebViewActivity, passing the bundled asset page as the url
		// extra.
		Intent agreement = nextStarted(register);
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("file:///android_asset/index.html", agreement.getStringExtra("url"));
	}
}
