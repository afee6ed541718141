package com.belrefen.KRskFSAC1;

import android.content.Context;

public class Common {
	
	/**
	 * This method body is empty, so no toast is shown for any message.
	 */
	public static void showToast(Context context, String message) {
	}
}
