package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galrovio.api.MembersApi;
import com.galrovio.AppTestCase;
import com.galrovio.base.Members;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * PersonalInfo's popup choices (the PersonalInfoSet* and PersonalInfoAge* listeners): a choice equal
 * to what the member already has is not sent again.
 */
public class PersonalInfoChoicesTest extends AppTestCase {

	@Test
	public void choosingTheSexOrAgeOneHasSendsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Members me = PersonalInfoTest.freshMember("已经选好");
		assertEquals(1, MembersApi.modifySex(String.valueOf(me.getId()), "男").getCode());
		assertEquals(1, MembersApi.modifyAge(me.getId(), "20~30岁").getCode());
		me.setSex("男");
		me.setAge("20~30岁");
		AppPreferences.saveMembers(app, me);
		PersonalInfo info = PersonalInfoTest.openProfile().get();

		info.findViewById(R.id.personal_info_rl_5).performClick();
		info.popupWindow.getContentView().findViewById(R.id.btn_cance2).performClick();
		assertEquals("您已经是男的了，不需要修改", ShadowToast.getTextOfLatestToast());
		assertFalse(info.popupWindow.isShowing());

		info.findViewById(R.id.personal_info_rl_6).performClick();
		info.popupWindow.getContentView().findViewById(R.id.btn_cance3).performClick();
		assertEquals("您当前已经是20~30岁了，不需要修改..", ShadowToast.getTextOfLatestToast());
	}
}
