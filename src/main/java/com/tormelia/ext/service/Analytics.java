/*
 * Exposes AnalyticsObject's underscore-prefixed methods under public names on one shared instance,
 * and each method passes its arguments unchanged to the base class.
 */
package com.tormelia.ext.service;

import com.tormelia.module.service.AnalyticsObject;

public class Analytics extends AnalyticsObject 
{
	public static Analytics INSTANCE = new Analytics();
	
	public void dispatch() {
		super._dispatch();
	}
	
	public void laEvent(String strCat, String strAction, String strLabel, long value) {
		super._laEvent(strCat, strAction, strLabel, value);
	}
	
	public void laPage(String strPageName) {
		super._laPage(strPageName);
	}
}
