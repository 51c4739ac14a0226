package com.galrovio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galrovio.base.Address;
import com.galrovio.base.Members;
import com.galrovio.base.Messages;
import com.galrovio.base.OpenState;
import com.galrovio.db.PersonDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the app keeps on the device: preferences, the account table and the server's image
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void splitUrlsDropsThePrefixAndSplitsOnStars() {
		assertEquals(Arrays.asList("upload/a.jpg", "upload/b.jpg"), UrlUtils.splitUrls("***upload/a.jpg***upload/b.jpg"));
		assertEquals(Arrays.asList("upload/a.jpg"), UrlUtils.splitUrls("***upload/a.jpg"));
		assertEquals(0, UrlUtils.splitUrls("***").size());
	}

	@Test
	public void preferencesKeepAMemberAnAddressMessagesAndTheHintsSeen() {
		assertNull(AppPreferences.getMembers(context));
		Members member = new Members();
		member.setId(7);
		member.setNickName("七");
		Address address = new Address();
		address.setCity("杭州市");
		member.setAddress(address);
		AppPreferences.saveMembers(context, member);
		AppPreferences.saveAddress(context, address);
		assertEquals("七", AppPreferences.getMembers(context).getNickName());
		assertEquals("杭州市", AppPreferences.getMembers(context).getAddress().getCity());
		assertEquals("杭州市", AppPreferences.getAddress(context).getCity());
		List<Messages> messages = new ArrayList<Messages>();
		messages.add(new Messages());
		AppPreferences.saveMessages(context, messages);
		assertEquals(1, AppPreferences.getMessages(context).size());
		assertNull(AppPreferences.getOpenState(context));
		OpenState seen = new OpenState();
		seen.setLoginState(true);
		AppPreferences.saveOpenState(context, seen);
		assertEquals(Boolean.TRUE, AppPreferences.getOpenState(context).getLoginState());
		AppPreferences.clearMembers(context);
		assertNull(AppPreferences.getMembers(context));
	}

	@Test
	public void accountTableKeepsTheRememberedAccount() {
		PersonDao dao = new PersonDao(context);
		dao.insertPerson("alice", "alice123");
		assertEquals(Boolean.TRUE, dao.hasPerson("alice"));
		assertEquals("alice", dao.getPerson().getName());
		dao.updatePassword("new-pass");
		assertEquals("new-pass", dao.getPerson().getPassword());
		dao.deletePerson("alice");
		assertEquals(Boolean.FALSE, dao.hasPerson("alice"));
	}
}
