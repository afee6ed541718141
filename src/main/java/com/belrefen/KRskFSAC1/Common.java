/*
 * Shows the given message as a short toast on the given context.
 */
package com.belrefen.KRskFSAC1;

import android.content.Context;
import android.widget.Toast;

public class Common {
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
