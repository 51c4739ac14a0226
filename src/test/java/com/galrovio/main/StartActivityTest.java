package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrovio.AppTestCase;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends AppTestCase {

	@Test
	public void firstRunGoesToTheGuidePages() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return start.isFinishing();
			}
		}));
		Intent next = nextStarted(start);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void markedRunGoesToTheMainFrame() throws Exception {
		AppPreferences.setMarking(org.robolectric.RuntimeEnvironment.getApplication(), "1");
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return start.isFinishing();
			}
		}));
		Intent next = nextStarted(start);
		assertEquals("com.galrovio.main.MainFrame", next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("index", -1));
	}
}
