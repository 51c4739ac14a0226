/*
 * Starts the second reset step with phone, code and member id extras and checks that the phone is
 * shown. Its first button must start ToFindPassword3Activity carrying all three extras unchanged,
 * and its second button must finish the screen.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galrovio.AppTestCase;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** ToFindPassword2Activity, an older version's reset step, started with the extras it reads. */
public class ToFindPassword2ActivityTest extends AppTestCase {

	@Test
	public void showsThePhoneAndHandsItsExtrasToTheNextStep() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToFindPassword2Activity.class);
		intent.putExtra("phone", "13800000002");
		intent.putExtra("content", "4321");
		intent.putExtra("memberid", "2");
		ToFindPassword2Activity step = Robolectric.buildActivity(ToFindPassword2Activity.class, intent)
				.setup().get();
		assertEquals("13800000002",
				text(step, R.id.tofind_password2_textview3));

		step.findViewById(R.id.tofind_password2_button1).performClick();
		// The Intent this click started is read back, and it must name the third step.
		Intent next = nextStarted(step);
		assertEquals(ToFindPassword3Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000002", next.getStringExtra("phone"));
		assertEquals("4321", next.getStringExtra("content"));
		assertEquals("2", next.getStringExtra("memberid"));

		step.findViewById(R.id.tofind_password2_button2).performClick();
		assertEquals(true, step.isFinishing());
	}
}
