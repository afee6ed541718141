/*
 * Names the request and response keys and the type values for the post and one-day post exchanges;
 * the common keys repeat the same literals found in SessionConstants and UserConstants.
 */
package com.tormelia.service.module;

public class PostConstants 
{
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Request, Response
	public static final String PROTOCOLVERSION =  "1";	
	
	// common
	public static final String REQ_COMMON_PROTOCOLVERSION = "pver";
	/**
	 * Common request keys; SessionObject shows how the same set is filled, with a checksum taken
	 * over the other fields and a random seed.
	 */
	public static final String REQ_COMMON_APP_PACKAGE = "apppkg";
	public static final String REQ_COMMON_TYPE = "type";
	public static final String REQ_COMMON_USER_PNUM = "id_pnum";
    public static final String REQ_COMMON_USER_MACADDR = "id_mac";
    public static final String REQ_COMMON_SEED = "seed";
    public static final String REQ_COMMON_CHECKSUM = "chksum";

	
	/**
	 * Common response keys; SessionObject reads the same names back from a JSON reply and treats
	 * any rcode other than zero as failure.
	 */
	public static final String RESP_COMMON_PROTOCOLVERSION = "pver";
	public static final String RESP_COMMON_RCODE = "rcode";
	public static final String RESP_COMMON_DATA = "data";
	public static final String RESP_COMMON_APP_PACKAGE = "apppkg";
	public static final String RESP_COMMON_TYPE = "type";
	public static final String RESP_COMMON_CHECKSUM = "chksum";

	// Post
		public static final String REQ_TYPE_POSTSEND = "postsend";
		public static final String REQ_TYPE_POSTREAD = "postread";
		public static final String REQ_TYPE_POSTLIST = "postlist";
		public static final String REQ_TYPE_POSTSEND_DATE_EXPIRE = "dateexpire";
        /**
         * Several field keys share a literal with keys of other operations; postidx, for example,
         * serves read requests as well as send and list responses, so only the type value tells
         * them apart.
         */
        public static final String REQ_TYPE_POSTREAD_POSTIDX = "postidx";
		public static final String REQ_TYPE_POSTSEND_USERTARGET_PNUM = "targetpnum";
		public static final String REQ_TYPE_POSTSEND_DATA = "data";

		public static final String RESP_TYPE_POSTSEND = "postsend";
		public static final String RESP_TYPE_POSTREAD = "postread";
		public static final String RESP_TYPE_POSTLIST = "postlist";
		public static final String RESP_TYPE_POSTSEND_POSTIDX = "postidx";
		/**
		 * Send and list responses both name their index field postidx.
		 */
		public static final String RESP_TYPE_POSTLIST_POSTIDX = "postidx";

		// OnedayPost
		public static final String REQ_TYPE_ONEDAYPOSTSEND = "opostsend";
		/**
		 * The one-day post type values carry an o prefix compared with the post ones, while the
		 * field keys keep the plain names such as postidx, targetpnum and data.
		 */
		public static final String REQ_TYPE_ONEDAYPOSTREAD = "opostread";
		public static final String REQ_TYPE_ONEDAYPOSTCANSENDLIST = "opostcansendlist";
        public static final String REQ_TYPE_ONEDAYPOSTREAD_POSTIDX = "postidx";		
		public static final String REQ_TYPE_ONEDAYPOSTSEND_USERTARGET_PNUM = "targetpnum";
		public static final String REQ_TYPE_ONEDAYPOSTSEND_DATA = "data";
		public static final String REQ_TYPE_ONEDAYPOSTCANSENDLIST_DATA = "data";
		
		public static final String RESP_TYPE_ONEDAYPOSTSEND = "opostsend";
		public static final String RESP_TYPE_ONEDAYPOSTREAD = "opostread";
		public static final String RESP_TYPE_ONEDAYPOSTCANSENDLIST = "opostcansendlist";
		public static final String RESP_TYPE_ONEDAYPOSTSEND_POSTIDX = "postidx";
		
		
		
		
}
