// Stand-in for kobjects' Base64 (the library is on no registry): only the two members that
// com.evvolia.door calls, handed on to android.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String string) {
		return android.util.Base64.decode(string, android.util.Base64.DEFAULT);
	}
}
