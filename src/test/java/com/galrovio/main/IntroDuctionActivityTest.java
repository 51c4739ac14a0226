/*
 * Drives the introduction activity through Robolectric's full lifecycle with no extras, then
 * clicks its return layout and checks that this finishes the activity.
 */
package com.galrovio.main;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.galrovio.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** IntroDuctionActivity (another version's introduction page), started without extras. */
public class IntroDuctionActivityTest extends AppTestCase {

	@Test
	public void backClosesTheIntroduction() {
		Application app = RuntimeEnvironment.getApplication();
		IntroDuctionActivity intro = Robolectric.buildActivity(IntroDuctionActivity.class,
				new Intent(app, IntroDuctionActivity.class)).setup().get();
		// isFinishing turns true once finish() is called, so the assertion holds without moving
		// the lifecycle on to destroy.
		intro.findViewById(R.id.retrunLayout).performClick();
		assertTrue(intro.isFinishing());
	}
}
