package com.galrovio.api;

import static org.junit.Assert.assertNull;

import com.galrovio.AppTestCase;

import org.junit.Test;

/**
 * The api classes against the stand-in server: what they parse out of its answers.
 */
public class ApiTest extends AppTestCase {

	@Test
	public void aShortAnswerCountsAsNoData() {
		// An unknown contest is answered with "{}", which counts as no data.
		assertNull(ActivityApi.getActivityDetail("999999"));
	}
}
