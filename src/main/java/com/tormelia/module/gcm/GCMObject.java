/*
 * Registers and unregisters a device's GCM registration ID with an app server through form-encoded
 * HTTP POSTs. init stores the context, server URL and sender ID in static fields, so every
 * instance and the static helpers share them, and init must run before the rest. register asks
 * GCMRegistrar for an ID. If one exists but the server has not recorded it, a background thread
 * calls registerToServer, which retries with exponential backoff and unregisters from GCM if every
 * attempt fails.
 */
package com.tormelia.module.gcm;

import android.content.Context;
import android.util.Log;

import com.tormelia.ext.utility.NetworkUtil;
import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class GCMObject 
{
	private static final boolean LOG = true;
	private static final String TAG = "LAPTGCM";
	
	/**
	 * Together these set the retry policy: five attempts, with the first delay between 2000 and
	 * 2999 ms.
	 */
	private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    
	/**
	 * Static, so the last init call overwrites these for all instances.
	 */
	public static String mstrSenderID = null;
	public static Context mContext = null;
	public static String mURL = null;
	
	/**
	 * Issue a POST request to the server.
	 *
	 * @param endpoint POST address.
	 * @param params request parameters.
	 *
	 * @throws IOException propagated from POST.
	 */
	public static void post(String endpoint, Map<String, String> params)
			throws IOException
	{
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Keys and values are joined as they are, and the callers in this class URL-encode
			// values before putting them in params.
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		if (LOG) {
			Log.v(TAG, "Posting '" + body + "' to " + url);
		}
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// The body length is known in advance, so the request is streamed without chunking.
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
			// Any non-200 status becomes an IOException, which registerToServer treats as a failed
			// attempt and retries.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Disconnects in every case, including after an exception, so the connection is
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static boolean registerToServer(final Context context, final String regId)
			throws Exception {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// mURL comes from init, and the endpoint is the base URL plus "/register".
		String serverUrl = mURL+"/register";
		Map<String, String> params = new HashMap<String, String>();
		String strPackageName = context.getPackageName();
		String strPhoneNumber = NetworkUtil.getPhoneNumber(context);
		String strMacAddress = NetworkUtil.getMacAddress(context);
		String strEncPhoneNumber = SecurityClient.encrypt(strPhoneNumber);
		
		// The digest covers regId, MAC address, package name and encrypted phone number fed in
		// exactly this order, so changing the order changes chksum.
		MD5Client md5 = new MD5Client();
		md5.beginMD5();
		md5.updateMD5(regId.getBytes());
		md5.updateMD5(strMacAddress.getBytes());
		md5.updateMD5(strPackageName.getBytes());
		md5.updateMD5(strEncPhoneNumber.getBytes());
		String strCheckSum = md5.endMD5();
		
		params.put("regId", URLEncoder.encode(regId, "UTF-8"));
		params.put("userIdKey", URLEncoder.encode(strMacAddress, "UTF-8"));
		params.put("apppkg", URLEncoder.encode(strPackageName, "UTF-8"));
		params.put("pnum_crypt", URLEncoder.encode(strEncPhoneNumber, "UTF-8"));
		params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
		params.put("pver", "1");
		
		// Example: a random part of 500 gives 2500 ms, and the sleeps between attempts are 2500,
		// 5000, 10000 and 20000 ms. No sleep follows the fifth failure.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			if (LOG) Log.d(TAG, "Attempt #" + i + " to register");
			try {
				post(serverUrl, params);
				// Records success locally, so a later register call skips the server step.
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (IOException e) {
				// Retries on any I/O error until the attempts run out.
				Log.e(TAG, "Failed to register on attempt " + i, e);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					if (LOG) Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					if (LOG) Log.d(TAG, "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag that Thread.sleep cleared before giving up.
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
	public static void unregisterToServer(final String regId) throws Exception {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		// Unlike registration, this makes a single attempt, and its checksum covers only regId.
		String serverUrl = mURL+"/unregister";
		Map<String, String> params = new HashMap<String, String>();

		MD5Client md5 = new MD5Client();
		md5.beginMD5();
		md5.updateMD5(regId.getBytes());
		String strCheckSum = md5.endMD5();
		
		params.put("regId", URLEncoder.encode(regId, "UTF-8"));
		params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
		params.put("pver", "1");
		
		post(serverUrl, params);
		// Uses the static mContext because this method takes no context, so init must have run.
		GCMRegistrar.setRegisteredOnServer(mContext, false);
	}
	
	public void init(Context context, String url, String szSenderID) {
		mContext = context;
		mURL = url;
		mstrSenderID = szSenderID;
	}
	
	/**
	 * Runs the server registration on a new thread, because registerToServer can block for over 37
	 * seconds of sleeps plus network time.
	 */
	protected void register() throws Exception {
		GCMRegistrar.checkDevice(mContext);
		GCMRegistrar.checkManifest(mContext);
		
		final String regId = GCMRegistrar.getRegistrationId(mContext);
		if (regId.equals("")) {
			// 등록된 구글 ID가 없음
			GCMRegistrar.register(mContext, mstrSenderID);
		} else {
			// 서버에 등록되어 있지 않음
			if (!GCMRegistrar.isRegisteredOnServer(mContext)) {
				// Copies mContext into a final local, so the thread keeps this context even if
				// init runs again.
				final Context context = mContext;
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean registered = false;
						try {
							// registered stays false if registerToServer throws, so an exception
							// also leads to the GCM unregister below.
							registered = registerToServer(context, regId);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// All attempts to register with the app server
							// failed, so unregister the device from GCM.
							if(!registered) {
								GCMRegistrar.unregister(context);
							}
						}
					}
				}).start();
			}
		}
	}
}
