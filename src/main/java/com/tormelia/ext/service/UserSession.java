/*
 * Provides one shared SessionObject whose constructor sets the inherited bLog flag to true, and
 * its init forwards its arguments unchanged to the base class.
 */
package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.module.service.SessionObject;

public class UserSession extends SessionObject 
{
	public static UserSession INSTANCE = new UserSession();
	
	public UserSession() {
		super.bLog = true;
	}
	
	@Override
	public void init(Context context, String strURL, boolean isThread) {
		super.init(context, strURL, isThread);
	}
}
