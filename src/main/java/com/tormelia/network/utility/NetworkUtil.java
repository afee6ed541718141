/*
 * Reads device identifiers. The Wi-Fi MAC address is read directly, with Wi-Fi switched on briefly
 * if none is reported. The line-1 phone number is reduced to a 10 or 11 character local form, or
 * to empty text.
 */
package com.tormelia.network.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String strMacAddress = wifiManager.getConnectionInfo().getMacAddress();
		if (strMacAddress==null) {
			// Polls up to 30 times at 100 ms, about 3 seconds at most on the caller's thread, then
			// switches Wi-Fi off; null is returned if no address appears.
			wifiManager.setWifiEnabled(true);
			for (int i=0; i<30; i++) {
				strMacAddress = wifiManager.getConnectionInfo().getMacAddress();
				if (strMacAddress!=null) { break; }
				SystemClock.sleep(100);
			}
			wifiManager.setWifiEnabled(false);
		}

		return strMacAddress;
	}
	
	public static String getPhoneNumber(Context context) {
		String strPhoneNumber = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		if (strPhoneNumber==null || strPhoneNumber.trim().equals("")) {
			strPhoneNumber = "";
		} else if (strPhoneNumber.indexOf('+')>-1) {
			// A number containing '+' loses its first three characters and gets a leading 0, e.g.
			// "+991234567890" becomes "01234567890".
			strPhoneNumber = "0" + strPhoneNumber.substring(3, strPhoneNumber.length());
		}
		// A result shorter than 10 or longer than 11 characters, or one containing a hyphen,
		// becomes empty text.
		if (strPhoneNumber.length()>11) {
			strPhoneNumber = "";
		} else if (strPhoneNumber.length()<10) {
			strPhoneNumber = "";
		}
		if (strPhoneNumber.indexOf("-")>-1) { strPhoneNumber = ""; }
		
		return strPhoneNumber;
	}
}
