/*
 * Robolectric tests of two storage helpers: UrlUtils.splitUrls on the server's star-joined image
 * lists, and a PersonDao round trip (insert, look up, change password, delete) on the account
 * table, using the test application context.
 */
package com.galrovio.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galrovio.db.PersonDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What the app keeps on the device (the account table) and the server's image lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void splitUrlsDropsThePrefixAndSplitsOnStars() {
		// The leading "***" is dropped and the rest splits on "***", giving one entry per image.
		assertEquals(Arrays.asList("upload/a.jpg", "upload/b.jpg"), UrlUtils.splitUrls("***upload/a.jpg***upload/b.jpg"));
		assertEquals(Arrays.asList("upload/a.jpg"), UrlUtils.splitUrls("***upload/a.jpg"));
		// A bare prefix yields an empty list, not a list holding one empty string.
		assertEquals(0, UrlUtils.splitUrls("***").size());
	}

	@Test
	public void accountTableKeepsTheRememberedAccount() {
		PersonDao dao = new PersonDao(context);
		dao.insertPerson("alice", "alice123");
		// hasPerson returns a Boolean, so it is compared with Boolean.TRUE.
		assertEquals(Boolean.TRUE, dao.hasPerson("alice"));
		assertEquals("alice", dao.getPerson().getName());
		// updatePassword takes no name and changes the account that getPerson returns.
		dao.updatePassword("new-pass");
		assertEquals("new-pass", dao.getPerson().getPassword());
		dao.deletePerson("alice");
		assertEquals(Boolean.FALSE, dao.hasPerson("alice"));
	}
}
