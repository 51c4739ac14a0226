/*
 * Checks the profile screen against the live server: changing the avatar through the gallery and
 * crop, the sex and age popups, the nickname screen, and the province, city and area pickers. Most
 * changes are checked three ways: on screen, in the member kept by AppPreferences, and in what
 * MembersApi.login returns for the same account. Screens the profile starts are built by hand from
 * the intents it sends, while the profile's controller is paused and stopped, then restarted and
 * resumed to see what it shows on return. pickArea and choose are shared helpers, and
 * ReleaseOpusActivityTest also uses pickArea.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.api.MembersApi;
import com.galrovio.area.SelectAreaActivity;
import com.galrovio.area.SelectCityActivity;
import com.galrovio.area.SelectProvinceActivity;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.member.UpdateAddressActivity;
import com.galrovio.member.UpdateNickNameActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.PhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class PersonalInfoTest extends AppTestCase {

	/** PersonalInfo as PersonalCentre's header row opens it (no extras). */
	static ActivityController<PersonalInfo> openProfile() {
		Application app = RuntimeEnvironment.getApplication();
		// The controller is returned rather than the activity so tests can drive the profile's
		// lifecycle around the screens it opens.
		return Robolectric.buildActivity(PersonalInfo.class, new Intent(app, PersonalInfo.class)).setup();
	}

	@Test
	public void avatarPickedFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		final Members me = Contests.signIn("换头像");
		final PersonalInfo info = openProfile().get();
		info.findViewById(R.id.personal_info_rl_2).performClick();
		// The second choice of the popup: the gallery.
		info.popupWindow.getContentView().findViewById(R.id.btn_cance3).performClick();
		ShadowActivity shadow = shadowOf(info);
		// getNextStartedActivityForResult pairs the started intent with its request code, and
		// receiveResult hands a result back to the activity's onActivityResult for that same
		// intent.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File picked = Contests.photo();
		// The gallery's answer is a file uri of a real image, so the screen can read it and pass
		// it on.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop screen writes its result where it was told to.
		Contests.photo(new File(PhotoUtils.cropTmpImageUri.getPath()));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		final Application app = RuntimeEnvironment.getApplication();
		// The old value is taken before the upload ends; waiting for a non-null value different
		// from it also covers a member who had no picture.
		final String before = me.getImg();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				String img = AppPreferences.getMembers(app).getImg();
				return img != null && !img.equals(before);
			}
		}));
		final String img = AppPreferences.getMembers(app).getImg();
		// Logging in again returns the server's copy, which must hold the same picture path as the
		// kept member.
		assertEquals(img, MembersApi.login(me.getName(), Contests.password(me), "1.0").getImg());
		// The new picture is fetched from the server and shown.
		final ImageView avatar = (ImageView) info.findViewById(R.id.iv_personal_headphoto_2);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				// The cache key is the full url, the member's server path followed by the relative
				// img, so this proves the new file was fetched and then shown rounded.
				return ImageLoader.getInstance().getDiskCache().get(me.getServerPath() + img) != null
						&& avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		}));
	}

	@Test
	public void sexAndAgeChosenInThePopupsAreSavedAndShownAndTheSameChoiceIsNotSentAgain() throws Exception {
		final Members me = Contests.signIn("选性别年龄");
		final PersonalInfo info = openProfile().get();
		// A new member has neither value, so both rows start with the same placeholder text.
		assertEquals("暂未填写", text(info, R.id.tv_personal_info_sex));
		assertEquals("暂未填写", text(info, R.id.tv_personal_info_age));

		info.findViewById(R.id.personal_info_rl_5).performClick();
		// In the sex popup this button picks "女"; in the age popup below, btn_cance4 picks
		// "30~50岁", as the assertions pin.
		info.popupWindow.getContentView().findViewById(R.id.btn_cance5).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "女".equals(text(info, R.id.tv_personal_info_sex));
			}
		}));
		// The activity serves as the context for reading the kept member.
		assertEquals("女", AppPreferences.getMembers(info).getSex());
		assertEquals("女", MembersApi.login(me.getName(), Contests.password(me), "1.0").getSex());

		info.findViewById(R.id.personal_info_rl_6).performClick();
		info.popupWindow.getContentView().findViewById(R.id.btn_cance4).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "30~50岁".equals(text(info, R.id.tv_personal_info_age));
			}
		}));
		assertEquals("30~50岁", AppPreferences.getMembers(info).getAge());
		assertEquals("30~50岁", MembersApi.login(me.getName(), Contests.password(me), "1.0").getAge());

		// Choosing what the member already has sends nothing.
		info.findViewById(R.id.personal_info_rl_5).performClick();
		info.popupWindow.getContentView().findViewById(R.id.btn_cance5).performClick();
		assertEquals("您已经是女的了，不需要修改", ShadowToast.getTextOfLatestToast());
		assertFalse(info.popupWindow.isShowing());
		info.findViewById(R.id.personal_info_rl_6).performClick();
		info.popupWindow.getContentView().findViewById(R.id.btn_cance4).performClick();
		assertEquals("您当前已经是30~50岁了，不需要修改..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameChangedInItsScreenShowsOnReturn() throws Exception {
		Members me = Contests.signIn("旧的名字");
		ActivityController<PersonalInfo> controller = openProfile();
		final PersonalInfo info = controller.get();
		assertEquals("旧的名字", text(info, R.id.tv_personal_info_nickname));
		info.findViewById(R.id.personal_info_rl_4).performClick();
		Intent next = nextStarted(info);
		assertEquals(UpdateNickNameActivity.class.getName(), next.getComponent().getClassName());
		// Pausing and stopping the profile mirrors it going behind the nickname screen, so
		// resuming it later exercises its refresh on return.
		controller.pause().stop();

		// The edit screen is built from the very intent the profile sent.
		final UpdateNickNameActivity edit = Robolectric.buildActivity(UpdateNickNameActivity.class, next).setup().get();
		((EditText) edit.findViewById(R.id.updatenickname_edittext1)).setText("新的名字");
		edit.findViewById(R.id.updatenickname__button2).performClick();
		// Saving goes through the server, so the kept nickname is polled until it changes.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return "新的名字".equals(AppPreferences.getMembers(edit).getNickName());
			}
		}));
		edit.findViewById(R.id.returnLin).performClick();
		assertTrue(edit.isFinishing());

		// Restarting and resuming has to redraw the nickname from the kept member; without that
		// refresh the old name would still show.
		controller.restart().resume();
		assertEquals("新的名字", text(info, R.id.tv_personal_info_nickname));
		assertEquals("新的名字", MembersApi.login(me.getName(), Contests.password(me), "1.0").getNickName());
	}

	@Test
	public void locationPickedInTheAreaScreensShowsOnReturn() throws Exception {
		Members me = Contests.signIn("选地区");
		ActivityController<PersonalInfo> controller = openProfile();
		PersonalInfo info = controller.get();
		info.findViewById(R.id.personal_info_rl_7).performClick();
		Intent pick = nextStarted(info);
		assertEquals(SelectProvinceActivity.class.getName(), pick.getComponent().getClassName());
		// The picker chain is started with the flag "activityArea"; the next test checks that a
		// back step in the chain keeps it.
		assertEquals("activityArea", pick.getStringExtra("flag"));
		controller.pause().stop();

		pickArea(pick, "浙江省", "杭州市", "滨江区");
		// pickArea returns only after the chain has closed, so the latest toast is the area
		// screen's.
		assertEquals("修改地区成功", ShadowToast.getTextOfLatestToast());
		controller.restart().resume();
		// The three parts are shown joined by single spaces.
		assertEquals("浙江省 杭州市 滨江区", text(info, R.id.tv_personal_info_area));
		Members kept = AppPreferences.getMembers(info);
		assertEquals("浙江省", kept.getProvince());
		assertEquals("滨江区", kept.getArea());
		// The server also stores the city, which the kept member is not checked for here.
		Members stored = MembersApi.login(me.getName(), Contests.password(me), "1.0");
		assertEquals("滨江区", stored.getArea());
		assertEquals("杭州市", stored.getCity());
	}

	@Test
	public void backFromTheCityScreenKeepsWhatTheAreaIsFor() throws Exception {
		Members me = Contests.signIn("返回再选");
		PersonalInfo info = openProfile().get();
		info.findViewById(R.id.personal_info_rl_7).performClick();
		Intent pick = nextStarted(info);
		SelectProvinceActivity provinces = Robolectric.buildActivity(SelectProvinceActivity.class, pick)
				.setup().get();
		SelectCityActivity first = Robolectric.buildActivity(SelectCityActivity.class, choose(provinces, "上海市"))
				.setup().get();
		// Backing out of the first city screen leaves the province screen open, so a second
		// province can be chosen from it.
		first.onBackPressed();

		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, choose(provinces, "浙江省"))
				.setup().get();
		final SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class, choose(cities, "杭州市"))
				.setup().get();
		// The area pick must still end in the profile update (toast and server area), showing that
		// going back did not lose what the chain was started for.
		choose(areas, "滨江区");
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return areas.isFinishing();
			}
		}));
		assertEquals("修改地区成功", ShadowToast.getTextOfLatestToast());
		assertEquals("滨江区", MembersApi.login(me.getName(), Contests.password(me), "1.0").getArea());
	}

	@Test
	public void firstVisitHintLeadsToTheShippingAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Contests.signIn("第一次看资料");
		OpenState state = AppPreferences.getOpenState(app);
		state.setPeronalInfoState(false);
		AppPreferences.saveOpenState(app, state);

		final PersonalInfo info = openProfile().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return info.findViewById(R.id.updateAddressLayout) != null;
			}
		}));
		assertTrue(AppPreferences.getOpenState(app).getPeronalInfoState());
		info.findViewById(R.id.updateAddressLayout).performClick();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return info.findViewById(R.id.updateAddressLayout) == null;
			}
		}));
		assertEquals(UpdateAddressActivity.class.getName(),
				nextStarted(info).getComponent().getClassName());

		// Seen once: the next visit has no hint.
		PersonalInfo later = openProfile().get();
		// Idling the main looper for a second lets any delayed hint be posted; the flag is now
		// true, so none may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(later.findViewById(R.id.updateAddressLayout));
	}

	/**
	 * Goes through the province, city and area screens as a user does, from the intent the caller
	 * sent to the first, and waits until the area screen has done its job and all three have
	 * closed.
	 */
	public static void pickArea(Intent provinceIntent, String province, String city, String area) throws Exception {
		SelectProvinceActivity provinces = Robolectric.buildActivity(SelectProvinceActivity.class, provinceIntent)
				.setup().get();
		// The province screen's title is checked to make sure the intent opened the right screen.
		assertEquals("所在省份", text(provinces, R.id.my_trends_textview2));
		Intent toCities = choose(provinces, province);
		assertEquals(SelectCityActivity.class.getName(), toCities.getComponent().getClassName());
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, toCities).setup().get();
		Intent toAreas = choose(cities, city);
		assertEquals(SelectAreaActivity.class.getName(), toAreas.getComponent().getClassName());
		final SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class, toAreas).setup().get();
		// Choosing an area starts no screen; the area screen saves and finishes instead, so
		// nothing is returned.
		assertNull(choose(areas, area));
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return areas.isFinishing();
			}
		}));
		// By the time the area screen is done, the province and city screens have finished too, so
		// the whole chain closes together.
		assertTrue(provinces.isFinishing());
		assertTrue(cities.isFinishing());
	}

	/** Waits for the picker's list and taps the row with this text; returns what the tap started. */
	private static Intent choose(Activity picker, final String name) throws Exception {
		// All three picker screens use the same list id and row text id, which lets one helper
		// serve each of them.
		final ListView list = (ListView) picker.findViewById(R.id.select_address_listview);
		// A one-element array lets the anonymous Condition hand back the found index, since it can
		// only capture final locals.
		final int[] row = { -1 };
		assertTrue(name + " is not offered", waitFor(new Condition() {
			public boolean holds() {
				ListAdapter adapter = list.getAdapter();
				// The adapter is null until the list data arrives, so the loop is guarded and
				// simply polled again; rows are matched by rendering each one and reading its
				// text, and the first match wins.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					if (name.equals(((TextView) adapter.getView(i, null, list).findViewById(R.id.select_adress_textview))
							.getText().toString())) {
						row[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		// The click uses a freshly rendered view of that row, with the row index as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
		// This can be null when the tap started nothing, as with the area screen.
		return nextStarted(picker);
	}
}
