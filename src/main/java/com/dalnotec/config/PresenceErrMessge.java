/*
 * Maps a status code string to a message: "0" gives an empty string, "1" and "2" fixed texts, and
 * any other code a fallback.
 */
package com.dalnotec.config;

public class PresenceErrMessge {
	private static String PS_SUC = "0";
	private static String PS_ERR_NOT_AUTH = "1";
	private static String PS_ERR_NOT_CONNECT = "2";
	public static String getMessage(String code){
		
		// The code must not be null, since equals is invoked on it.
		if(code.equals(PS_SUC))
			return "";
		else if(code.equals(PS_ERR_NOT_AUTH))
			return "not-authorized";
		else if(code.equals(PS_ERR_NOT_CONNECT))
			return "can't connect to server";
		else
			return "etc error";
		
	}
}
