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
		bLog = true;
		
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
		
		Map<String, String> mHohmMapData = new HashMap<String, String>();

		MD5Client mobjMD5 = new MD5Client();
		
		String strType = "ss";
		String strPackageName = strAppPackage;
		String strPhoneNumber2 = "";
		String strMacAddr2 = "";

		// generate seed
		String strSeed = UUID.randomUUID().toString();
		mstrSeed = strSeed;

		if (strPhoneNumber != null) { strPhoneNumber2 =  SecurityClient.encrypt(strPhoneNumber); }
		if (strMacAddress != null) { strMacAddr2 = strMacAddress; }

		mobjMD5.beginMD5();
		mobjMD5.updateMD5(strPackageName.getBytes());
		mobjMD5.updateMD5(strType.getBytes());
		mobjMD5.updateMD5(strPhoneNumber2.getBytes());
		mobjMD5.updateMD5(strMacAddr2.getBytes());
		mobjMD5.updateMD5(mstrSeed.getBytes());

		String strMD5 = mobjMD5.endMD5();
		
		String strPackage = SecurityClient.encrypt(strPackageName);
		String strType2 = SecurityClient.encrypt(strType);
		String strPhone = SecurityClient.encrypt(strPhoneNumber2);
		String strMac = SecurityClient.encrypt(strMacAddr2);
		String strSeed2 = SecurityClient.encrypt(strSeed);

		mHohmMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
		mHohmMapData.put("apppkg", URLEncoder.encode(strPackage, "UTF-8"));
		mHohmMapData.put("type", URLEncoder.encode(strType2, "UTF-8"));
		mHohmMapData.put("", URLEncoder.encode(strPhone, "UTF-8"));
		mHohmMapData.put("id_mac", URLEncoder.encode(strMac, "UTF-8"));
		mHohmMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
		mHohmMapData.put("seed", URLEncoder.encode(strSeed2, "UTF-8"));
		
		strRet = post(mURL, mHohmMapData);

		if (strRet.length()<=0) { throw new Exception("return data is empty."); }
		JSONObject jsonobjRet = new JSONObject(strRet);
		int rcode = (int)jsonobjRet.getLong("rcode");
		if (rcode<0) { throw new Exception("return code is fail."); }

		String strRetPackage = jsonobjRet.getString("apppkg");
		if (strRetPackage.compareTo(strPackageName)!=0) { throw new Exception("wrong app package."); }
		String strRetType = jsonobjRet.getString("type");
		if (strRetType.compareTo(strType)!=0) { throw new Exception("wrong request type."); }
		
		String strRetKey = jsonobjRet.getString("key");
		String strRetMD5 = jsonobjRet.getString("chksum");
		
		mobjMD5.beginMD5();
		mobjMD5.updateMD5(mstrSeed.getBytes());
		mobjMD5.updateMD5(String.valueOf(rcode).getBytes());
		mobjMD5.updateMD5(strRetKey.getBytes());
		mobjMD5.updateMD5(strRetPackage.getBytes());
		mobjMD5.updateMD5(strRetType.getBytes());
		String strMD5_2 = mobjMD5.endMD5();
		if (strMD5_2.compareTo(strRetMD5)!=0) { throw new Exception("checksum missmatch."); }

		if (rcode!=0 && bLog) {
			Log.w("LAPTService", new StringBuilder("reqAppSession() failed. ").append(rcode).toString());
		}
		if (rcode!=0) {
			throw new Exception();
		}
		
		misCommuniate = false;
		if (bLog) {
			// the response carries the session key, so only the result code is logged
			Log.i("LAPTService", new StringBuilder("reqAppSession() received. rcode=").append(rcode).toString());
		}
		
		return strRetKey;
	}
}
