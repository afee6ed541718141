/*
 * Reads the device's Wi-Fi MAC address and line-1 phone number, and reduces the phone number to a
 * 10- or 11-character string. GCMObject sends both values when it registers with the server.
 */
package com.tormelia.ext.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

public class NetworkUtil 
{
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
		// Mac Address 체크
		String strMacAddress = wm.getConnectionInfo().getMacAddress();
		// With Wi-Fi off, no address is reported, so the code briefly turns Wi-Fi on to read it.
		if(strMacAddress==null) {
			// 폰이 WIFI 상태가 아니면 WIFI를 켜서 주소를 얻은 뒤 다시 끈다.
			wm.setWifiEnabled(true);
			// Polls up to 30 times at 100 ms, about 3 seconds in all. The result can still be
			// null, and Wi-Fi is switched off again either way.
			int nTry = 0;
			do {
				SystemClock.sleep(100);
				strMacAddress = wm.getConnectionInfo().getMacAddress();
			} while(strMacAddress==null && ++nTry<30);
			wm.setWifiEnabled(false);
		}
		
		return strMacAddress;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager myPhoneTM = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String strPhoneNumber = myPhoneTM.getLine1Number();
		// A missing or blank number becomes a fixed 11-character value. The checks below swap any
		// over-long, short or hyphenated result for other fixed values, so the returned string is
		// always 10 or 11 characters.
		if(strPhoneNumber==null || strPhoneNumber.trim().equals("")) {
			strPhoneNumber = "01055500000";
		} else {
			// Drops the first three characters and prefixes 0, so "+821012345678" becomes
			// "1012345678" and then "01012345678".
			if(strPhoneNumber.indexOf('+')>-1)
				strPhoneNumber = "0"+strPhoneNumber.substring(3, strPhoneNumber.length());
		}

		// 길게 넘어오는 경우
		if(strPhoneNumber.length()>11) {
			strPhoneNumber = "01055500001";
		}
		// 짧게 넘어오는 경우
		else if(strPhoneNumber.length()<10) {
			strPhoneNumber = "01055500002";
		}
		// 하이픈이 포함된 경우
		else if(strPhoneNumber.indexOf("-")>-1) {
			strPhoneNumber = "01055500003";
		}
		
		return strPhoneNumber;
	}
}
