/*
 * Sends the device's push registration id and related fields to a server as a URL-encoded form
 * POST, and records the outcome with GCMRegistrar. register builds the form fields, encrypts the
 * phone number and adds an MD5 checksum. It then retries the POST with a growing delay. unregister
 * sends a single POST with no retry. Both rely on post, which raises IOException for any reply
 * other than HTTP 200. That is what drives the retries.
 */
package com.belrefen.KRskFSAC1;

import android.content.Context;
import android.util.Log;

import com.tormelia.module.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class ServerUtilities {

    /**
     * Total POST attempts made by register, the first one included.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base delay before the first retry; a random 0 to 999 ms is added once per register call.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    private static final boolean USE_PNUM_MD5 = false;

    private static final String KEY_CRYPT	= "YOUR_CRYPT_KEY";
    private static final String MD5_HASH	= "YOUR_MD5_SALT";
    
    /**
     * Parameters are joined as key=value pairs separated by '&'. Only the values are URL-encoded,
     * and the keys go in as given. An empty map sends an empty body.
     */
    private static void post(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint comes from configuration, not the network, so it is rethrown
            // unchecked and is not caught by the IOException retry loop in register.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("GCM", "Posting '" + body + "' to " + url);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The length is fixed from the byte array, so the body is streamed without chunking
            // and must match bytes.length exactly.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Any status other than 200 counts as a failure, redirects included, so register
            // treats it like a network error and retries.
            if (status != 200) {
              throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                // Runs on both success and failure, so each attempt releases its connection before
                // the next retry.
                conn.disconnect();
            }
        }
    }

    /**
     * Register this account/device pair within the server.
     *
     * @return whether the registration succeeded or not.
     */
    public static boolean register(final Context context, final String regId,
    		final String userIdKey, final String packageName, String pnum) {
        Log.i("GCM", "registering device (regId = " + regId + ")");
        String serverUrl = context.getResources().getString(R.string.GCMReal) + "register";
        Map<String, String> params = new HashMap<String, String>();

        params.put("regId", regId);
        params.put("userIdKey", userIdKey);
        params.put("apppkg", packageName);

        // The phone number is sent only in encrypted form, and the checksum below is computed over
        // this encrypted value, not over pnum.
        String crypt_pnum = Security.encrypt(pnum, KEY_CRYPT);

        params.put("pnum_crypt", crypt_pnum); 	/* 암호화된 pnum */
        // Once GCM returns a registration id, it is registered in the
        // server, retrying a couple of times.

        try {
            // The checksum covers the salt followed by regId, userIdKey, packageName and the
            // encrypted number, in that order. It is written as 32 uppercase hex digits. Changing
            // the order or the fields changes the digest.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(MD5_HASH.getBytes());
            md.update(regId.getBytes());
            md.update(userIdKey.getBytes());
            md.update(packageName.getBytes());
            md.update(crypt_pnum.getBytes());

            byte[] mdenc = md.digest();
            int length = mdenc.length;

        	StringBuffer sb = new StringBuffer();
	        for(int i = 0 ; i < length ; i++) {
	            sb.append(String.format("%02X", mdenc[i] & 0xff));
	        }

	        params.put("chksum", sb.toString()); 	/* md5해시값 */

        } catch (NoSuchAlgorithmException e1) {
            // If MD5 is unavailable the request still goes out, just without a chksum field.
            e1.printStackTrace();
        }

        // With a base of 2500 ms, the four sleeps between five attempts are 2500, 5000, 10000 and
        // 20000 ms, 37.5 s in all.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
        	Log.d("GCM", "Attempt #" + i + " to register");
            try {
            	post(serverUrl, params);
            	// The device is marked registered only after a 200 reply.
            	GCMRegistrar.setRegisteredOnServer(context, true);
            	return true;
            } catch (IOException e) {
                // Retries on any error.
            	Log.e("GCM", "Failed to register on attempt " + i, e);

                // No sleep follows the last failed attempt; the loop ends and false is returned.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                	Log.d("GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - exit.
                	Log.d("GCM", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so the calling thread can still see the
                    // interruption after this early return.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(final Context context, final String regId) {
    	Log.i("GCM", "unregistering device (regId = " + regId + ")");
        // Unlike register this tries once. The local registered flag is cleared only when the POST
        // succeeds.
        String serverUrl = context.getResources().getString(R.string.GCMReal) + "unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
        	post(serverUrl, params);
        	GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
            // Failure is ignored; the server registration is left as is.
        }
    }
}
