/*
 * Builds the payload for an event hit. The category is checked, a null action or label becomes an
 * empty string, and the type and four item fields are URL-encoded into the inherited mMapData,
 * which AnalyticsSender.post later merges over the common parameters.
 */
package com.tormelia.service.module;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentEventSender extends AnalyticsSender
{
    public AnalyticsContentEventSender (String strCategory, String strAction, String strLabel, long value)
    {
        super();

        // Category is the only required field; a null or empty one aborts construction, so
        // _laEvent queues nothing.
        if (strCategory == null || strCategory.length() <= 0)
            throw new RuntimeException ("strCategory is empty.");

        try
        {
            String strITEM2 = "";
            String strITEM3 = "";

            if (strAction != null)
                strITEM2 = strAction;
            if (strLabel != null)
                strITEM3 = strLabel;

            mMapData.put (AnalyticsConstants.PARAMETER_ANALYTICS_TYPE, URLEncoder.encode(AnalyticsConstants.ANALYTICS_TYPE_EVENT, "UTF-8"));

            mMapData.put (AnalyticsConstants.ANALYTICS_EVENT_PARAM_ITEM1, URLEncoder.encode(strCategory,"UTF-8"));
            mMapData.put (AnalyticsConstants.ANALYTICS_EVENT_PARAM_ITEM2, URLEncoder.encode(strITEM2,"UTF-8"));
            mMapData.put (AnalyticsConstants.ANALYTICS_EVENT_PARAM_ITEM3, URLEncoder.encode(strITEM3,"UTF-8"));
            // The value is sent as decimal text, e.g. -5 becomes "-5", which URLEncoder leaves
            // unchanged.
            mMapData.put (AnalyticsConstants.ANALYTICS_EVENT_PARAM_VALUE1, URLEncoder.encode(String.valueOf(value),"UTF-8"));


        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
}
