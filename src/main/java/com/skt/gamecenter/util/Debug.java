/*
 * Static helpers for developer feedback: toast and toastLong show a message on screen for a short
 * or long duration, print writes it to the info log under the given tag, and TestLog does both,
 * toast first.
 */
package com.skt.gamecenter.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Debug {

	public	static final boolean 	_DEBUG_ 		= true;
	public	static final boolean 	_FILE_DEBUG_= false ;
	
	public  static final String		DEBUGER_MIN		= "@dev";
	public  static final String		DEBUGER_A			= "@A";
	public  static final String		DEBUGER_B			= "@B";
	public  static final String		DEBUGER_C			= "@C";
	
	public static void toast(Context ctx, String message)
	{
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void toastLong(Context ctx, String message)	{
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}
	
	public static void print(String debugTag, String msg) {
		// Null messages are skipped rather than passed to the log.
		if( msg != null )   
			Log.i(debugTag, msg);
	}
	
	/* Shows the message as a toast and writes it to the log */
	public static void TestLog(Context context, String eTag, String msg)
	{
		Debug.toast(context, msg);
		Debug.print(eTag, msg);
	}

}
