/*
 * Requests an application session key from a server and checks the reply. reqAppSession makes a
 * random seed, hashes package, type, encrypted phone number, MAC address and seed, encrypts each
 * field, and posts them. The JSON reply must echo the package and type and carry a checksum over
 * seed, result code, key, package and type. init must run first to set the URL, and the seed is
 * kept on the instance for the reply check.
 */
package com.tormelia.module.service;

import android.content.Context;
import android.util.Log;

import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;
import com.tormelia.service.module.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SessionObject extends HttpRequest {

	private Context mContext = null;
	public boolean bLog = false;
	private String mURL = null;
	private boolean misCommuniate = false;
	private String mstrSeed = "";
	private boolean misThread = false;
	
	public SessionObject() {
		// Logging is on after construction, overriding the field's false initializer.
		bLog = true;
		
		// This is a JVM-wide system property, so keep-alive goes off for every HTTP connection in
		// the process, not only for this object.
		java.lang.System.setProperty("http.keepAlive", "false");
	}
	
	public void init(Context context, String url, boolean isThread) {
		mContext = context;
		mURL = new String(url);
		misCommuniate = false;
		misThread = isThread;
	}

	public String reqAppSession(String strAppPackage, String strPhoneNumber, String strMacAddress) throws Exception {
		String strRet = "";
		
		Map<String, String> params = new HashMap<String, String>();

		MD5Client mobjMD5 = new MD5Client();
		
		String strType = "ss";
		String strPackageName = strAppPackage;
		String strEncPhoneNumber = "";
		String strMacAddr = "";

		// generate seed
		String strSeed = UUID.randomUUID().toString();
		// Stored on the instance because the reply checksum is computed with the same seed; a
		// second call running at the same time on this object would replace it.
		mstrSeed = strSeed;

		// A null phone number or MAC address becomes empty text, so the hashing and encryption
		// steps below get no null.
		if (strPhoneNumber != null) { strEncPhoneNumber =  SecurityClient.encrypt(strPhoneNumber); }
		if (strMacAddress != null) { strMacAddr = strMacAddress; }

		mobjMD5.beginMD5();
		mobjMD5.updateMD5(strPackageName.getBytes());
		mobjMD5.updateMD5(strType.getBytes());
		mobjMD5.updateMD5(strEncPhoneNumber.getBytes());
		mobjMD5.updateMD5(strMacAddr.getBytes());
		mobjMD5.updateMD5(mstrSeed.getBytes());

		String strMD5 = mobjMD5.endMD5();
		
		String strPackage = SecurityClient.encrypt(strPackageName);
		String strEncType = SecurityClient.encrypt(strType);
		// The phone number is encrypted a second time here, while the checksum above uses the
		// once-encrypted form.
		String strPhone = SecurityClient.encrypt(strEncPhoneNumber);
		String strMac = SecurityClient.encrypt(strMacAddr);
		String strEncSeed = SecurityClient.encrypt(strSeed);

		params.put("pver", URLEncoder.encode("1", "UTF-8"));
		params.put("apppkg", URLEncoder.encode(strPackage, "UTF-8"));
		params.put("type", URLEncoder.encode(strEncType, "UTF-8"));
		params.put("", URLEncoder.encode(strPhone, "UTF-8"));
		params.put("id_mac", URLEncoder.encode(strMac, "UTF-8"));
		params.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
		params.put("seed", URLEncoder.encode(strEncSeed, "UTF-8"));
		
		strRet = post(mURL, params);

		// Each failed check below throws. A key is returned only when the reply is non-empty, the
		// code is not negative, the package and type are echoed, and the checksum matches.
		if (strRet.length()<=0) { throw new Exception("return data is empty."); }
		JSONObject jsonobjRet = new JSONObject(strRet);
		// The code's decimal text goes into the reply checksum, e.g. 0 is hashed as "0".
		int rcode = (int)jsonobjRet.getLong("rcode");
		if (rcode<0) { throw new Exception("return code is fail."); }

		String strRetPackage = jsonobjRet.getString("apppkg");
		if (strRetPackage.compareTo(strPackageName)!=0) { throw new Exception("wrong app package."); }
		String strRetType = jsonobjRet.getString("type");
		if (strRetType.compareTo(strType)!=0) { throw new Exception("wrong request type."); }
		
		String strRetKey = jsonobjRet.getString("key");
		String strRetMD5 = jsonobjRet.getString("chksum");
		
		// The reply checksum runs over seed, result code, key, package and type, in that order;
		// the MD5Client can be reused because endMD5 cleared it and beginMD5 starts a fresh
		// digest.
		mobjMD5.beginMD5();
		mobjMD5.updateMD5(mstrSeed.getBytes());
		mobjMD5.updateMD5(String.valueOf(rcode).getBytes());
		mobjMD5.updateMD5(strRetKey.getBytes());
		mobjMD5.updateMD5(strRetPackage.getBytes());
		mobjMD5.updateMD5(strRetType.getBytes());
		String strExpectedMD5 = mobjMD5.endMD5();
		if (strExpectedMD5.compareTo(strRetMD5)!=0) { throw new Exception("checksum missmatch."); }

		// A positive code can pass the checksum and still fail here, with an exception that
		// carries no message.
		if (rcode!=0 && bLog) {
			Log.w("LAPTService", "reqAppSession() failed. " + rcode);
		}
		if (rcode!=0) {
			throw new Exception();
		}
		
		misCommuniate = false;
		if (bLog) {
			// the response carries the session key, so only the result code is logged
			Log.i("LAPTService", "reqAppSession() received. rcode=" + rcode);
		}
		
		return strRetKey;
	}
}
