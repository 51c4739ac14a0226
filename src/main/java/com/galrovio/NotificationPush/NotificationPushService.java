/*
 * Background service that polls for member messages, checks once for an app update, and downloads
 * and installs the update APK, reporting each step as notifications. onCreate registers two
 * receivers. Only if the network is up at that moment does it start a 10-second PollTask timer and
 * one UpdateThread. Both post to the shared handler, which runs on the thread that built the
 * service. A tap on the update notice reaches DownloadBroadcast, which starts DownloadTask; its
 * progress and outcome return through the handler as codes 3, 4, 5, 6 and 8.
 */
package com.galrovio.NotificationPush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.galrovio.base.Messages;
import com.galrovio.location.MyApplication;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationPushService extends Service {
	/**
	 * Taken from MainFrame's static field rather than the service itself, so registration,
	 * notifications and startActivity all go through that object; it must be set before the
	 * service is created, or onCreate fails on registerReceiver.
	 */
	public Context context = MainFrame.context;
	/**
	 * Static, so the merged list outlives any one service instance; handleMessages rebuilds it
	 * from preferences plus each new batch.
	 */
	public static List<Messages> messages = new ArrayList<Messages>();
	public LocalBinder binder = new LocalBinder();
	/**
	 * The unread-message notice uses this id, and the update notice uses this id plus one.
	 */
	static int NOTIFICATION_ID = 1000;
	/**
	 * Static counter that handleMessages fills and that is reset to 0 after each posted notice or
	 * when MessageBroadcast arrives.
	 */
	static int unreadCount = 0;
	DownloadBroadcast downloadReceiver = null;
	MessageBroadcast messageReceiver;
	NotificationCompat.Builder notificationBuilder = null;
	Notification notification = null;
	NotificationManager notificationManager = null;
	PendingIntent pendingIntent = null;
	Intent intent = null;
	Bundle bundle = null;
	private Boolean cancelled = false;
	String apkDir = null;
	String apkPath = null;
	Boolean messageActivityOpen = false;
	Boolean hasNewVersion = false;

	Timer timer = null;
	/**
	 * Created along with the service and started only from onCreate; a Thread can be started just
	 * once.
	 */
	Thread updateThread = new UpdateThread(this);
	int apkLength;
	private static Integer defaultId = 22222222;
	SystemMessageBroadcastReceiver systemReceiver;
	TimerTask pollTask = new PollTask(this);
	RemoteViews remoteViews;
	DownloadTask downloadTask;
	/**
	 * A Handler built without a Looper binds to the constructing thread, so MessageHandler,
	 * AsyncTask callbacks and notification updates all run there.
	 */
	public Handler handler = new MessageHandler(this);
	static int PROGRESS_MAX = 100;

	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The timer is cancelled first so no poll runs after the receivers go away; unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered, which the catch
	 * prints.
	 */
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		try {
			if (downloadReceiver != null) {
				context.unregisterReceiver(downloadReceiver);
			}
			if (messageReceiver != null) {
				context.unregisterReceiver(messageReceiver);
			}
			if (systemReceiver != null) {
				context.unregisterReceiver(systemReceiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void onCreate() {
		super.onCreate();
		downloadReceiver = new DownloadBroadcast();
		registerOwnReceiver(downloadReceiver, "com.galrovio.NotificationPush.DownloadBroadcast");
		messageReceiver = new MessageBroadcast();
		registerOwnReceiver(messageReceiver, "com.galrovio.NotificationPush.MessageBroadcast");
		// Connectivity is checked only here: without it, neither polling nor the version check
		// ever starts for this instance, even if the network returns later. The first poll runs at
		// once, then every 10 000 ms on the Timer's own thread.
		if (NetworkUtils.isNetworkAvailable(context)) {
			timer = new Timer();
			timer.schedule(pollTask, 0, 10 * 1000);
			updateThread.start();
		}
	}

	/** Registers receiver so that, from Android 13 on, only this app's own broadcasts reach it. */
	private void registerOwnReceiver(BroadcastReceiver receiver, String action) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Returned from onBind so components in the same process get the service object directly.
	 */
	public class LocalBinder extends Binder {
		public NotificationPushService getService() {
			return NotificationPushService.this;
		}
	}

	/**
	 * Merges a new batch with the stored list and saves it, then counts entries with read status 1
	 * and either forwards the count to an open message screen or posts a notice. With a null or
	 * empty batch nothing is merged, but the count still runs over the static list as it stands.
	 */
	@SuppressLint("NewApi")
	public void handleMessages(List<Messages> list) {
		if (list != null && !"".equals(list) && list.size() > 0) {
			// Clearing first makes the static list mirror what is saved; with 3 stored and 2 new
			// entries, 5 are saved, stored ones first.
			messages.clear();
			if (AppPreferences.getMessages(context) != null
					&& !"".equals(AppPreferences.getMessages(context))
					&& !"null".equals(AppPreferences.getMessages(context))) {
				messages.addAll(AppPreferences.getMessages(context));
				messages.addAll(list);
				AppPreferences.saveMessages(context, messages);
			} else {
				messages.addAll(list);
				AppPreferences.saveMessages(context, messages);
			}
		}
		// unreadCount is not reset before counting, so it adds to any value left from earlier.
		for (Messages msg : messages) {
			if (msg.getReadStatus() == 1 || "1".equals(msg.getReadStatus())) {
				unreadCount++;
			}
		}

		if (unreadCount > 0) {
			NotificationManager nM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// With the message screen open, the screen is told to refresh by broadcast and any
			// shown unread notice is removed instead of posting a new one.
			if (messageActivityOpen) {
				Intent broadcast = new Intent(new Intent(
						"com.galrovio.member.MessageActivity$MessageReceiver"));
				context.sendBroadcast(broadcast);
				unreadCount = 0;
				if (nM != null) {
					nM.cancel(NOTIFICATION_ID);
				}
			}
			if (!messageActivityOpen) {
				// register the click receiver only once
				if (systemReceiver == null) {
					systemReceiver = new SystemMessageBroadcastReceiver();
					registerOwnReceiver(systemReceiver,
							"com.galrovio.NotificationPush.SystemMessageBroadcastReceiver");
				}
				// For example, 3 entries with status 1 produce a ticker and a text carrying 3; a
				// tap broadcasts to SystemMessageBroadcastReceiver.
				Notification.Builder builder = new Notification.Builder(context);
				builder.setDefaults(Notification.DEFAULT_SOUND);
				builder.setSmallIcon(R.drawable.icon_22);
				builder.setTicker("您有" + unreadCount + "条未读消息");
				builder.setAutoCancel(true);
				Intent intent = new Intent(
						"com.galrovio.NotificationPush.SystemMessageBroadcastReceiver");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				PendingIntent pendIntent = PendingIntent.getBroadcast(context,
						0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				RemoteViews rViews = new RemoteViews(context.getPackageName(),
						R.layout.notufication_version_update);
				rViews.setViewVisibility(R.id.logoImageView, View.GONE);
				rViews.setViewVisibility(R.id.linearLayout1, View.GONE);
				rViews.setViewVisibility(R.id.message_Lin, View.VISIBLE);
				rViews.setTextViewText(R.id.message_textView, "您有" + unreadCount
						+ "条未读消息");
				builder.setContent(rViews);
				builder.setDefaults(Notification.DEFAULT_SOUND);
				Notification notification = builder.build();
				// 设置点击跳转
				notification.contentIntent = pendIntent;
				// Reusing NOTIFICATION_ID replaces the previous unread notice instead of stacking
				// another.
				nM.notify(NOTIFICATION_ID, notification);
				unreadCount = 0;
			}
		}
	}

	public class MessageBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing isMessageActivity extra counts as true, so the screen is then treated as
			// open.
			messageActivityOpen = intent.getBooleanExtra("isMessageActivity",
					true);
			unreadCount = 0;
			NotificationManager nM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nM != null) {
				nM.cancel(NOTIFICATION_ID);
			}
			try {
				if (notificationManager != null) {
					notificationManager.cancel(NOTIFICATION_ID);
					// cancelAll also removes the update notice at NOTIFICATION_ID + 1.
					notificationManager.cancelAll();
					notificationManager.notifyAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The result has three values that onDownloadFinished maps to handler codes: true gives 4 and
	 * then installApk, false (no mounted storage) gives 8, and null (URL or I/O error) gives 6.
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			File SDCardRoot = null;
			// 得到当前外部存储设备的目录
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				SDCardRoot = Environment.getExternalStorageDirectory();
			}
			if (SDCardRoot == null) {
				return false;
			}
			try {
				// The APK always goes to one fixed path under external storage, so each download
				// overwrites the last file.
				apkDir = SDCardRoot.getPath() + "/路路拍";
				apkPath = apkDir + "/lulupai.apk";
				URL url = new URL(ServerConfig.baseUrl + "download/lulupai.apk");
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// 获取文件大小
				apkLength = conn.getContentLength();

				is = conn.getInputStream();
				File apkDirFile = new File(apkDir);
				if (!apkDirFile.exists()) {
					apkDirFile.mkdirs();
				}
				File apkPathFile = new File(apkPath);
				fos = new FileOutputStream(apkPath);
				int count = 0;
				byte buffer[] = new byte[1024];
				int progress = 0;
				int tempProgress = 0;
				while (true) {
					int numread = is.read(buffer);
					if (numread == -1) {
						break;
					}
					count += numread;
					// The percentage is computed in float from the content length read at connect
					// time; 524288 of 1048576 bytes gives 50.
					progress = (int) (((float) count / apkLength) * 100);
					fos.write(buffer, 0, numread);
					// Progress is published only after it rises by at least one whole percent, so
					// the handler gets about one update per percent rather than one per 1024-byte
					// read.
					if (progress >= tempProgress + 1) {
						publishProgress(progress);
						tempProgress = progress;
					}
				}
				fos.close();
				is.close();
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			} finally {
				// finally also runs after the return true above, so the streams and connection are
				// released on every path.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDownloadFinished(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values);
		}

		protected void onDownloadFinished(Boolean result) {
			if (result != null) {
				if (result) {
					Message msg = new Message();
					msg.arg1 = 4;
					handler.sendMessage(msg);
					installApk();
				} else {
					Message msg = new Message();
					msg.arg1 = 8;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.arg1 = 6;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Runs on the handler's thread through onProgressUpdate; values[0] is the percentage and
		 * travels as arg2 with code 5.
		 */
		protected void onProgress(Integer... values) {
			Message msg = new Message();
			msg.arg1 = 5;
			msg.arg2 = values[0];
			handler.sendMessage(msg);
		}
	}

	/**
	 * Close errors are printed and swallowed so cleanup never replaces the download's own result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the package installer only when the downloaded file exists and hasMatchingSignature
	 * accepts it; otherwise it returns without any notice.
	 */
	private void installApk() {
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		if (!hasMatchingSignature(apkFile)) {
			return;
		}
		Intent in = new Intent(Intent.ACTION_VIEW);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(in);
	}

	/**
	 * Requires the archive to carry this app's package name, then compares both signature arrays
	 * as sets, so order is ignored but the sets must be equal; null info, null signatures or an
	 * unknown package all give false.
	 */
	private boolean hasMatchingSignature(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return ownInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
							.equals(new HashSet<Signature>(Arrays
									.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Handles a tap on the unread notice: if MainFrame is not resumed, it is started with index 2
	 * and finishAllActivities is called; otherwise MainFrame is signalled by broadcast.
	 */
	public class SystemMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!MainFrame.getResumed()) {
				Intent MainFrameintent = new Intent(
						NotificationPushService.this.context, MainFrame.class);
				MainFrameintent.putExtra("index", 2);
				NotificationPushService.this.context
						.startActivity(MainFrameintent);
				MyApplication.getInstance().finishAllActivities();
			} else {
				NotificationPushService.this.context.sendBroadcast(new Intent(
						"com.galrovio.main.MainFrame.UmengPushMessageBroadcastReceiver"));
			}
		}
	}

	public class DownloadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The int under "flas" inside the bundle extra of the same name picks the action: 2
			// posts code 3 and starts a new DownloadTask, and 5 runs installApk. An intent without
			// that bundle extra throws NullPointerException here.
			if (intent.getBundleExtra("flas").getInt("flas") == 2
					|| "2".equals(intent.getBundleExtra("flas").getInt("flas"))) {
				Message msg = new Message();
				msg.arg1 = 3;
				handler.sendMessage(msg);
				downloadTask = new DownloadTask();
				downloadTask.execute();
			}
			if (intent.getBundleExtra("flas").getInt("flas") == 5
					|| "5".equals(intent.getBundleExtra("flas").getInt("flas"))) {
				installApk();
			}
		}
	}
}
