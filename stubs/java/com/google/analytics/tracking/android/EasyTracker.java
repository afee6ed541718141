/*
 * Stand-in for Google Analytics' EasyTracker (an analytics service, not part of this project), with
 * only the members the app calls: events are queued by trackEvent and written to the log by dispatch.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private final List<String> mHits = new ArrayList<String>();

	public static EasyTracker getTracker() {
		return INSTANCE;
	}

	public synchronized void trackEvent(String category, String action, String label, long value) {
		mHits.add(category + " / " + action + " / " + label + " / " + value);
	}

	/**
	 * This only logs the hits; Google's tracker sends them.
	 */
	public synchronized void dispatch() {
		for (String hit : mHits) {
			Log.i("EasyTracker", "event " + hit);
		}
		mHits.clear();
	}
}
