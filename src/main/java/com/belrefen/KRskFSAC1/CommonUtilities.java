package com.belrefen.KRskFSAC1;

/**
 * Constants used for GCM messaging.
 */
public final class CommonUtilities {

    /**
     * Google API project number registered to use GCM.
     */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; //'Project number'
 
    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCM";
 
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
 
    /**
     * Base URL of the GCM server.
     */
    static final String SERVER_URL = "http://gcm.example/gcm-server";
    
}
