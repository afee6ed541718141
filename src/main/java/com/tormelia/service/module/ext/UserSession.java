/*
 * Gives SessionObject a shared singleton with logging on; init only forwards to the superclass.
 */
package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.SessionObject;

public class UserSession extends SessionObject {

	public static UserSession INSTANCE = new UserSession();

	public UserSession() {
		this.bLog = true;
	}

	@Override
	public void init(Context ctx, String strURL, boolean bThread) {
		super.init(ctx, strURL, bThread);
	}
}
