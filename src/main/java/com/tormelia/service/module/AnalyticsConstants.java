/*
 * Holds the parameter names and fixed values shared by the analytics senders: AnalyticsSender
 * fills in the common keys (delay, checksum, device identifiers, package, protocol version), and
 * the page and event subclasses add the type key plus their own item fields.
 */
package com.tormelia.service.module;

public class AnalyticsConstants
{
/////////////////////////////////////////////////////////////////////////////////////////////
	// Request, Response
	public static final String PROTOCOLVERSION =  "1";	
	
	public static final String PARAMETER_PROTOCOLVERSION =  "pver";
	public static final String PARAMETER_APP_PACKAGE =  "apppkg";
		
	public static final String PARAMETER_ANALYTICS_DELAY = "delay";
	public static final String PARAMETER_ANALYTICS_CHECKSUM = "chksum";
	public static final String PARAMETER_ANALYTICS_USER_PNUM = "id_pnum";
	public static final String PARAMETER_ANALYTICS_USER_MACADDR = "id_mac";
	public static final String PARAMETER_ANALYTICS_TYPE = "type";
			
    /**
     * Value stored under PARAMETER_ANALYTICS_TYPE by AnalyticsContentPageSender.
     */
    public static final String ANALYTICS_TYPE_PAGE = "page";

    public static final String ANALYTICS_PAGE_PARAM_ITEM1 = "item1";


    /**
     * Value stored under PARAMETER_ANALYTICS_TYPE by AnalyticsContentEventSender.
     */
    public static final String ANALYTICS_TYPE_EVENT = "event";

    /**
     * Shares the literal item1 with ANALYTICS_PAGE_PARAM_ITEM1, but the two never meet in one
     * request, because a hit is either a page or an event.
     */
    public static final String ANALYTICS_EVENT_PARAM_ITEM1 = "item1";
    public static final String ANALYTICS_EVENT_PARAM_ITEM2 = "item2";
    public static final String ANALYTICS_EVENT_PARAM_ITEM3 = "item3";
    public static final String ANALYTICS_EVENT_PARAM_VALUE1 = "value1";

    public static final String ANALYTICS_GROUP_PAGE_MAJOR = "ContentType";
    public static final String ANALYTICS_GROUP_PAGE_MINOR = "Page";

    public static final String ANALYTICS_GROUP_EVENT_MAJOR = "ContentType";
    public static final String ANALYTICS_GROUP_EVENT_MINOR = "Event";

 }
