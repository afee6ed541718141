/*
 * Names the keys for the session request built by SessionObject.reqAppSession and the fields it
 * reads from the JSON reply; the common keys repeat those in PostConstants and UserConstants.
 */
package com.tormelia.service.module;

public class SessionConstants 
{
/////////////////////////////////////////////////////////////////////////////////////////////
	// Request, Response
	public static final String PROTOCOLVERSION =  "1";	
	
	// common
	public static final String REQ_COMMON_PROTOCOLVERSION = "pver";
	public static final String REQ_COMMON_APP_PACKAGE = "apppkg";
	public static final String REQ_COMMON_TYPE = "type";
	public static final String REQ_COMMON_USER_PNUM = "id_pnum";
	public static final String REQ_COMMON_USER_MACADDR = "id_mac";
	public static final String REQ_COMMON_SEED = "seed";
	public static final String REQ_COMMON_CHECKSUM = "chksum";
	
	public static final String RESP_COMMON_PROTOCOLVERSION = "pver";
	public static final String RESP_COMMON_RCODE = "rcode";
	public static final String RESP_COMMON_DATA = "data";
	public static final String RESP_COMMON_APP_PACKAGE = "apppkg";
	public static final String RESP_COMMON_TYPE = "type";
	public static final String RESP_COMMON_CHECKSUM = "chksum";
	
	// Session
	public static final String REQ_TYPE_SESSION = "ss";

	public static final String RESP_TYPE_SESSION = "ss";	
	public static final String RESP_TYPE_SESSION_KEY = "key";
	public static final String RESP_TYPE_SESSION_DATE_EXPIRE = "dateexpire";
	
}
