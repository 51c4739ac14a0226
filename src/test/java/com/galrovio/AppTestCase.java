package com.galrovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs in-process on a free loopback port, and the
 * app's server setting points at it before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static String root;

	@BeforeClass
	public static void startServer() {
		if (root == null) {
			int port = StandInServer.start(0);
			root = "http://127.0.0.1:" + port + "/app/";
			System.setProperty("galrovio.server", root);
		}
	}

	/**
	 * Lets background work (HTTP on worker threads) finish while the main looper runs, until the
	 * condition holds or about ten seconds have passed.
	 */
	protected static boolean waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The next activity the given one asked to start, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
