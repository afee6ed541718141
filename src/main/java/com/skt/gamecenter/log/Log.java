/*
 * Each of the four level methods forwards to android.util.Log behind the Debug._DEBUG_ check, and
 * String.valueOf makes a null message print as "null" instead of passing null on.
 */
package com.skt.gamecenter.log;

import com.skt.gamecenter.util.Debug;

/**
 * GameCenter 로그. Debug._DEBUG_ 가 켜져 있을 때만 android.util.Log 로 남긴다.
 */
public class Log {

	public static void v(String tag, String msg) {
		if (Debug._DEBUG_) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (Debug._DEBUG_) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (Debug._DEBUG_) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (Debug._DEBUG_) android.util.Log.e(tag, String.valueOf(msg));
	}
}
