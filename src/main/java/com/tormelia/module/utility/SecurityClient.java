/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under a fixed key and returns the
 * ciphertext as Base64 text, so equal inputs give equal outputs.
 */
package com.tormelia.module.utility;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecurityClient {
	public static String encrypt(final String value) {
		byte[] encrypted = null;

		try {
			byte[] keyBytes = {  };

			SecretKey key = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encrypted = cipher.doFinal(value.getBytes());
		} catch (Exception e) {
			// On any failure the error is only printed, and a null encrypted array goes on to the
			// Base64 step.
			System.out.println(e.toString());
		}

		return new String(Base64.encodeBase64(encrypted));
	}

}
