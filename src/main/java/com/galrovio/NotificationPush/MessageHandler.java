/*
 * Turns messages posted to the service's handler into notifications, choosing the branch by
 * msg.arg1. Code 1 hands a polled message list to handleMessages. The other codes drive a single
 * update notification through the offer, download start, progress, completion and two failure
 * states. The branches read and write the service's builder, intent, bundle, pendingIntent,
 * notification, remoteViews and manager fields. Codes 3 to 8 reuse objects that code 2 created, so
 * code 2 must arrive first.
 */
package com.galrovio.NotificationPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.galrovio.base.Messages;
import com.galrovio.main.R;

import java.util.List;

class MessageHandler extends Handler {

	final NotificationPushService service;

	MessageHandler(NotificationPushService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg2 carries a percentage only for code 5, and obj carries a list only for code 1; codes
		// not listed, such as 7, fall to default and do nothing.
		switch (msg.arg1) {
		case 1:
			// Unchecked cast, so whoever sends code 1 must put a List<Messages> in obj, as
			// PollTask does.
			List<Messages> messageList = (List<Messages>) msg.obj;
			service.handleMessages(messageList);
			break;
		case 2:
			// 获取版本更新信息，通知提示
			service.notificationBuilder = new NotificationCompat.Builder(
					service.context);
			service.notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
			service.notificationBuilder.setSmallIcon(R.drawable.icon_22);
			service.notificationBuilder.setTicker("路路拍有新版本了");
			service.notificationBuilder.setAutoCancel(true);
			// A tap sends a broadcast to the service's DownloadBroadcast receiver, and the bundle
			// value 2 under "flas" tells that receiver to start the download.
			service.intent = new Intent(
					"com.galrovio.NotificationPush.DownloadBroadcast");
			service.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			service.bundle = new Bundle();
			service.bundle.putInt("flas", 2);
			service.intent.putExtra("flas", service.bundle);
			// FLAG_UPDATE_CURRENT with request code 0 and this action means a later getBroadcast
			// replaces this PendingIntent's extras, which is how code 4 later switches the tap
			// from 2 to 5.
			service.pendingIntent = PendingIntent.getBroadcast(service.context,
					0, service.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			service.notification = service.notificationBuilder.build();
			service.notification.defaults = Notification.DEFAULT_SOUND;
			// The custom layout is assigned to contentView after build(), so it replaces the
			// builder's default layout; the message row is hidden because the same layout also
			// serves unread-message notices.
			service.remoteViews = new RemoteViews(
					service.context.getPackageName(),
					R.layout.notufication_version_update);
			service.remoteViews.setViewVisibility(R.id.message_Lin,
					View.GONE);
			service.notification.contentView = service.remoteViews;
			service.notification.contentIntent = service.pendingIntent;
			service.notificationManager = (NotificationManager) service.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Offset by one from NOTIFICATION_ID so the update notice and the unread-message
			// notice never replace each other; every update state reuses this id and so replaces
			// the previous state in place.
			service.notificationManager.notify(
					NotificationPushService.NOTIFICATION_ID + 1,
					service.notification);
			break;
		case 3:
			// 下载开始
			service.notificationBuilder.setTicker("路路拍开始下载");
			// Only views are toggled on the shared remoteViews, and the bar starts at 0 of
			// PROGRESS_MAX, so the offer notice turns into a download notice in the same slot.
			service.remoteViews.setViewVisibility(R.id.cancel, View.GONE);
			service.remoteViews.setViewVisibility(R.id.delete, View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.version_update,
					View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.message_Lin,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView3, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView4, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView5, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView6, View.GONE);
			service.remoteViews.setProgressBar(R.id.version_update,
					NotificationPushService.PROGRESS_MAX, 0, false);
			// build() returns a fresh Notification that picks up the new ticker but not the custom
			// layout, because the builder was never given it, so contentView has to be set again.
			service.notification = service.notificationBuilder.build();
			service.notification.contentView = service.remoteViews;
			service.notification.defaults = 16;
			service.notificationManager.notify(
					NotificationPushService.NOTIFICATION_ID + 1,
					service.notification);
			break;
		case 4:
			// 下载完成
			service.notificationBuilder.setTicker("路路拍下载完成");
			service.remoteViews.setViewVisibility(R.id.textView4, View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.textView5, View.GONE);
			service.remoteViews.setViewVisibility(R.id.delete, View.GONE);
			service.remoteViews.setViewVisibility(R.id.linearLayout1,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.message_Lin,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.cancel, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView6, View.GONE);
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.remoteViews.setProgressBar(R.id.version_update,
					NotificationPushService.PROGRESS_MAX, 100, false);
			service.notification = service.notificationBuilder.build();
			service.notification.contentView = service.remoteViews;
			// Overwriting the bundle value from 2 to 5 and regenerating the PendingIntent makes a
			// tap on the finished notice ask DownloadBroadcast to install the APK instead of
			// downloading again.
			service.bundle.putInt("flas", 5);
			service.intent.putExtra("flas", service.bundle);
			service.pendingIntent = PendingIntent.getBroadcast(service.context,
					0, service.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			service.notification.contentIntent = service.pendingIntent;
			service.notificationManager.notify(
					NotificationPushService.NOTIFICATION_ID + 1,
					service.notification);
			break;
		case 5:
			// 更新进度
			service.remoteViews.setViewVisibility(R.id.textView5, View.GONE);
			// The notification is not rebuilt here: the posted object still holds remoteViews as
			// its contentView, so changing views and notifying again is enough. For example, arg2
			// = 42 draws the bar at 42 of 100.
			service.remoteViews.setViewVisibility(R.id.version_update,
					View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.textView6, View.GONE);
			service.remoteViews.setViewVisibility(R.id.delete, View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.cancel, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView3, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView4, View.GONE);
			service.remoteViews.setViewVisibility(R.id.linearLayout1,
					View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.message_Lin,
					View.GONE);
			service.notification.defaults = 16;
			service.remoteViews.setProgressBar(R.id.version_update,
					NotificationPushService.PROGRESS_MAX, msg.arg2, false);
			service.pendingIntent = PendingIntent.getBroadcast(service.context,
					0, service.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			service.notificationManager.notify(
					NotificationPushService.NOTIFICATION_ID + 1,
					service.notification);
			break;
		case 6:
			// 下载失败
			service.notificationBuilder.setTicker("路路拍下载失败");
			// Failure after an exception: the bar is hidden and textView5 shows whatever text the
			// layout gives it.
			service.remoteViews.setViewVisibility(R.id.version_update,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView5, View.VISIBLE);
			service.remoteViews.setViewVisibility(R.id.delete, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView6, View.GONE);
			service.remoteViews.setViewVisibility(R.id.cancel, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView3, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView4, View.GONE);
			service.remoteViews.setViewVisibility(R.id.linearLayout1,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.message_Lin,
					View.GONE);
			service.notification = service.notificationBuilder.build();
			service.notification.contentView = service.remoteViews;
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.notificationManager.notify(
					NotificationPushService.NOTIFICATION_ID + 1,
					service.notification);
			break;
		case 8:
			// 手机没有存储空间,下载失败
			service.notificationBuilder
					.setTicker("手机没有存储空间，路路拍无法下载");
			// Sent when DownloadTask found no mounted external storage; the views match code 6,
			// but textView5 gets its own message.
			service.remoteViews.setViewVisibility(R.id.version_update,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView5, View.VISIBLE);
			service.remoteViews.setTextViewText(R.id.textView5,
					"手机没有存储空间，无法下载");
			service.remoteViews.setViewVisibility(R.id.delete, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView6, View.GONE);
			service.remoteViews.setViewVisibility(R.id.cancel, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView3, View.GONE);
			service.remoteViews.setViewVisibility(R.id.textView4, View.GONE);
			service.remoteViews.setViewVisibility(R.id.linearLayout1,
					View.GONE);
			service.remoteViews.setViewVisibility(R.id.message_Lin,
					View.GONE);
			service.notification = service.notificationBuilder.build();
			service.notification.contentView = service.remoteViews;
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.notificationManager.notify(
					NotificationPushService.NOTIFICATION_ID + 1,
					service.notification);
			break;
		default:
			break;
		}
	}
}
