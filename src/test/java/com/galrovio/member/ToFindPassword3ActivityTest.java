/*
 * Drives the third reset step through its checks and then a full submit. A member is registered
 * through Contests so the screen gets a real member id. The submit helper fills both password
 * boxes and presses confirm. An empty password, a missing confirmation and a mismatch each raise
 * their own toast, and a matching pair shows a progress dialog that must close once the server
 * answers.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ToFindPassword3Activity, an older version's reset step, started with the member id the step
 * before hands on.
 */
public class ToFindPassword3ActivityTest extends AppTestCase {

	/**
	 * Each call overwrites both boxes, so every submit is judged on exactly the two values passed
	 * in.
	 */
	private static void submit(ToFindPassword3Activity reset, String password, String again) {
		((EditText) reset.findViewById(R.id.tofind_password3_edit_password2)).setText(password);
		((EditText) reset.findViewById(R.id.tofind_password3_edit_password3)).setText(again);
		reset.findViewById(R.id.tofind_password3_button1).performClick();
	}

	@Test
	public void checksBothFieldsAndSendsTheResetToTheServer() throws Exception {
		Members m = Contests.register("重置者");
		String name = m.getName();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToFindPassword3Activity.class);
		intent.putExtra("memberid", m.getId() + "");
		final ToFindPassword3Activity reset = Robolectric.buildActivity(ToFindPassword3Activity.class,
				intent).setup().get();

		// Each submit breaks one rule, in the order the screen checks them: the new password, then
		// the confirmation, then whether the two match.
		submit(reset, "", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		submit(reset, "new" + name, "");
		assertEquals("请输入确认新密码！", ShadowToast.getTextOfLatestToast());
		submit(reset, "new" + name, "other" + name);
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());

		// The server's answer ends the wait (README: it refuses this version's reset).
		submit(reset, "new" + name, "new" + name);
		// The latest dialog is the progress shown by the valid submit, and waitFor must see it
		// dismissed.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return !progress.isShowing();
			}
		}));
	}
}
