/*
 * Wraps GCMObject as one shared instance that supplies a fixed sender ID on init and forwards
 * register and unregister to the base class.
 */
package com.tormelia.ext.gcm;

import android.content.Context;

import com.tormelia.module.gcm.GCMObject;

public class GCM extends GCMObject {
	public static final String SENDER_ID = "437913001056";
	
	public static GCM INSTANCE = new GCM();
	
	public void init(Context context, String serverUrl) {
		super.init(context, serverUrl, SENDER_ID);
	}
	
	@Override
	public void register() throws Exception {
		super.register();
	}
	
	/**
	 * Uses the static server unregister, which reads the URL and context stored by an earlier
	 * init.
	 */
	public void unregister(String regId) throws Exception {
		GCMObject.unregisterToServer(regId);
	}
}
