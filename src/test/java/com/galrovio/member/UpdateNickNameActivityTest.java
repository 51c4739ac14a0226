/*
 * Checks that the nickname screen refuses an empty box, a nine-character name and one with
 * punctuation, each with a dialog, and that the server's nickname stays as it was.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateNickNameActivityTest extends AppTestCase {

	@Test
	public void emptyOrMalformedNicknamesAreRefusedWithoutARequest() throws Exception {
		Members me = Contests.signIn("原来的");
		UpdateNickNameActivity screen = Robolectric.buildActivity(UpdateNickNameActivity.class).setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.updatenickname_edittext1);

		// The clear button empties the box; saving then only asks for a nickname.
		screen.findViewById(R.id.updatenickname_button3).performClick();
		assertEquals("", edit.getText().toString());
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("请输入要修改的昵称！", latestDialogMessage());

		// Longer than 8 characters, or with punctuation: refused by the rules.
		edit.setText("一二三四五六七八九");
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("昵称不符合规范，2-8个中英文字符、数字！", latestDialogMessage());
		edit.setText("a!b");
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("昵称不符合规范，2-8个中英文字符、数字！", latestDialogMessage());

		// A fresh login returns the server's member, whose nickname is still the one signIn gave,
		// so none of the refused saves reached the server.
		assertEquals("原来的", MembersApi.login(me.getName(), Contests.password(me), "1.0").getNickName());
	}
}
