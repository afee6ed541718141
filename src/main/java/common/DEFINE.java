/*
 * Shared constants; laptJni returns ApplicationType to its callers and gates DebugMsg on bARM.
 */
package common;

public class DEFINE {
	public static final boolean bARM = true;
	
	public static final int ApplicationType = 2;
	
	public static final String AppID = "YOUR_APP_ID";
	
	public static final String GCID = "GC00000556";
	
	public static final String Category = "S";
	
	public static final String LeaderBoard = "lap001";
}
