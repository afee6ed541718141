/*
 * Static string helpers: password-based AES with the ciphertext carried as uppercase hex, hex
 * conversion both ways, null-safe emptiness and length checks, UTF-8 URL encoding and two
 * substring-replacement routines. encrypt and decrypt both get their key from getRawKey and use
 * toHex and toByte for the hex form, so decrypt reverses encrypt only when the same password
 * yields the same key.
 */
package com.skt.gamecenter.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class StringUtility {

	/* JAVA String Type Utility Class */

	private static final String HEX = "0123456789ABCDEF";
	public static final String	 masterPassword		= "<master-password>";

	private StringUtility(){

	}

	/**
	 * Writes the high nibble, then the low one; masking with 0x0f drops the sign extension of
	 * negative bytes, so for -1 (0xFF) b>>4 is -1, masked to 15, and the result is "FF".
	 */
	private static void appendHex(StringBuffer sb, byte b) {
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static String decrypt(String password, String encrypted)throws Exception {
		// The password's bytes in the default charset seed the key, the hex text becomes raw
		// ciphertext, and the plaintext is decoded with the default charset.
		byte[] rawKey = getRawKey(password.getBytes());
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	public static String encrypt(String password, String clear) throws Exception
	{
		byte[] rawKey = getRawKey(password.getBytes());
		byte[] result = encrypt(rawKey, clear.getBytes());
		return toHex(result);
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	public static String fromHex(String hex) 
	{
		return new String(toByte(hex));
	}

	/**
	 * Builds a 128-bit AES key from a SHA1PRNG SecureRandom that is seeded with the given bytes
	 * before the generator draws from it.
	 */
	private static byte[] getRawKey(byte[] seed) throws Exception 
	{
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	
	
	
	public static boolean isEmpty(String string){                                                   
		// True for null, for "", and for whitespace-only text, e.g. "  " trims to length 0.
		return ((string == null) || (string.length() == 0) || (string.trim().length()==0));       
	}
	
	public static int length(CharSequence str)
	{
	    return str == null ? 0 : str.length();
	}
	
	public static String toASCII(String unicode){                                                   
		return unicode;                                                                       
	}

	public static byte[] toByte(String hexString) 
	{
		// Each pair of hex digits becomes one byte, so an odd trailing character is dropped: "0A1"
		// gives len 1 and the single byte 0x0A; "FF" parses to 255 and byteValue wraps it to -1; a
		// non-hex pair throws NumberFormatException.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	public static String toHex(String text) 
	{
		return toHex(text.getBytes());
	}

	public static String toHex(byte[] buf) 
	{
		if (buf != null)
		{
			StringBuffer result = new StringBuffer(2*buf.length);
			for (int i = 0; i < buf.length; i++)
			{
				appendHex(result, buf[i]);
			}
			return result.toString();
		}
		else 
		{
			return "";
		}
	}
	public static String urlEncode(String _url){
		String _urlEncode = null;
		// Form-style encoding as UTF-8, e.g. "a b&c" becomes "a+b%26c"; if the charset were
		// unsupported the trace is printed and null is returned.
		try {
			_urlEncode = URLEncoder.encode(_url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return _urlEncode;
		}
		return _urlEncode;
	}
	
	public String str_replace(String search, String replace, String subject){
		int sLen = 0;
		String returnValue = "";
	    int p, q = 0;
	    int count = 0;
	    if ( "".equals(search) || search == null)
	        return subject;
	    // Finds matches left to right without overlap, copying the text between them plus replace:
	    // for "aXbXc", search "X", replace "-", the first pass builds "a-", the next finds index 3
	    // and appends "b-", then no match is left so "c" is appended, giving "a-b-c"; with no
	    // match, subject comes back unchanged.
	    while( true ){
	        if (count == 0 && (p = subject.indexOf(search, q)) >= 0){
	            returnValue = subject.substring(0, p);
	            returnValue = returnValue + replace;
	        }else if (q < 0) {
	            return returnValue + subject.substring(q + sLen, subject.length());
	        } else if ( (p = subject.indexOf(search, q + search.length())) < 0){
	            return returnValue + subject.substring(q + sLen, subject.length());
	        }else {
	            returnValue = returnValue + subject.substring(q + sLen, p);
	            returnValue = returnValue + replace;
	        }
	        q = p;
	        sLen = search.length();
	        count++;
	    }
	}
	
	public String str_replace_i(String search, String replace, String input){        
		int sLen = 0;        
		String copy = input.toUpperCase(); 
		String returnValue = "";
		String upperSearch = search.toUpperCase();
	    int p, q = 0;
	    int count = 0;
	    if ("".equals(search) || search == null)
	        return input;
	    while( true ){
	        // Matching runs on upper-cased copies of input and search, but the copied text comes
	        // from input, so "aXbxc" with search "x" and replace "-" gives "a-b-c" with the
	        // original letters around the matches kept.
	        if (count == 0 && (p = copy.indexOf(upperSearch, q)) >= 0){
	            returnValue = input.substring(0, p);
	            returnValue = returnValue + replace;
	        }else if (count == 0) {
	            return input.substring(0, copy.length());
	        }else if ( q < 0) {
	            return returnValue + input.substring(q + sLen, input.length());
	        }else 
	            if ( (p = copy.indexOf(upperSearch, q + search.length())) < 0){
	                returnValue = returnValue + input.substring(q + sLen, input.length());
	                return returnValue;
	            }else {
	                returnValue = returnValue + input.substring(q + sLen, p);
	                returnValue = returnValue + replace;
	            }
	        q = p;
	        sLen = search.length();
	        count++;
	    }
	}
		
}
