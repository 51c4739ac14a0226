/*
 * Exercises the login screen under Robolectric: password login, refusals, the remembered last
 * account, QQ and Weibo sign-in, the first-open hint and the password toggle. openLogin marks the
 * login page as already opened before building the activity, so tests that use it see no hint.
 * theHintShowsOnTheFirstOpenOnly builds the activity directly so that it does see the hint. A
 * login counts as successful when the activity finishes, and the logged-in member is read back
 * through AppPreferences.getMembers.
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
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LoginActivityTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** LoginActivity as MainFrame and the other screens open it, with its first-run hint seen. */
	static LoginActivity openLogin() {
		// Setting OpenLoginPage to true first keeps the hint fragment away. Other test classes
		// reuse this helper and logIn to reach the login screen.
		AppPreferences.setOpenLoginPage(app(), true);
		return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
	}

	/**
	 * Fills both fields and clicks login. The outcome arrives later, so callers wait on
	 * isFinishing or on a dialog message.
	 */
	static void logIn(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.edit_memberid)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.but_login).performClick();
	}

	@Test
	public void phoneAndPasswordLogInAndReturnToTheCaller() throws Exception {
		final LoginActivity login = openLogin();
		logIn(login, "13800000002", "bob123");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
		// A successful login finishes the screen with result code 2, which is what the calling
		// screen receives.
		assertEquals(2, shadowOf(login).getResultCode());
		Members m = AppPreferences.getMembers(app());
		assertEquals("bob", m.getName());
		assertEquals("13800000002", m.getTelphone());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		final LoginActivity login = openLogin();
		logIn(login, "", "");
		// An empty account and an empty password are each refused in a dialog before any request,
		// so the messages are compared without waiting.
		assertEquals("请输入帐号。", latestDialogMessage());
		logIn(login, "13800000002", "");
		assertEquals("请输入密码。", latestDialogMessage());

		logIn(login, "13800000002", "not-bobs");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "用户名或密码错误，请重新登录。".equals(latestDialogMessage());
			}
		}));
		// A wrong password leaves the screen open and stores no member.
		assertFalse(login.isFinishing());
		assertNull(AppPreferences.getMembers(app()));
	}

	@Test
	public void theLastAccountIsRememberedWithItsAvatar() throws Exception {
		final LoginActivity first = openLogin();
		logIn(first, "13800000003", "carol123");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return first.isFinishing();
			}
		}));

		// A second login screen fills in the account and password saved by the previous successful
		// login.
		final LoginActivity again = openLogin();
		assertEquals("13800000003", ((EditText) again.findViewById(R.id.edit_memberid)).getText().toString());
		assertEquals("carol123", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
		// The remembered account's avatar (getMembersImg) is loaded into the avatar view.
		final String avatarUrl = root + "images/avatar/carol.png";
		// The wait passes once ImageLoader's disk cache holds an entry for the avatar URL built
		// from root.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return ImageLoader.getInstance().getDiskCache().get(avatarUrl) != null;
			}
		}));
	}

	@Test
	public void signingInWithQqOrWeiboLogsInTheirAccount() throws Exception {
		// A nanoTime-based user id makes the third-party account new on each run. The two system
		// properties set the id and name that the sign-in is expected to report, and the finally
		// block clears them so later tests are unaffected.
		String id = String.valueOf(System.nanoTime());
		System.setProperty("standin.share.userId", id);
		System.setProperty("standin.share.userName", "分享者");
		try {
			final LoginActivity qq = openLogin();
			qq.findViewById(R.id.qq_login).performClick();
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return qq.isFinishing();
				}
			}));
			Members m = AppPreferences.getMembers(app());
			// The account name is the platform prefix plus the user id, and the nickname is the
			// user name.
			assertEquals("qq_" + id, m.getName());
			assertEquals("分享者", m.getNickName());

			// Clearing the stored member between the two sign-ins makes the Weibo check read a new
			// member rather than the QQ one.
			AppPreferences.clearMembers(app());
			final LoginActivity weibo = openLogin();
			weibo.findViewById(R.id.sina_login).performClick();
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return weibo.isFinishing();
				}
			}));
			assertEquals("sina_" + id, AppPreferences.getMembers(app()).getName());
		} finally {
			System.clearProperty("standin.share.userId");
			System.clearProperty("standin.share.userName");
		}
	}

	@Test
	public void theHintShowsOnTheFirstOpenOnly() throws Exception {
		// Built without openLogin, so OpenLoginPage is not set to true here and the hint is
		// expected to show.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return login.hintFragment != null && login.hintFragment.isAdded();
			}
		}));
		View iKnow = login.hintFragment.getView().findViewById(R.id.IKnowImagelogin);
		assertNotNull(iKnow);
		iKnow.performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return !login.hintFragment.isAdded();
			}
		}));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		// Idling the main looper for a second lets any delayed hint appear before the test asserts
		// that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(again.hintFragment);
	}

	@Test
	public void theToggleShowsAndHidesThePassword() throws Exception {
		LoginActivity login = openLogin();
		EditText password = (EditText) login.findViewById(R.id.edit_password);
		password.setText("secret1");
		// The first toggle shows the text and keeps the cursor at its end, which for the seven
		// characters of secret1 is position 7. The second toggle hides it again.
		login.findViewById(R.id.toggleButton0).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		assertEquals(7, password.getSelectionStart());
		login.findViewById(R.id.toggleButton0).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
