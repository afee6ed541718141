package com.tormelia.module.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Registration with Google's GCM service: sends its REGISTER / UNREGISTER intents and keeps the
 * registration id and the "registered on the app server" flag in the app's preferences. The result
 * of a registration comes back as a REGISTRATION broadcast, through GCMBroadcastReceiver to the
 * app's GCMIntentService (a GCMServiceCallback), which stores the id here.
 */
public final class GCMRegistrar
{
	public static final String GSF_PACKAGE = "com.google.android.gsf";
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFERENCES = "com.tormelia.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Throws when no GCM service on the device takes the REGISTER intent. */
	public static void checkDevice(Context context) {
		Intent intent = new Intent(ACTION_REGISTER).setPackage(GSF_PACKAGE);
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			throw new UnsupportedOperationException("Device has no GCM service");
		}
	}

	/** Throws when the manifest has no receiver for the GCM broadcasts to this package. */
	public static void checkManifest(Context context) {
		String strPackage = context.getPackageName();
		for (String action : new String[] { ACTION_REGISTRATION, ACTION_RECEIVE }) {
			// The receiver must accept both actions with the package name as category.
			Intent intent = new Intent(action).setPackage(strPackage).addCategory(strPackage);
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver for " + action + " in the manifest");
			}
		}
	}

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(ACTION_REGISTER).setPackage(GSF_PACKAGE);
		// The "app" extra is a PendingIntent through which the GCM service identifies the calling
		// package.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(ACTION_UNREGISTER).setPackage(GSF_PACKAGE);
		// The result comes back as a REGISTRATION broadcast carrying "unregistered".
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(intent);
	}

	/** The stored registration id, "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Stores a new id ("" clears it); a new id is not on the app server yet. */
	public static void setRegistrationId(Context context, String regId) {
		// Resets onServer in the same commit, so any changed id needs setRegisteredOnServer(true)
		// again. commit writes before it returns.
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the id and flag readable by this app only.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
