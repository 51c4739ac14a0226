package com.galrovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.galrovio.NotificationPush.NotificationPushService;
import com.galrovio.main.MainFrame;
import com.galrovio.main.StartActivity;
import com.galrovio.utils.AppPreferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs in-process on a free loopback port, and the
 * app's server setting points at it before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static String root;

	/** The JVM's own handler, which each test's application wraps again (see below). */
	private static final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

	@BeforeClass
	public static void startServer() {
		if (root == null) {
			int port = StandInServer.start(0);
			root = "http://127.0.0.1:" + port + "/app/";
			System.setProperty("galrovio.server", root);
		}
	}

	/**
	 * A screen's loader that still runs when its test ends would post into the next test. So
	 * after each test the app's background work (its AsyncTasks, its own threads, xUtils's
	 * requests) is let end, with the main looper running; work still running ten seconds later
	 * fails the test. Then the JVM's handler is put back: the app installs its crash handler
	 * once per process, and in the next test's application it would otherwise wrap itself.
	 */
	@After
	public void letBackgroundWorkEnd() throws Exception {
		try {
			if (!waitFor(new Condition() {
				public boolean holds() {
					return backgroundWork() == null;
				}
			})) {
				throw new AssertionError("still running after the test: " + backgroundWork());
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
		}
	}

	/**
	 * The app's background work still running (a thread and where it is), or null. The feed's
	 * ad banner turns on an endless thread of its own, which is not waited for.
	 */
	private static String backgroundWork() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (!tasks.getQueue().isEmpty()) {
			return "AsyncTasks waiting: " + tasks.getQueue().size();
		}
		threads: for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			String at = null;
			for (StackTraceElement frame : thread.getValue()) {
				String c = frame.getClassName();
				if (c.equals("com.galrovio.main.HotTalkAutoScrollRunnable")) {
					continue threads;
				}
				if (at == null && (c.startsWith("com.galrovio.") || c.startsWith("com.lidroid."))) {
					at = thread.getKey().getName() + " at " + frame;
				}
			}
			if (at != null) {
				return at;
			}
		}
		return tasks.getActiveCount() > 0 ? "AsyncTasks running: " + tasks.getActiveCount() : null;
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

	/** The toast shown last is the given text. */
	protected static Condition toastIs(final String text) {
		return new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The text of the view with this id inside this view. */
	protected static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The text of the view with this id on this screen. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the alert dialog shown last, or null. */
	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Robolectric as MainFrame's host. MainFrame hosts its tabs with a LocalActivityManager; under
	 * the SDK-sandbox flag their launch asks the package manager for the SDK sandbox, which
	 * Robolectric doesn't answer, and tabs are no sandbox activities, so the flag is off.
	 * NotificationPushService is bound by bindPushService, because Robolectric would connect a
	 * null binder at once.
	 */
	public static void prepareMainFrameHost() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NotificationPushService.class));
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** From the launcher (a run after the guide pages) to MainFrame, on its first tab. */
	protected static MainFrame launchMainFrame() throws Exception {
		prepareMainFrameHost();
		AppPreferences.setMarking(RuntimeEnvironment.getApplication(), "1");
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		if (!waitFor(new Condition() {
			public boolean holds() {
				return start.isFinishing();
			}
		})) {
			throw new AssertionError("the splash didn't hand off");
		}
		Intent next = nextStarted(start);
		assertEquals(MainFrame.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("index", -1));
		return Robolectric.buildActivity(MainFrame.class, next).setup().get();
	}

	/**
	 * NotificationPushService bound to MainFrame the way Android binds it: created after MainFrame
	 * asked for it (it reads MainFrame's context), then connected.
	 */
	protected static ServiceController<NotificationPushService> bindPushService(MainFrame frame) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(frame, NotificationPushService.class);
		ServiceController<NotificationPushService> service = Robolectric.buildService(NotificationPushService.class, bind).create();
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(new ComponentName(app, NotificationPushService.class), service.get().onBind(bind));
		}
		return service;
	}
}
