/*
 * Sends one queued analytics request. Subclasses fill mMapData with their own fields. post adds
 * the delay since creation and the device identifiers, plus an MD5 checksum over package name,
 * delay, encrypted phone number and MAC address, then hands the map to the inherited HttpRequest
 * post.
 */
package com.tormelia.module.service;

import android.content.Context;

import com.tormelia.ext.utility.NetworkUtil;
import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;
import com.tormelia.service.module.HttpRequest;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsSender extends HttpRequest {
	
	/**
	 * Captured when the sender is built, so a request that is retried later reports a longer
	 * delay.
	 */
	protected Date mDateCreate = new Date();
	protected Map<String, String> mMapData = new HashMap<String, String>();

	public void post(Context context, String strURL, Date dateRequest) throws Exception {
		MD5Client mobjMD5 = new MD5Client();
		String strPackageName = context.getPackageName();
		// Delay in milliseconds from creation to dispatch, e.g. created at 1000 and sent at 3500
		// gives "2500".
		String strDelay = String.valueOf(dateRequest.getTime() - mDateCreate.getTime());
		String strEncPhoneNumber = SecurityClient.encrypt(NetworkUtil.getPhoneNumber(context));
		String strMacAddr = NetworkUtil.getMacAddress(context);

		// The server must recompute the checksum from these same inputs in this order: package,
		// delay, encrypted phone number, MAC address.
		mobjMD5.beginMD5();
		mobjMD5.updateMD5(strPackageName.getBytes());
		mobjMD5.updateMD5(strDelay.getBytes());
		mobjMD5.updateMD5(strEncPhoneNumber.getBytes());
		mobjMD5.updateMD5(strMacAddr.getBytes());

		String strMD5 = mobjMD5.endMD5();
		
		// Each attempt writes into the same map, so a retry overwrites these keys instead of
		// adding new ones.
		mMapData.put("delay", URLEncoder.encode(strDelay, "UTF-8"));
		mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
		mMapData.put("apppkg", URLEncoder.encode(strPackageName, "UTF-8"));
		mMapData.put("", URLEncoder.encode(strEncPhoneNumber, "UTF-8"));
		mMapData.put("id_mac", URLEncoder.encode(strMacAddr, "UTF-8"));
		mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
		
		post(strURL, mMapData);
	}
}
