package com.galrovio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galrovio.api.MembersApi;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Members;
import com.galrovio.base.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Members and works made through the app's api classes for the photo screens' tests. */
final class Works {

	/** A 1x1 PNG. */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H',
			'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, (byte) 0x90, 'w', 'S', (byte) 0xde, 0, 0, 0,
			12, 'I', 'D', 'A', 'T', 8, (byte) 0xd7, 99, (byte) 0xf8, (byte) 0xcf, (byte) 0xc0, 0, 0, 3, 1,
			1, 0, 24, (byte) 0xdd, (byte) 0x8d, (byte) 0xb0, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae,
			'B', '`', (byte) 0x82 };

	private Works() {
	}

	/** A new member, registered and logged in through MembersApi. */
	static Members newMember(String nickName) {
		String t = String.valueOf(System.nanoTime());
		String name = "w" + t.substring(t.length() - 9);
		assertEquals(9, MembersApi.register(name, nickName, "pw" + name, "1.0").getCode());
		Members m = MembersApi.login(name, "pw" + name, "1.0");
		assertNotNull(m);
		return m;
	}

	/** Enters a photo with this intro into the contest and returns it as the contest's list has it. */
	static Photo post(Members author, String activityId, String intro) throws Exception {
		File file = File.createTempFile("work", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(PNG);
		out.close();
		assertEquals(1, OpusApi.releaseOpus(activityId, author.getId() + "", intro, new File[] { file },
				"上海市", "上海市", "黄浦区").getCode());
		List<Photo> photos = OpusApi.listOpusForActivity(activityId, 1);
		for (Photo p : photos) {
			if (intro.equals(p.getIntro())) {
				return p;
			}
		}
		throw new AssertionError("work not listed: " + intro);
	}
}
