package com.galrovio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galrovio.AppTestCase;
import com.galrovio.base.Activities;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;
import com.galrovio.base.Result;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The api classes against the stand-in server: what they parse out of its answers.
 */
public class ApiTest extends AppTestCase {

	@Test
	public void loginParsesTheMemberAndRefusesAWrongPassword() {
		Members alice = MembersApi.login("alice", "alice123", "1.0");
		assertNotNull(alice);
		assertEquals("爱丽丝", alice.getNickName());
		assertEquals("13800000001", alice.getTelphone());
		assertEquals(root, alice.getServerPath());
		assertNull(MembersApi.login("alice", "wrong", "1.0"));
	}

	@Test
	public void contestListForACityAndAShortAnswerAsNull() {
		List<Activities> contests = ActivityApi.getActivityList("杭州市", 1);
		assertNotNull(contests);
		assertFalse(contests.isEmpty());
		// An unknown contest is answered with "{}", which counts as no data.
		assertNull(ActivityApi.getActivityDetail("999999"));
	}

	@Test
	public void aReleasedWorkIsListedUnderLatestAndMine() throws Exception {
		Members bob = MembersApi.login("bob", "bob123", "1.0");
		File image = File.createTempFile("work", ".jpg");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Result result = OpusApi.releaseOpus("2", String.valueOf(bob.getId()), "api test work",
				new File[] { image, null }, "浙江省", "杭州市", "滨江区");
		assertEquals(1, result.getCode());
		List<Photo> latest = OpusApi.listOpusByUrl("2", "listForLatestOpus", 1);
		assertEquals("api test work", latest.get(0).getIntro());
		List<Photo> mine = OpusApi.listOpusForMember("2", "listForMyOpus", 1, bob.getId());
		assertTrue(mine.size() >= 1);
		assertEquals(bob.getId(), mine.get(0).getMemberId());
	}
}
