/*
 * Follows a first launch: the splash screen swaps its local cover for the server's cover story,
 * finishes and opens three guide pages; the start button on the last page stores the marking and
 * the server path and opens MainFrame.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;

import com.galrovio.AppTestCase;
import com.galrovio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartActivityTest extends AppTestCase {

	@Test
	public void firstRunShowsTheServersCoverStoryThenTheGuidePages() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The local cover (a 48 px placeholder) gives way to the server's cover story (96 px).
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				Drawable cover = start.splashImage.getDrawable();
				// Both covers are BitmapDrawables, so the bitmap's width is what tells the
				// server's image from the local one.
				return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getWidth() == 96;
			}
		}));
		// The splash closes itself after showing the cover.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return start.isFinishing();
			}
		}));
		Intent next = nextStarted(start);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpagersss);
		assertEquals(3, pages.getAdapter().getCount());
		welcome.findViewById(R.id.ll).performClick();
		// Page 2 is the last of the three, and the start button lives only on it.
		pages.setCurrentItem(2);
		pages.findViewById(R.id.start_button).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// After the guide, the stored marking is "1" and the service path equals the root the
		// tests run against.
		assertEquals("1", AppPreferences.getMarking(app));
		assertEquals(root, AppPreferences.getServicePath(app));
		next = nextStarted(welcome);
		assertEquals(MainFrame.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
