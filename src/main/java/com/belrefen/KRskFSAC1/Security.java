package com.belrefen.KRskFSAC1;

import android.util.Log;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the values ServerUtilities sends: AES (ECB, PKCS5 padding) with the given key, as
 * Base64 text, the way SecurityClient encrypts.
 */
public class Security {

	/**
	 * @return the encrypted value, or "" when it cannot be encrypted (e.g. a key that is not 16, 24
	 *         or 32 bytes long)
	 */
	public static String encrypt(String value, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// getBytes() uses the platform default charset, so the key's length in bytes, not
			// characters, sets the AES size. ECB turns equal 16-byte blocks into equal output.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
			return new String(Base64.encodeBase64(cipher.doFinal(value.getBytes())));
		} catch (Exception e) {
			Log.e("Security", "encrypt failed: " + e);
			return "";
		}
	}
}
