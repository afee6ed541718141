/*
 * Builds an analytics event request: the constructor checks the category, turns a null action or
 * label into empty text, and stores each field URL-encoded as UTF-8 in the inherited map that
 * AnalyticsSender.post later sends.
 */
package com.tormelia.module.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentEventSender extends AnalyticsSender {

	public AnalyticsContentEventSender(String strCategory, String strAction, String strLabel, long nValue) {
		// A null or empty category throws at construction, so AnalyticsObject._laEvent never
		// queues the sender and the exception reaches its caller.
		if (strCategory==null || strCategory.length()<=0) {
			throw new RuntimeException("strCategory is empty.");
		}
		try {
			if (strAction==null) { strAction = ""; }
			if (strLabel==null) { strLabel = ""; }

			mMapData.put("type", URLEncoder.encode("event", "UTF-8"));
			mMapData.put("item1", URLEncoder.encode(strCategory, "UTF-8"));
			mMapData.put("item2", URLEncoder.encode(strAction, "UTF-8"));
			mMapData.put("item3", URLEncoder.encode(strLabel, "UTF-8"));
			// The long is sent as decimal text, e.g. 42 becomes "42".
			mMapData.put("value1", URLEncoder.encode(String.valueOf(nValue), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
