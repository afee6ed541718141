/*
 * Posts a status-bar notification that opens a given activity, and plays a vibration pattern, both
 * through Android system services obtained from the supplied context.
 */
package com.tormelia.ext.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

public class DeviceUtil 
{
	public static void generateNotification(Context context, Class<?> activityClass, int nNotifiIcon, String szMessageTitle, String szMessageContext, boolean bNotifiSound, boolean bNotifiVibrate) {
		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		// The message text also serves as the ticker text shown when the notification arrives.
		Notification notification = new Notification(nNotifiIcon, szMessageContext, when);
		Intent notificationIntent = new Intent(context, activityClass);
		// CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity to the
		// top instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, szMessageTitle, szMessageContext, contentIntent);
		// AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		if(bNotifiSound) notification.defaults |= Notification.DEFAULT_SOUND;
		if(bNotifiVibrate) notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 0 makes each call replace the previous notification rather than add
		// another.
		notificationManager.notify(0, notification);
	}
	
	public static void runVibration(Context context, long[] lPattern, int nRepeat) {
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// nRepeat is the index in lPattern to repeat from, and -1 plays the pattern once.
		vibrator.vibrate(lPattern, nRepeat);
	}
}
