package com.tormelia.module.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the GCM service's broadcasts (registration results, messages) and hands each one to the
 * app's service <package>.GCMIntentService, a GCMServiceCallback.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		// Redirects this same intent to <package>.GCMIntentService, so the app's service must have
		// exactly that name.
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
