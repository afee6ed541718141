/*
 * Static helpers for reading and decoding text files, plus small string, network and storage
 * checks. The BOM test in checkBOM is repeated inside readFileDecode, which also skips the BOM
 * bytes before decoding. decodeString and readFileDecode both record the charset they chose in the
 * shared static msLastCharset. The password pair applies a repeating-key XOR and wraps the result
 * in Base64.
 */
package com.evvolia.door;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class FileUtil
{
	/**
	 * Overwritten by each decodeString or readFileDecode call, so it reflects only the latest
	 * decode from any thread.
	 */
	public static String msLastCharset;
	
	/**
	 * A buffer of 4 bytes or fewer always yields null. The UTF-16LE branch excludes FF FE 00 00,
	 * so that prefix falls through to UTF-32LE. Bytes FF FE 41 00 give UTF-16LE. Returns null when
	 * no BOM matches.
	 */
	public static final String checkBOM(byte[] buf)
	{
		String res = null;
		
		if(buf.length > 4) {
				
			if(buf.length > 3 && (buf[0]==(byte)0xEF)&&(buf[1]==(byte)0xBB)&&(buf[2]==(byte)0xBF)) {
				res = "UTF-8";
			} else if((buf[0]==(byte)0xFE)&&(buf[1]==(byte)0xFF)) {
				res = "UTF-16BE";
			} else if((buf[0]==(byte)0xFF)&&(buf[1]==(byte)0xFE)&&!((buf[2]==(byte)0x00)&&(buf[3]==(byte)0x00))) {
				res = "UTF-16LE";
			} else if((buf[0]==(byte)0x00)&&(buf[1]==(byte)0x00)&&(buf[2]==(byte)0xFE)&&(buf[3]==(byte)0xFF)) {
				res = "UTF-32BE";
			} else if((buf[0]==(byte)0xFF)&&(buf[1]==(byte)0xFE)&&(buf[2]==(byte)0x00)&&(buf[3]==(byte)0x00)) {
				res = "UTF-32LE";
			}
		}
		
		return res;
	}
	
	public static final String removeEmptyLine(String buf)
	{
		if(buf == null)
			return null;
		
		String res;
		
		// The backslash escapes \: \\ and \] are undone after CRLF is normalized, and lone CR
		// characters are kept. Example: "a\r\n\r\nb" becomes "a\nb\n", since every kept line gets
		// a trailing newline.
		res = buf.replace("\r\n", "\n");
		res = res.replace("\\:", ":");
		res = res.replace("\\\\", "\\");
		res = res.replace("\\]", "]");
		
		String[] strList = res.split("\n");

		res = "";
		
		for(String str : strList) {
			if(TextUtils.isEmpty(str)!=true)
				res += str+"\n";
		}
		
		return res;
	}
	
	/**
	 * Each password byte is XORed with the key byte at the same position modulo the key length, so
	 * the key must be non-empty whenever the password is. decodePassword reverses this when both
	 * sides use the same default charset.
	 */
	public static final String encodePassword(String keyString, String password)
	{
		byte[] keybuf = keyString.getBytes();
		byte[] passbuf = password.getBytes();
		
		byte key;
		int passlen = passbuf.length;
		int keylen = keybuf.length;
		
		for(int cnt = 0; cnt < passlen ;cnt++){

			key = keybuf[cnt%keylen];
			passbuf[cnt] = (byte) (passbuf[cnt]^key);
		}
		
		return org.kobjects.base64.Base64.encode(passbuf);
	}
	
	public static final String decodePassword(String keyString, String password)
	{
		byte[] keybuf = keyString.getBytes();
		byte[] passbuf = org.kobjects.base64.Base64.decode(password);
		
		byte key;
		int passlen = passbuf.length;
		int keylen = keybuf.length;
		
		for(int cnt = 0; cnt < passlen ;cnt++){

			key = keybuf[cnt%keylen];
			passbuf[cnt] = (byte) (passbuf[cnt]^key);
		}

		// The bytes are decoded with the platform default charset, matching the getBytes() call
		// used when encoding.
		Charset charset = Charset.defaultCharset();
		
		return charset.decode(ByteBuffer.wrap(passbuf)).toString();
	}

	/**
	 * A null charsetName means the platform default. An unknown name makes Charset.forName throw
	 * outside the try block. Malformed input is caught and returns null, although msLastCharset
	 * has already been updated.
	 */
	public static final String decodeString(ByteBuffer bb, String charsetName)
	{
		Charset charsetTemp;
		if(charsetName==null)
			charsetTemp = Charset.defaultCharset();
		else
			charsetTemp = Charset.forName(charsetName);

		msLastCharset = charsetTemp.toString();

		CharBuffer cb;
		try {
			cb = charsetTemp.newDecoder().decode(bb);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		return cb.toString();
	}

	//파일이 마운트 되었는지 여부
	public static final boolean isExternalMounted() 
	{  
		// Only MEDIA_MOUNTED counts, so read-only mounted storage returns false.
		String state = Environment.getExternalStorageState();  

		if (Environment.MEDIA_MOUNTED.equals(state)) {  

			return true;  
		}  
		return false; 
	}  
	
	public static final boolean isNetworkConnected(Context context)
	{
		ConnectivityManager mgr;
		boolean res = false;
		
		try {
			
			mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The check is only whether an active network info object exists. Any exception, such
			// as a null context, yields false.
			if(mgr.getActiveNetworkInfo()!=null)
				res = true;
			
		} catch(Exception e) {
		}
		
		return res;
	}
	
	/**
	 * The buffer is sized from file.length() cast to int and filled by a single read() call.
	 */
	public static final byte[] readFileData(String filename) throws IOException
	{
		byte[] buff;
		
		File file = new File(filename);
        buff = new byte[(int)file.length()];
        try(FileInputStream is = new FileInputStream(file)) { is.read(buff); }
        
        return buff;
	}

	public static final String readFile(String filename) throws IOException
	{
		byte[] buff;
		
		File file = new File(filename);
        buff = new byte[(int)file.length()];
        try(FileInputStream is = new FileInputStream(file)) { is.read(buff); }

        System.out.println("readFileDecode(Charset-"+ buff.length +")"+filename);
		
		// Decoded with the platform default charset, and no BOM is skipped.
		return new String(buff);
	}
	
	public static final String readFileDecode(String filename, String charset) throws IOException
	{
        File file = new File(filename);
        byte[] buff = new byte[(int)file.length()];
        try(FileInputStream is = new FileInputStream(file)) { is.read(buff); }

        int offset = 0;
        String charsetFound = charset;
        
        // A detected BOM overrides the charset argument. For example, a file of bytes EF BB BF 41
        // 42 gets offset 3 and UTF-8, and decodes to "AB". A file of 4 bytes or fewer is never
        // checked for a BOM.
        if(buff.length > 4) {
        	
        	if(buff.length > 3 && (buff[0]==(byte)0xEF)&&(buff[1]==(byte)0xBB)&&(buff[2]==(byte)0xBF)) {
        		offset = 3;
        		charsetFound = "UTF-8";
        	}
        	else if((buff[0]==(byte)0xFE)&&(buff[1]==(byte)0xFF)) {
        		offset = 2;
        		charsetFound = "UTF-16BE";
        	}
        	else if((buff[0]==(byte)0xFF)&&(buff[1]==(byte)0xFE)&&!((buff[2]==(byte)0x00)&&(buff[3]==(byte)0x00))) {
        		offset = 2;
        		charsetFound = "UTF-16LE";
        	}
        	else if((buff[0]==(byte)0x00)&&(buff[1]==(byte)0x00)&&(buff[2]==(byte)0xFE)&&(buff[3]==(byte)0xFF)) {
        		offset = 4;
        		charsetFound = "UTF-32BE";
        	}
        	else if((buff[0]==(byte)0xFF)&&(buff[1]==(byte)0xFE)&&(buff[2]==(byte)0x00)&&(buff[3]==(byte)0x00)) {
        		offset = 4;
        		charsetFound = "UTF-32LE";
        	}
        }
        
        // The view starts after the BOM, so BOM bytes never reach the decoder.
        ByteBuffer bb = ByteBuffer.wrap(buff, offset, buff.length - offset);
        Charset charsetTemp;
        if(charsetFound==null)
        	charsetTemp = Charset.defaultCharset();
        else
        	charsetTemp = Charset.forName(charsetFound);

        msLastCharset = charsetTemp.toString();
        System.out.println("readFileDecode(Charset-"+ msLastCharset +" "+(buff.length - offset)+")"+filename);

        // The strict decoder throws CharacterCodingException on malformed bytes instead of
        // substituting characters.
        return charsetTemp.newDecoder().decode(bb).toString();
	}
	
}
