/*
 * Builds the payload for a page-view hit: it rejects a null or empty page name with a
 * RuntimeException, then stores the type and the URL-encoded page name in mMapData for
 * AnalyticsSender.post to send.
 */
package com.tormelia.service.module;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentPageSender extends AnalyticsSender
{
    public AnalyticsContentPageSender(String strPage)
    {
        super();

        if (strPage == null || strPage.length() <= 0)
            throw new RuntimeException ("strPage is empty.");

        try
        {
            mMapData.put (AnalyticsConstants.PARAMETER_ANALYTICS_TYPE, URLEncoder.encode(AnalyticsConstants.ANALYTICS_TYPE_PAGE, "UTF-8"));
            mMapData.put (AnalyticsConstants.ANALYTICS_PAGE_PARAM_ITEM1, URLEncoder.encode(strPage,"UTF-8"));


        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

}
