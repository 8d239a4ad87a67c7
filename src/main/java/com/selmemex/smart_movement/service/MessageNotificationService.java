/*
 * Reads each posted notification's title, text and ticker and passes the result, tagged with the
 * posting package, to whatever in the process listens for the local broadcast.
 */
package com.selmemex.smart_movement.service;

import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 监听系统通知，把每条通知的应用包名和 "标题:内容" 交给 BLEService (本地广播 NOTIFYCATION_ACTION)，
 * 由 BLEService 按开关决定是否发给手环。
 */
public class MessageNotificationService extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Bundle extras = sbn.getNotification().extras;
		CharSequence title = extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
		CharSequence text = extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
		String content;
		// Without a text the title is dropped even when set; the ticker is used instead, and an
		// empty string when that is also missing.
		if (text == null) {
			CharSequence ticker = sbn.getNotification().tickerText;
			content = ticker == null ? "" : ticker.toString();
		} else {
			// Title "Ann" and text "Hi" give "Ann:Hi"; a text alone is sent as it is.
			content = title == null ? text.toString() : title + ":" + text;
		}
		Intent intent = new Intent("NOTIFYCATION_ACTION");
		intent.putExtra("FROM_WHICH_APPLICATION", sbn.getPackageName());
		intent.putExtra("FROM_APPLICATION_CONTENT", content);
		// A local broadcast reaches only receivers registered in this process through
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
