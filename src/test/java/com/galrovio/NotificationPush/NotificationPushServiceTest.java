package com.galrovio.NotificationPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrovio.AppTestCase;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * The update check of the push service: an outdated edition is offered the update, and its
 * download comes from the server.
 */
public class NotificationPushServiceTest extends AppTestCase {

	private ServiceController<NotificationPushService> pushService;

	@After
	public void stopService() {
		StandInServer.setAppVersion("1.0");
		if (pushService != null) {
			pushService.destroy();
		}
	}

	@Test
	public void anOutdatedEditionIsOfferedTheUpdateAndAMissingApkFailsToDownload() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MainFrame frame = launchMainFrame();
		pushService = bindPushService(frame);
		// The server holds the app's own edition: nothing is offered.
		NotificationPushService service = pushService.get();
		service.updateThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(NotificationPushService.NOTIFICATION_ID + 1));

		// A newer edition on the server: the service, started again, offers it.
		StandInServer.setAppVersion("1.1");
		pushService.destroy();
		pushService = Robolectric.buildService(NotificationPushService.class,
				new Intent(frame, NotificationPushService.class)).create();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return shadowOf(nm).getNotification(NotificationPushService.NOTIFICATION_ID + 1) != null;
			}
		}));
		Notification offer = shadowOf(nm).getNotification(NotificationPushService.NOTIFICATION_ID + 1);
		assertTrue(offer.tickerText.toString().contains("新版本"));

		// Tapping it downloads from the server root; the stand-in has no APK, so the download
		// fails and nothing is installed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		offer.contentIntent.send();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				Notification n = shadowOf(nm).getNotification(NotificationPushService.NOTIFICATION_ID + 1);
				View shown = n.contentView.apply(app, new FrameLayout(app));
				return shown.findViewById(R.id.textView5).getVisibility() == View.VISIBLE;
			}
		}));
		// The download itself failed (not the storage check before it).
		Notification failed = shadowOf(nm).getNotification(NotificationPushService.NOTIFICATION_ID + 1);
		TextView reason = (TextView) failed.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.textView5);
		assertEquals(app.getString(R.string.message_update_failed), reason.getText().toString());
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			assertTrue(!Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

}
