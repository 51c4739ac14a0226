/*
 * Tests the change-password screen, reached from settings, with a member freshly registered under
 * a known password. A good change must finish the screen and toast success. Afterwards only the
 * new password logs in, and the login screen is prefilled with it. A malformed new password and a
 * wrong old one are both refused, and the old password keeps working.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings -> change password. */
public class UpdatePasswordTest extends AppTestCase {

	/** UpdatePassword as the settings' "change password" row opens it. */
	private static UpdatePassword open() throws Exception {
		// Clicks the change-password row in settings and asserts that the started Intent targets
		// UpdatePassword before building that screen from it.
		InstallActivity install = InstallActivityTest.openSettings();
		install.findViewById(R.id.install_relativelayout2).performClick();
		Intent intent = nextStarted(install);
		assertEquals(UpdatePassword.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UpdatePassword.class, intent).setup().get();
	}

	private static void change(UpdatePassword update, String oldPassword, String newPassword) {
		((EditText) update.findViewById(R.id.ed_password)).setText(oldPassword);
		((EditText) update.findViewById(R.id.ed_password_new)).setText(newPassword);
		update.findViewById(R.id.tv_update).performClick();
	}

	@Test
	public void thePasswordIsChanged() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "old12345");
		final UpdatePassword update = open();
		change(update, "old12345", "new12345");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return update.isFinishing();
			}
		}));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// login returns null for a rejected password, so together these asserts show that the old
		// password stopped working.
		assertNotNull(MembersApi.login(phone, "new12345", "1.0"));
		assertNull(MembersApi.login(phone, "old12345", "1.0"));
		// The login screen remembers the new password.
		LoginActivity login = LoginActivityTest.openLogin();
		assertEquals(phone, ((EditText) login.findViewById(R.id.edit_memberid)).getText().toString());
		assertEquals("new12345", ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
	}

	@Test
	public void aBadNewPasswordAndAWrongOldOneAreRefused() throws Exception {
		String phone = RegisterActivityNewTest.freshPhone();
		RegisterActivityNewTest.register(phone, "old12345");
		UpdatePassword update = open();
		// The format toast is read straight away. The wrong old password below needs waitFor,
		// because its refusal arrives later.
		change(update, "old12345", "abc");
		assertEquals("新密码不符合规范，请重新输入", ShadowToast.getTextOfLatestToast());
		change(update, "wrong123", "new12345");
		assertTrue(waitFor(toastIs("原密码输入错误，请重新输入！")));
		assertFalse(update.isFinishing());
		assertNotNull(MembersApi.login(phone, "old12345", "1.0"));
	}
}
