/*
 * Tests the shipping-address screen against the server and the locally stored member. The first
 * test opens it as the profile's address row does, picks an area through the area screens while
 * the screen is stopped, and saves. It then checks the stored member, the server copy and a
 * freshly opened screen. The second test stores a member whose address has only a linkman and
 * walks the refusal dialogs one rule at a time.
 */
package com.galrovio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galrovio.AppTestCase;
import com.galrovio.api.AddressApi;
import com.galrovio.area.SelectProvinceActivity;
import com.galrovio.base.Address;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.PersonalInfo;
import com.galrovio.main.PersonalInfoTest;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The shipping address, opened from the profile; its area comes from the area screens.
 */
public class UpdateAddressActivityTest extends AppTestCase {

	/**
	 * The id must belong to an EditText, or the cast fails.
	 */
	static void type(UpdateAddressActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The address screen as the profile's address row opens it. */
	static Intent addressIntentFromProfile() {
		// Builds the profile and clicks its address row, then returns the Intent that click
		// started, so tests open the address screen with the profile's own extras.
		Application app = RuntimeEnvironment.getApplication();
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, new Intent(app, PersonalInfo.class))
				.setup().get();
		info.findViewById(R.id.personal_info_rl_8).performClick();
		Intent next = nextStarted(info);
		assertEquals(UpdateAddressActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void addressWithAPickedAreaIsSavedAndShownWhenOpenedAgain() throws Exception {
		final Members me = Contests.signIn("收件人");
		Intent open = addressIntentFromProfile();
		ActivityController<UpdateAddressActivity> controller = Robolectric.buildActivity(UpdateAddressActivity.class,
				open).setup();
		final UpdateAddressActivity screen = controller.get();
		// No address yet: the server has none, and the nickname is offered as the linkman.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "收件人".equals(text(screen, R.id.updatenickname_edittext1));
			}
		}));

		screen.findViewById(R.id.install_relativelayout4).performClick();
		Intent pick = nextStarted(screen);
		assertEquals(SelectProvinceActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("takeGoodsArea", pick.getStringExtra("flag"));
		// The screen is paused, has its state saved and is stopped, as Android does while the area
		// screens cover it. restart and resume then make it show the picked area.
		controller.pause().saveInstanceState(new Bundle()).stop();
		PersonalInfoTest.pickArea(pick, "上海市", "上海市", "徐汇区");
		assertEquals("选择地区成功", ShadowToast.getTextOfLatestToast());
		controller.restart().resume();
		assertEquals("上海市 上海市 徐汇区", text(screen, R.id.updatenickname_edittext3));

		type(screen, R.id.updatenickname_edittext2, "13912345678");
		type(screen, R.id.updatenickname_edittext4, "漕溪北路1号");
		type(screen, R.id.updatenickname_edittext5, "200030");
		// Saving is asynchronous, so the server copy is read only after the stored member's
		// address carries the new street.
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				Address a = AppPreferences.getMembers(screen).getAddress();
				return a != null && "漕溪北路1号".equals(a.getStreet());
			}
		}));
		// The linkman is the nickname the screen offered, and the area field holds only the
		// district.
		Address saved = AddressApi.getShippingAddress(me.getId());
		assertNotNull(saved);
		assertEquals("收件人", saved.getLinkman());
		assertEquals("13912345678", saved.getPhone());
		assertEquals("徐汇区", saved.getArea());
		assertEquals("200030", saved.getCode());

		// A second screen built from the same Intent shows the saved phone, area and street at
		// once, with no wait.
		UpdateAddressActivity again = Robolectric.buildActivity(UpdateAddressActivity.class, open).setup().get();
		assertEquals("13912345678", text(again, R.id.updatenickname_edittext2));
		assertEquals("上海市 上海市 徐汇区", text(again, R.id.updatenickname_edittext3));
		assertEquals("漕溪北路1号", text(again, R.id.updatenickname_edittext4));
	}

	@Test
	public void incompleteAddressesAreRefusedOneRuleAtATime() throws Exception {
		Members me = Contests.signIn("不完整");
		Address address = new Address();
		address.setLinkman("不完整");
		me.setAddress(address);
		// The locally stored member has an address with a linkman but no area, so the area rule
		// can fail.
		AppPreferences.saveMembers(RuntimeEnvironment.getApplication(), me);
		UpdateAddressActivity screen = Robolectric.buildActivity(UpdateAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateAddressActivity.class)).setup().get();

		// A 7-digit phone such as 1391234 fails the length rule, and the 11-digit 13912345678
		// passes it.
		type(screen, R.id.updatenickname_edittext1, "");
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("请输入收货人姓名！", latestDialogMessage());
		type(screen, R.id.updatenickname_edittext1, "不完整");
		type(screen, R.id.updatenickname_edittext2, "1391234");
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("联系人电话长度有误！", latestDialogMessage());
		type(screen, R.id.updatenickname_edittext2, "13912345678");
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("请选择地区！", latestDialogMessage());

		// Setting the area on the stored member's Address and saving it again lets the area check
		// pass without the area screens. The 4-digit postcode 3100 then fails the last rule.
		address.setProvince("浙江省");
		address.setCity("杭州市");
		address.setArea("西湖区");
		AppPreferences.saveMembers(RuntimeEnvironment.getApplication(), me);
		type(screen, R.id.updatenickname_edittext4, "文三路1号");
		type(screen, R.id.updatenickname_edittext5, "3100");
		screen.findViewById(R.id.updatenickname__button2).performClick();
		assertEquals("邮政编码有误！", latestDialogMessage());
		// Every submit was refused, so the server holds no address for this member.
		assertEquals(null, AddressApi.getShippingAddress(me.getId()));
	}
}
