/*
 * Dispatches each GCM intent by its action: REGISTRATION results lead to registration,
 * unregistration, a retry or an error, and RECEIVE intents lead to onMessage or onDeletedMessages.
 * One static counter is shared across intents, so the backoff grows over successive
 * SERVICE_NOT_AVAILABLE results, and either a success or giving up resets it. Subclasses supply
 * onError, onMessage and onDeletedMessages, and may override onRecoverableError to stop the
 * retries.
 */
package com.tormelia.ext.gcm.callback;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.tormelia.ext.gcm.GCM;
import com.tormelia.module.gcm.GCMObject;
import com.tormelia.module.gcm.GCMRegistrar;

/**
 * Base of the app's GCMIntentService: takes the GCM broadcasts that GCMBroadcastReceiver hands on
 * and calls the method for each. Its own onRegistered / onUnregistered keep the id in GCMRegistrar
 * and hand it to the app server through GCMObject.
 */
public abstract class GCMServiceCallback extends IntentService
{
	private static final String TAG = "LAPTGCM";
	private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static final int MAX_ATTEMPTS = 5;
	private static final long BACKOFF_MILLI_SECONDS = 2000;

	/**
	 * Counts consecutive SERVICE_NOT_AVAILABLE retries; being static, it outlives one service
	 * instance within the process.
	 */
	private static int sAttempt = 0;

	public GCMServiceCallback() {
		super("GCMServiceCallback");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				sAttempt = 0;
				onRegistered(this, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				// The stored id is read before onUnregistered clears it, so the app server is told
				// which id to drop.
				onUnregistered(this, GCMRegistrar.getRegistrationId(this));
			} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				// true from onRecoverableError retries the registration, with a doubling backoff
				if (onRecoverableError(this, error)) {
					if (++sAttempt < MAX_ATTEMPTS) {
						// Sleeps 2000 << (attempt - 1) ms, that is 2, 4, 8 and 16 s for attempts 1
						// to 4, on the service's worker thread; the fifth failure takes the else
						// branch and reports the error.
						SystemClock.sleep(BACKOFF_MILLI_SECONDS << (sAttempt - 1));
						GCMRegistrar.register(this, GCM.SENDER_ID);
					} else {
						sAttempt = 0;
						onError(this, error);
					}
				}
			} else if (error != null) {
				onError(this, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				// A missing total_deleted extra is reported as 0.
				onDeletedMessages(this, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(this, intent);
			}
		}
	}

	protected void onRegistered(Context context, String regId) {
		GCMRegistrar.setRegistrationId(context, regId);
		try {
			GCMObject.registerToServer(context, regId);
		} catch (Exception e) {
			Log.e(TAG, "registerToServer failed", e);
		}
	}

	protected void onUnregistered(Context context, String regId) {
		// Clearing through setRegistrationId also resets the on-server flag to false.
		GCMRegistrar.setRegistrationId(context, "");
		try {
			GCMObject.unregisterToServer(regId);
		} catch (Exception e) {
			Log.e(TAG, "unregisterToServer failed", e);
		}
	}

	/** Called for SERVICE_NOT_AVAILABLE; true retries the registration. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);
}
