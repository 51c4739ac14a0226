/*
 * Drives the two-screen phone registration. RegisterActivityNew takes the phone and an SMS code,
 * and RegisterActivityNew2 takes the password and nickname and creates the account. The static
 * helpers are also used by ToFindPassword1ActivityTest and must run in order: openRegister from
 * the login screen, requestCode, next, then submit. register chains them and passes the second
 * screen's result back to the first; the issued code is read with StandInServer.smsCode.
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
import com.galrovio.base.Members;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class RegisterActivityNewTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A phone number no member has yet. */
	static String freshPhone() {
		// Puts the last 8 digits of System.nanoTime after the 139 prefix to make an 11-digit
		// number. For example, 123456789012 gives 13956789012.
		String n = String.valueOf(System.nanoTime());
		return "139" + n.substring(n.length() - 8);
	}

	/** RegisterActivityNew as the login screen's "register" opens it, once its SMS keys arrived. */
	static RegisterActivityNew openRegister() throws Exception {
		LoginActivity login = LoginActivityTest.openLogin();
		login.findViewById(R.id.but_register).performClick();
		Intent intent = nextStarted(login);
		assertEquals(RegisterActivityNew.class.getName(), intent.getComponent().getClassName());
		final RegisterActivityNew reg = Robolectric.buildActivity(RegisterActivityNew.class, intent).setup().get();
		// RegisterInitCallback keeps the keys of getSMSSDKKey (in the fields phone/code) and starts SMSSDK.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return reg.phone.length() > 0;
			}
		}));
		return reg;
	}

	/** Asks for a code for the phone and reads it from the phone's inbox. */
	static String requestCode(RegisterActivityNew reg, final String phone) throws Exception {
		((EditText) reg.findViewById(R.id.ed_phone)).setText(phone);
		reg.findViewById(R.id.tv_code).performClick();
		assertTrue(waitFor(toastIs("验证码已发送,请注意查看短信")));
		TextView codeButton = (TextView) reg.findViewById(R.id.tv_code);
		// After a code is sent, the code button is disabled and its label starts with the retry
		// prefix.
		assertFalse(codeButton.isEnabled());
		assertTrue(codeButton.getText().toString().startsWith("重新获取"));
		String code = StandInServer.smsCode(phone);
		assertNotNull(code);
		return code;
	}

	/** Next: RegisterActivityNew2 with the phone and the code typed. */
	static RegisterActivityNew2 next(RegisterActivityNew reg, String code) {
		((EditText) reg.findViewById(R.id.ed_code)).setText(code);
		reg.findViewById(R.id.tv_next).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(RegisterActivityNew2.class.getName(), asked.intent.getComponent().getClassName());
		// The second screen must be started for a result, with request code 3.
		assertEquals(3, asked.requestCode);
		return Robolectric.buildActivity(RegisterActivityNew2.class, asked.intent).setup().get();
	}

	static void submit(RegisterActivityNew2 reg2, String password, String nickname) {
		((EditText) reg2.findViewById(R.id.ed_password)).setText(password);
		((EditText) reg2.findViewById(R.id.ed_nickName)).setText(nickname);
		reg2.findViewById(R.id.tv_register).performClick();
	}

	/** Registers a new phone through the two screens; the member ends logged in. */
	static void register(String phone, String password) throws Exception {
		RegisterActivityNew reg = openRegister();
		String code = requestCode(reg, phone);
		final RegisterActivityNew2 reg2 = next(reg, code);
		submit(reg2, password, "新人");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return reg2.isFinishing();
			}
		}));
		assertEquals("com.galrovio.main.MainFrame", nextStarted(reg2).getComponent().getClassName());
		assertEquals(4, shadowOf(reg2).getResultCode());
		// Robolectric does not pass results between separately built activities, so the test
		// delivers result code 4 to the first screen itself, and that makes it finish.
		shadowOf(reg).receiveResult(reg2.getIntent(), 4, null);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void aNewPhoneRegistersWithTheIssuedCodeAndIsLoggedIn() throws Exception {
		String phone = freshPhone();
		register(phone, "pass1234");

		Members m = AppPreferences.getMembers(app());
		assertEquals(phone, m.getName());
		assertEquals("新人", m.getNickName());
		assertTrue(m.getId() > 0);
		assertEquals(phone, m.getTelphone());
		// checkMember gives 2 for this registered phone. The refusal test expects 12 for a phone
		// that registration did not complete.
		assertEquals(2, MembersApi.checkMember(phone));
	}

	@Test
	public void aTakenPhoneAWrongCodeAndBadFieldsAreRefused() throws Exception {
		RegisterActivityNew reg = openRegister();
		((EditText) reg.findViewById(R.id.ed_phone)).setText("13800000001");
		// A phone that already has an account is refused before any code is sent.
		reg.findViewById(R.id.tv_code).performClick();
		assertTrue(waitFor(toastIs("当前手机号已经注册过了，请更换手机号")));

		String phone = freshPhone();
		String code = requestCode(reg, phone);
		// Adds one to the issued code modulo 10000 and pads it to four digits, so 9999 becomes
		// 0000. The result keeps the format but differs from the issued code.
		String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
		RegisterActivityNew2 reg2 = next(reg, wrong);

		// The password and nickname rules are checked on the screen before any request, so these
		// toasts are read at once. The wrong code is only caught on the third submit, after the
		// server answers.
		submit(reg2, "12345", "新人");
		assertEquals("您输入的密码不符合规则，请重新输入", ShadowToast.getTextOfLatestToast());
		submit(reg2, "pass1234", "名字太长了");
		assertEquals("您输入的称呼不符合规则，请重新输入", ShadowToast.getTextOfLatestToast());

		submit(reg2, "pass1234", "新人");
		assertTrue(waitFor(toastIs("验证码错误")));
		assertFalse(reg2.isFinishing());
		assertNull(AppPreferences.getMembers(app()));
		assertEquals(12, MembersApi.checkMember(phone));
	}
}
