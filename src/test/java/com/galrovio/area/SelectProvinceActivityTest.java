package com.galrovio.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Address;
import com.galrovio.base.Members;
import com.galrovio.main.Contests;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SelectProvinceActivityTest extends AppTestCase {

	/** Waits for the picker's list and taps the row with this text; returns what the tap started. */
	static Intent choose(Activity picker, final String name) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.select_address_listview);
		final int[] row = { -1 };
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				ListAdapter adapter = list.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					TextView text = (TextView) adapter.getView(i, null, list).findViewById(R.id.select_adress_textview);
					if (name.equals(text.getText().toString())) {
						row[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
		return nextStarted(picker);
	}

	/** Province, city and area, from the intent the caller sends with this flag; returns the area screen. */
	static SelectAreaActivity pick(String flag, String province, String city, String area) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectProvinceActivity.class);
		start.putExtra("flag", flag);
		SelectProvinceActivity provinces = Robolectric.buildActivity(SelectProvinceActivity.class, start).setup().get();
		assertEquals("所在省份", ((TextView) provinces.findViewById(R.id.my_trends_textview2)).getText().toString());
		Intent toCities = choose(provinces, province);
		assertEquals(SelectCityActivity.class.getName(), toCities.getComponent().getClassName());
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, toCities).setup().get();
		Intent toAreas = choose(cities, city);
		assertEquals(SelectAreaActivity.class.getName(), toAreas.getComponent().getClassName());
		final SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class, toAreas).setup().get();
		assertEquals(null, choose(areas, area));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return areas.isFinishing();
			}
		}));
		assertTrue(provinces.isFinishing());
		assertTrue(cities.isFinishing());
		return areas;
	}

	@Test
	public void storesTheMembersLocation() throws Exception {
		Members me = Contests.signIn("换个地方");
		String name = me.getName();
		pick("activityArea", "广东省", "深圳市", "南山区");
		assertEquals("修改地区成功", ShadowToast.getTextOfLatestToast());
		Members stored = AppPreferences.getMembers(RuntimeEnvironment.getApplication());
		assertEquals("广东省", stored.getProvince());
		assertEquals("深圳市", stored.getCity());
		assertEquals("南山区", stored.getArea());
		Members server = MembersApi.login(name, "pw" + name, "1.0");
		assertEquals("深圳市", server.getCity());
		assertEquals("南山区", server.getArea());
	}

	@Test
	public void choosesTheAreaOfADeliveryAddress() throws Exception {
		Contests.signIn("收货的人");
		pick("takeGoodsArea", "上海市", "上海市", "徐汇区");
		assertEquals("选择地区成功", ShadowToast.getTextOfLatestToast());
		Address address = AppPreferences.getMembers(RuntimeEnvironment.getApplication()).getAddress();
		assertEquals("上海市", address.getProvince());
		assertEquals("徐汇区", address.getArea());
	}
}
