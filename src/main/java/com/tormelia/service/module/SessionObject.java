/*
 * Requests a session key over HTTP; init stores the context and URL and must come before
 * reqAppSession. The request carries a checksum over plain fields plus a fresh random seed, and
 * each field is passed through SecurityClient.encrypt. The reply is accepted only if its package
 * and type echo the request, its checksum matches one rebuilt from the seed, and its rcode is
 * zero; any other outcome throws.
 */
package com.tormelia.service.module;

import android.content.Context;
import android.util.Log;

import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.SecurityClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SessionObject extends HttpRequest
{
	private Context mContext = null;
	public boolean bLog = false;
	
	public SessionObject()
	{
	
		bLog = ModuleConstants.DEBUG;
		
		// Sets a process-wide system property, so every HTTP connection made after this point has
		// keep-alive off, not only this object's connections.
		System.setProperty("http.keepAlive", "false");

	}
	
	private String mURL = null;

	private boolean misCommuniate = false;
	
	private String mstrSeed = "";

	private boolean misThread = false;

	public void init(Context context, String strURL, boolean bThread)
	{
		mContext = context;
		mURL = new String(strURL);
		
		misCommuniate = false;
		
		misThread = bThread;
	}
		
	public String reqAppSession(String appPackage, String number, String macAddress)  throws Exception
	{
		Map<String, String> mapData = new HashMap<String, String>();
		
		String strMacAddress = "";
		
		String reqType = SessionConstants.REQ_TYPE_SESSION;

		MD5Client md5 = new MD5Client();
		
		// A new seed is made for each call and kept in mstrSeed, because the reply checksum is
		// rebuilt from it.
		mstrSeed = UUID.randomUUID().toString();

		String strEncPhoneNum = "";

		if (number != null )
		{
			strEncPhoneNum = SecurityClient.encrypt(number);
		}
		
		if (macAddress != null )
			strMacAddress = macAddress;

		// The request checksum is taken over the unencrypted values in the order package, type,
		// phone, MAC, seed; the phone number enters in its once-processed form, while the value
		// actually sent goes through encrypt a second time.
		md5.beginMD5();
		md5.updateMD5(appPackage.getBytes());
		md5.updateMD5(reqType.getBytes());
		md5.updateMD5(strEncPhoneNum.getBytes());
		md5.updateMD5(strMacAddress.getBytes());
		md5.updateMD5(mstrSeed.getBytes());
		String strChecksum = md5.endMD5();
		
		String strEncAppPackage = SecurityClient.encrypt(appPackage);
		String strEncReqType = SecurityClient.encrypt(reqType);
		String strEncPhoneNum2 = SecurityClient.encrypt(strEncPhoneNum);
		String strEncMacAddress = SecurityClient.encrypt(strMacAddress);
		String strEncSeed = SecurityClient.encrypt(mstrSeed);
		
		mapData.put (SessionConstants.REQ_COMMON_PROTOCOLVERSION, URLEncoder.encode(SessionConstants.PROTOCOLVERSION,"UTF-8"));			
		mapData.put (SessionConstants.REQ_COMMON_APP_PACKAGE, URLEncoder.encode(strEncAppPackage,"UTF-8"));
		mapData.put (SessionConstants.REQ_COMMON_TYPE, URLEncoder.encode(strEncReqType,"UTF-8"));

		mapData.put (SessionConstants.REQ_COMMON_USER_PNUM, URLEncoder.encode(strEncPhoneNum2,"UTF-8"));
		mapData.put (SessionConstants.REQ_COMMON_USER_MACADDR, URLEncoder.encode(strEncMacAddress,"UTF-8"));
		mapData.put (SessionConstants.REQ_COMMON_CHECKSUM, URLEncoder.encode(strChecksum,"UTF-8"));
		mapData.put (SessionConstants.REQ_COMMON_SEED, URLEncoder.encode(strEncSeed,"UTF-8"));
			
		String strReq = super.post(mURL, mapData);

		// An empty body throws before parsing; a body that is not JSON throws from the JSONObject
		// constructor.
		if(strReq.length()<=0)
			throw new Exception ("return data is empty.");
		
		JSONObject jobject = new JSONObject (strReq);

		// rcode is read as a long and cast to int; a negative code throws here, before the
		// checksum check, while any other non-zero code throws only after the checksum matches.
		int respCode = (int)jobject.getLong(SessionConstants.RESP_COMMON_RCODE);
		if(respCode < 0)
			throw new Exception ("return code is fail.");			

		String respPackage = jobject.getString(SessionConstants.RESP_COMMON_APP_PACKAGE);
		// Package and type in the reply are compared with the plain values, not with the encrypted
		// ones that were sent.
		if (respPackage.compareTo(appPackage) != 0)
			throw new Exception ("wrong app package.");
		
		String respReqType = jobject.getString(SessionConstants.RESP_COMMON_TYPE);
		if(respReqType.compareTo(reqType) != 0)
			throw new Exception ("wrong request type.");
		
		String respKey = jobject.getString(SessionConstants.RESP_TYPE_SESSION_KEY);
		String respChksum = jobject.getString(SessionConstants.RESP_COMMON_CHECKSUM);

		// The reply checksum uses a different order from the request: seed, rcode as decimal text,
		// key, package, type; for example, rcode 0 contributes the single character "0".
		md5.beginMD5();
		md5.updateMD5(mstrSeed.getBytes());
		md5.updateMD5(String.valueOf(respCode).getBytes());
		md5.updateMD5(respKey.getBytes());
		md5.updateMD5(respPackage.getBytes());
		md5.updateMD5(respReqType.getBytes());
		String strRespChecksum = md5.endMD5();
		if (strRespChecksum.compareTo(respChksum) != 0)
					throw new Exception ("checksum missmatch.");	
		
		if(respCode != 0 && bLog)
		{
			Log.w("LAPTService", "reqAppSession() failed. " + respCode);
		}
		
		if(respCode != 0)
			throw new Exception();

		misCommuniate = false;
		
		if(bLog)
			Log.i("LAPTService", "reqAppSession() received. length=" + strReq.length());
		
		return respKey;
	}

	
}
