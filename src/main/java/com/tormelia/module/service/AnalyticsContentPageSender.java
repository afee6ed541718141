/*
 * Builds an analytics page-view request: the type and page name are URL-encoded into the inherited
 * map for AnalyticsSender.post, and a null or empty page name throws before anything is stored.
 */
package com.tormelia.module.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentPageSender extends AnalyticsSender {

	public AnalyticsContentPageSender(String strPage) {
		if (strPage==null || strPage.length()<=0) {
			throw new RuntimeException("strPage is empty.");
		}
		try {
			mMapData.put("type", URLEncoder.encode("page", "UTF-8"));
			mMapData.put("item1", URLEncoder.encode(strPage, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
