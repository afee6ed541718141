/*
 * Names the keys and type values for the rsf score list, score update, friend list and
 * auto-add-empty-score exchanges; the common request and response keys repeat the literals of
 * SessionConstants and PostConstants.
 */
package com.tormelia.service.module;

public class UserConstants 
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
	
	// Get RSF score list
	public static final String REQ_TYPE_RSFRIENDSCORELIST = "rsfscorelist";
	public static final String REQ_TYPE_RSFRIENDSCORELIST_LIMIT = "limit";
	
	public static final String RESP_TYPE_RSFRIENDSCORELIST_DATEEXPIRE = "dateexpire";
	/**
	 * Each exchange here uses the same literal for its request and response type, so a reply's
	 * type can be compared directly with the one sent, as reqAppSession does for sessions.
	 */
	public static final String RESP_TYPE_RSFRIENDSCORELIST = "rsfscorelist";
	public static final String RESP_TYPE_RSFRIENDSCORELIST_DATA = "data";

    public static final String RESP_TYPE_RSFRIENDSCORELIST_GIFTAVAILABLE = "gifta";

	public static final String RESP_TYPE_RSFRIENDSCORELIST_ID = "id";
	/**
	 * The literal score is used both as a field in the score list reply and as a field in the
	 * score update request, and dateexpire likewise appears in PostConstants and SessionConstants.
	 */
	public static final String RESP_TYPE_RSFRIENDSCORELIST_SCORE = "score";
	
	// Get RSF score update
	public static final String REQ_TYPE_RSFRIENDSCOREUPDATE = "rsfscoreupdate";
	public static final String REQ_TYPE_RSFRIENDSCOREUPDATE_SCORE = "score";
	/**
	 * The score update payload key uses the same data literal as RESP_COMMON_DATA.
	 */
	public static final String REQ_TYPE_RSFRIENDSCOREUPDATE_DATA = "data";
	public static final String REQ_TYPE_RSFRIENDSCOREUPDATE_UPDATETYPE = "updatetype";

	public static final String RESP_TYPE_RSFRIENDSCOREUPDATE = "rsfscoreupdate";
	
	// Get RSF Friend List
	public static final String REQ_TYPE_RSFRIENDLIST = "rsflist";
	
	public static final String RESP_TYPE_RSFRIENDLIST = "rsflist";
	
	// RSF ---------------------------------------------------------------------------------------------------
	// Get RSF Auto Add Empty Score
	public static final String REQ_TYPE_RSFRIENDUPDATEAUTOADDEMPTYSCORE = "rsfaaesupdate";
	public static final String REQ_TYPE_RSFRIENDUPDATEAUTOADDEMPTYSCORE_DATA = "data";
	
	public static final String RESP_TYPE_RSFRIENDUPDATEAUTOADDEMPTYSCORE = "rsfaaesupdate";
	

}
