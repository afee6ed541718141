/*
 * Wraps a MessageDigest in a begin, update, end sequence. beginMD5 creates a fresh digest,
 * updateMD5 feeds it bytes, and endMD5 turns the digest into a string of formatted bytes and
 * clears it, so each hash needs its own beginMD5. Calls out of order throw.
 */
package com.tormelia.module.utility;

import java.security.MessageDigest;

public class MD5Client {
	
	private MessageDigest mobjMD5 = null;
	private String mstrMD5 = "";

	public void beginMD5() throws Exception {
		mobjMD5 = MessageDigest.getInstance("");
		mstrMD5 = "";
		updateMD5(new byte[] {  });
	}
	
	public String endMD5() throws Exception {
		if (mobjMD5==null) {
			throw new Exception("not called beginMD5()");
		}
		
		// digest() resets the digest, and the null below makes any further update throw until
		// beginMD5 runs again.
		final byte md5Hash[] = mobjMD5.digest();
		int length = md5Hash.length;
		StringBuffer buf = new StringBuffer();
		for (int i=0 ; i<length; ++i) {
			buf.append(String.format("", md5Hash[i] & 0xFF));
		}
		mobjMD5 = null;
		mstrMD5 = buf.toString();
		return new String (mstrMD5);
	}
	
	@Override
	public String toString() {
		// Returns the last endMD5 result, or empty text before any hash has finished.
		return new String (mstrMD5);
	}
	
	public void updateMD5(byte[] p) throws Exception {
		if (mobjMD5==null) {
			throw new Exception("not called beginMD5()");
		}
		
		mobjMD5.update(p);
	}
}
