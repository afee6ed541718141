/*
 * Sends four kinds of signed requests (friend list, friend score list, friend update and score
 * update) to a server URL and reports each outcome through a UserCallback. Each entry method
 * rejects a call while another is in flight, sets the in-flight flag, stores the callback, then
 * runs the matching underscore worker either on a new thread or inline, as chosen in init. Every
 * worker follows one path: get a session for the package, phone and MAC, take an MD5 checksum over
 * plain fields plus a fresh random seed and the session, encrypt and URL-encode the fields, and
 * post them. It then parses the JSON reply and checks its code, package, type and a reply checksum
 * keyed on the same seed. Each worker's finally block clears the flag and calls at most one
 * success or failure method on the stored callback; init must run first, since it supplies the
 * URL, context and threading mode.
 */
package com.tormelia.module.service;

import android.content.Context;
import android.util.Log;

import com.tormelia.ext.service.UserSession;
import com.tormelia.service.module.ext.callback.UserCallback;
import com.tormelia.ext.utility.NetworkUtil;
import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;
import com.tormelia.service.module.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserObject extends HttpRequest {

	// Error codes reported to the callback on failure.
	private static final int ERROR_USER_INVALID_SESSION = -2147483644;
	private static final int ERROR_USER_FAIL = -2147483643;
	private static final int ERROR_USER_BAD_RESPONSE = -2147483646;

	/**
	 * Set to true by the constructor; while true, each worker logs a warning on failure and the
	 * raw reply text when it finishes.
	 */
	public boolean bLog = false;
	/**
	 * Set only by init; the short overloads read the package name, phone number and MAC address
	 * from it, so calling them before init throws a NullPointerException.
	 */
	private Context mContext = null;
	private String mURL = null;
	/**
	 * In-flight flag: set by an entry method before dispatch and cleared in the worker's finally
	 * block, so a second request made while it is set throws "Object is sending".
	 */
	private boolean misCommuniate = false;
	/**
	 * Seed of the current request, written by the worker before the request checksum and read
	 * again to check the reply checksum.
	 */
	private String mstrSeed = "";
	/**
	 * Stored by the entry method; the workers report through this field, not through their
	 * callback parameter.
	 */
	private UserCallback mCallback = null;
	/**
	 * Chosen in init; when true the entry method returns before the worker runs, and the callback
	 * fires later on the worker thread.
	 */
	private boolean misThread = false;

	public UserObject() {
		bLog = true;
	}

	/**
	 * Fetches the friend list as an array of strings and reports it through mCallback; every
	 * failure ends in respUserFriendListFail with a nonzero code.
	 */
	protected void _reqUserFriendList(String strAppPkgName, String strPhoneNum,
			String strMacAddr, UserCallback callback) throws Exception {
		// Zero means success. It holds either a named error code or the server's rcode, and any
		// nonzero value at the finally block selects the failure callback.
		int iErrNo = 0;
		String strRespPkgName = "";
		String strType = "rsflist";
		String strSession = "";
		String strData;
		String strRecvData = "";
		String[] strUserList = null;

		try {
			// A null or empty session aborts before any network call, with
			// ERROR_USER_INVALID_SESSION.
			strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName,
					strPhoneNum, strMacAddr);
			if (strSession == null || strSession.length() <= 0) {
				iErrNo = ERROR_USER_INVALID_SESSION;
				throw new Exception("invalid session.");
			}

			Map<String, String> params = new HashMap<String, String>();

			MD5Client md5 = new MD5Client();

			String strPhoneNum_Encrypted = "";
			String strMacAddr_Encrypted = "";
			// A new UUID for each request, kept in mstrSeed so the reply checksum is checked
			// against the same value.
			String strSeed_Raw = UUID.randomUUID().toString();
			mstrSeed = strSeed_Raw;
			String strChkSum = "";

			// A null phone number or MAC address leaves an empty string, so both the checksum and
			// the params still get a value; the MAC enters the checksum as given, while the phone
			// number is already encrypted here.
			if (strPhoneNum != null)
				strPhoneNum_Encrypted = SecurityClient.encrypt(strPhoneNum);
			if (strMacAddr != null)
				strMacAddr_Encrypted = strMacAddr;

			// md5 checksum processing.
			md5.beginMD5();
			// The checksum covers package, type, encrypted phone, MAC, seed and session in this
			// order; the session is hashed but never sent, and changing the fields or their order
			// changes the chksum value.
			md5.updateMD5(strAppPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			md5.updateMD5(strPhoneNum_Encrypted.getBytes());
			md5.updateMD5(strMacAddr_Encrypted.getBytes());
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(strSession.getBytes());
			strChkSum = md5.endMD5();

			// Encryption happens after the checksum, so the checksum covers the plain package and
			// type. Because the phone number was encrypted once above, id_pnum carries it
			// encrypted twice.
			String strAppPkgName_Encrypted = SecurityClient.encrypt(strAppPkgName);
			strType = SecurityClient.encrypt(strType);
			strPhoneNum = SecurityClient.encrypt(strPhoneNum_Encrypted);
			strMacAddr = SecurityClient.encrypt(strMacAddr_Encrypted);
			strSeed_Raw = SecurityClient.encrypt(strSeed_Raw);

			try {
				// Every value is URL-encoded as UTF-8 so that characters reserved in form data are
				// escaped.
				params.put("pver", URLEncoder.encode("1", "UTF-8"));
				params.put("apppkg", URLEncoder.encode(strAppPkgName_Encrypted, "UTF-8"));
				params.put("type", URLEncoder.encode(strType, "UTF-8"));
				params.put("id_pnum", URLEncoder.encode(strPhoneNum, "UTF-8"));
				params.put("id_mac", URLEncoder.encode(strMacAddr, "UTF-8"));
				params.put("chksum", URLEncoder.encode(strChkSum, "UTF-8"));
				params.put("seed", URLEncoder.encode(strSeed_Raw, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iErrNo = ERROR_USER_FAIL;
				throw new Exception(e.toString());
			}

			// request data.
			strData = post(mURL, params);
			strRecvData = strData;

			// An empty reply counts as a bad response rather than as an empty list.
			if (strData.length() <= 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("return data is empty.");
			}

			// Check leverage validation from server.
			JSONObject job = new JSONObject(strData);
			// A negative rcode is kept as the error passed to the callback. A positive one passes
			// the checks below but still fails at the final nonzero test.
			iErrNo = (int) job.getLong("rcode");
			if (iErrNo < 0) {
				throw new Exception("return code is fail.");
			}

			// The reply package is compared with the plain package name, not with the encrypted
			// one sent in apppkg.
			strRespPkgName = job.getString("apppkg");
			if (strRespPkgName.compareTo(strAppPkgName) != 0 ) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong app package.");
			}

			strType = job.getString("type");
			if (strType.compareTo("rsflist") != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong request type.");
			}

			// The data array is copied into a String array of the same length; an empty array
			// yields an empty list, not a failure.
			JSONArray jarr = job.getJSONArray("data");
			strUserList = new String[jarr.length()];

			for (int i = 0; i < jarr.length(); i++) {
				strUserList[i] = jarr.getString(i);
			}

			strChkSum = job.getString("chksum");

			// md5 checksum processing.
			md5.beginMD5();
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(String.valueOf(iErrNo).getBytes());
			md5.updateMD5(String.valueOf(jarr.length()).getBytes());
			md5.updateMD5(strRespPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			if (md5.endMD5().compareTo(strChkSum) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("checksum missmatch.");
			}

			// Reached only with a nonnegative rcode whose checks all passed; a positive rcode is
			// reported here as a failure with that code.
			if (iErrNo != 0) {
				throw new Exception();
			}

		} catch (Exception e) {
			// An exception thrown while the code is still 0, such as a JSONException for a missing
			// key, is reported as ERROR_USER_FAIL.
			if (iErrNo == 0)
				iErrNo = ERROR_USER_FAIL;
			if (bLog)
				Log.w("LAPTService", "reqUserFriendList() failed. "
						+ e.toString());
			e.printStackTrace();
		} finally {
			// Cleared here rather than in the entry method, so that in threaded mode the flag
			// stays set until the worker has finished.
			misCommuniate = false;

			// With no stored callback the outcome is only logged.
			if (iErrNo != 0 && mCallback != null)
				mCallback.respUserFriendListFail(iErrNo);
			else if (mCallback != null)
				mCallback.respUserFriendList(strUserList);

			if (bLog)
				Log.i("LAPTService", "reqUserFriendList() received="
						+ strRecvData);
		}
	}

	/**
	 * Fetches per-friend score records as an array of string maps and reports them through
	 * mCallback; it follows the same request and verification path as the friend list.
	 */
	protected void _reqUserFriendScoreList(String strAppPkgName,
			String strPhoneNum, String strMacAddr, int iLimit,
			UserCallback callback) throws Exception {
		int iErrNo = 0;
		String strRespPkgName = "";
		String strType = "rsfscorelist";
		String strSession = "";
		String strData;
		String strRecvData = "";
		HashMap<String, String>[] mapScoreList = null;

		try {
			strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName,
					strPhoneNum, strMacAddr);
			if (strSession == null || strSession.length() <= 0) {
				iErrNo = ERROR_USER_INVALID_SESSION;
				throw new Exception("invalid session.");
			}

			Map<String, String> params = new HashMap<String, String>();

			MD5Client md5 = new MD5Client();

			String strPhoneNum_Encrypted = "";
			String strMacAddr_Encrypted = "";
			String strSeed_Raw = UUID.randomUUID().toString();
			// The limit is sent as decimal text in the limit param but is not part of the request
			// checksum.
			String strLimit = String.valueOf(iLimit);
			mstrSeed = strSeed_Raw;
			String strChkSum = "";

			if (strPhoneNum != null)
				strPhoneNum_Encrypted = SecurityClient.encrypt(strPhoneNum);
			if (strMacAddr != null)
				strMacAddr_Encrypted = strMacAddr;

			// md5 checksum processing.
			md5.beginMD5();
			md5.updateMD5(strAppPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			md5.updateMD5(strPhoneNum_Encrypted.getBytes());
			md5.updateMD5(strMacAddr_Encrypted.getBytes());
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(strSession.getBytes());
			strChkSum = md5.endMD5();

			String strAppPkgName_Encrypted = SecurityClient.encrypt(strAppPkgName);
			strType = SecurityClient.encrypt(strType);
			strPhoneNum = SecurityClient.encrypt(strPhoneNum_Encrypted);
			strMacAddr = SecurityClient.encrypt(strMacAddr_Encrypted);
			strLimit = SecurityClient.encrypt(strLimit);
			strSeed_Raw = SecurityClient.encrypt(strSeed_Raw);

			try {
				params.put("pver", URLEncoder.encode("1", "UTF-8"));
				params.put("apppkg", URLEncoder.encode(strAppPkgName_Encrypted, "UTF-8"));
				params.put("type", URLEncoder.encode(strType, "UTF-8"));
				params.put("id_pnum", URLEncoder.encode(strPhoneNum, "UTF-8"));
				params.put("id_mac", URLEncoder.encode(strMacAddr, "UTF-8"));
				params.put("chksum", URLEncoder.encode(strChkSum, "UTF-8"));
				params.put("seed", URLEncoder.encode(strSeed_Raw, "UTF-8"));
				params.put("limit", URLEncoder.encode(strLimit, "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iErrNo = ERROR_USER_FAIL;
				throw new Exception(e.toString());
			}

			// request data.
			strData = post(mURL, params);
			strRecvData = strData;

			if (strData.length() <= 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("return data is empty.");
			}

			// Check leverage validation from server.
			JSONObject job = new JSONObject(strData);
			iErrNo = (int) job.getLong("rcode");
			if (iErrNo < 0) {
				throw new Exception("return code is fail.");
			}

			strRespPkgName = job.getString("apppkg");
			if (strRespPkgName.compareTo(strAppPkgName) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong app package.");
			}

			strType = job.getString("type");
			if (strType.compareTo("rsfscorelist") != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong request type.");
			}

			// The reply data is an object of parallel arrays: id is required, while score,
			// dateexpire, gifta and data are read only when present.
			JSONObject jdata = job.getJSONObject("data");

			JSONArray jidarr = jdata.getJSONArray("id");
			JSONArray jscorearr = null;
			JSONArray jexpirearr = null;
			JSONArray jgiftavailablearr = null;
			JSONArray jdatastrarr = null;

			// One map per id entry; the array length follows id, not the optional arrays.
			mapScoreList = new HashMap[jidarr.length()];
			if (jdata.has("score"))
				jscorearr = jdata.getJSONArray("score");
			if (jdata.has("dateexpire"))
				jexpirearr = jdata.getJSONArray("dateexpire");
			if (jdata.has("gifta"))
				jgiftavailablearr = jdata.getJSONArray("gifta");
			if (jdata.has("data"))
				jdatastrarr = jdata.getJSONArray("data");
			String userid = "";
			String userscore = "";
			String userdateexpire = "";
			String usergiftavailable = "";
			String jstr = "";

			for (int i = 0; i < jidarr.length(); i++) {
				userid = jidarr.getString(i);
				mapScoreList[i] = new HashMap<String, String>();
				mapScoreList[i].put("userid", userid);

				// An optional array that is present and nonempty must have at least as many
				// entries as id; otherwise getString throws and the request fails. For example, id
				// ["a","b"] with score ["10","20"] gives {userid=a, userscore=10} and {userid=b,
				// userscore=20}.
				if (jscorearr != null && jscorearr.length() > 0) {
					userscore = jscorearr.getString(i);
					mapScoreList[i].put("userscore", userscore);
				}
				if (jexpirearr != null && jexpirearr.length() > 0) {
					userdateexpire = jexpirearr.getString(i);
					mapScoreList[i].put("userdateexpire", userdateexpire);
				}
				if (jgiftavailablearr != null
						&& jgiftavailablearr.length() > 0) {
					usergiftavailable = jgiftavailablearr.getString(i);
					mapScoreList[i].put("usergiftavailable", usergiftavailable);
				}
				if (jdatastrarr != null && jdatastrarr.length() > 0) {
					// Each data entry is the text of a JSON object whose keys are merged into the
					// same map; a key such as userid in that object replaces the value set above.
					jstr = jdatastrarr.getString(i);
					JSONObject jstrdata = new JSONObject(jstr);

					Iterator<String> iStr = jstrdata.keys();
					while (iStr.hasNext()) {
						String key = iStr.next();
						String value = jstrdata.getString(key);
						mapScoreList[i].put(key, value);
					}
				}
			}

			strChkSum = job.getString("chksum");

			// md5 checksum processing.
			md5.beginMD5();
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(String.valueOf(iErrNo).getBytes());
			// The count hashed here is jdata.length(), the number of keys in the data object, not
			// the number of users; with only id and score present it is 2.
			md5.updateMD5(String.valueOf(jdata.length()).getBytes());
			md5.updateMD5(strRespPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			if (md5.endMD5().compareTo(strChkSum) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("checksum missmatch.");
			}

			if (iErrNo != 0) {
				throw new Exception();
			}

		} catch (Exception e) {
			if (iErrNo == 0)
				iErrNo = ERROR_USER_FAIL;
			if (bLog)
				Log.w("LAPTService", "reqUserFriendScoreList() failed. "
						+ e.toString());
			e.printStackTrace();
		} finally {
			misCommuniate = false;

			if (iErrNo != 0 && mCallback != null)
				mCallback.respUserFriendScoreListFail(iErrNo);
			else if (mCallback != null)
				mCallback.respUserFriendScoreList(mapScoreList);

			if (bLog)
				Log.i("LAPTService", "reqUserFriendScoreList() received="
						+ strRecvData);
		}
	}

	/**
	 * Sends a list of target phone numbers for the current user and reports plain success or a
	 * failure code through mCallback.
	 */
	protected void _reqUserFriendUpdate(String strAppPkgName,
			String strPhoneNum, String strMacAddr,
			String[] arrStrTargetPhoneNum, UserCallback callback)
			throws Exception {
		int iErrNo = 0;
		String strRespPkgName = "";
		String strType = "rsfaaesupdate";
		String strSession = "";
		String strData;
		String strRecvData = "";

		try {
			strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName,
					strPhoneNum, strMacAddr);
			if (strSession == null || strSession.length() <= 0) {
				iErrNo = ERROR_USER_INVALID_SESSION;
				throw new Exception("invalid session.");
			}

			Map<String, String> params = new HashMap<String, String>();

			MD5Client md5 = new MD5Client();

			String strPhoneNum_Encrypted = "";
			String strMacAddr_Encrypted = "";
			String strSeed_Raw = UUID.randomUUID().toString();
			mstrSeed = strSeed_Raw;
			String strChkSum = "";

			if (strPhoneNum != null)
				strPhoneNum_Encrypted = SecurityClient.encrypt(strPhoneNum);
			if (strMacAddr != null)
				strMacAddr_Encrypted = strMacAddr;

			// Each target number is encrypted separately and gathered into a JSON array, whose
			// text is encrypted again before it is sent as data; a null array throws, and the
			// failure is reported as ERROR_USER_FAIL.
			JSONArray jsonArray = new JSONArray();
			for (String ph : arrStrTargetPhoneNum) {
				String encph = SecurityClient.encrypt(ph);
				jsonArray.put(encph);
			}

			String strData_Encrypted = jsonArray.toString();

			// md5 checksum processing.
			md5.beginMD5();
			md5.updateMD5(strAppPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			md5.updateMD5(strPhoneNum_Encrypted.getBytes());
			md5.updateMD5(strMacAddr_Encrypted.getBytes());
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(strSession.getBytes());
			strChkSum = md5.endMD5();

			String strAppPkgName_Encrypted = SecurityClient.encrypt(strAppPkgName);
			strType = SecurityClient.encrypt(strType);
			strPhoneNum = SecurityClient.encrypt(strPhoneNum_Encrypted);
			strMacAddr = SecurityClient.encrypt(strMacAddr_Encrypted);
			strData_Encrypted = SecurityClient.encrypt(strData_Encrypted);
			strSeed_Raw = SecurityClient.encrypt(strSeed_Raw);

			try {
				params.put("pver", URLEncoder.encode("1", "UTF-8"));
				params.put("apppkg", URLEncoder.encode(strAppPkgName_Encrypted, "UTF-8"));
				params.put("type", URLEncoder.encode(strType, "UTF-8"));
				params.put("id_pnum", URLEncoder.encode(strPhoneNum, "UTF-8"));
				params.put("id_mac", URLEncoder.encode(strMacAddr, "UTF-8"));
				params.put("chksum", URLEncoder.encode(strChkSum, "UTF-8"));
				params.put("seed", URLEncoder.encode(strSeed_Raw, "UTF-8"));
				params.put("data", URLEncoder.encode(strData_Encrypted, "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iErrNo = ERROR_USER_FAIL;
				throw new Exception(e.toString());
			}

			// request data.
			strData = post(mURL, params);
			strRecvData = strData;

			if (strData.length() <= 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("return data is empty.");
			}

			// Check leverage validation from server.
			JSONObject job = new JSONObject(strData);
			iErrNo = (int) job.getLong("rcode");
			if (iErrNo < 0) {
				throw new Exception("return code is fail.");
			}

			strRespPkgName = job.getString("apppkg");
			if (strRespPkgName.compareTo(strAppPkgName) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong app package.");
			}

			strType = job.getString("type");
			if (strType.compareTo("rsfaaesupdate") != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong request type.");
			}

			strChkSum = job.getString("chksum");

			// md5 checksum processing.
			md5.beginMD5();
			// This reply checksum has no count field: it covers only the seed, rcode, package and
			// type.
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(String.valueOf(iErrNo).getBytes());
			md5.updateMD5(strRespPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			if (md5.endMD5().compareTo(strChkSum) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("checksum missmatch.");
			}

			if (iErrNo != 0) {
				throw new Exception();
			}

		} catch (Exception e) {
			if (iErrNo == 0)
				iErrNo = ERROR_USER_FAIL;
			if (bLog)
				Log.w("LAPTService", "reqUserFriendUpdate() failed. "
						+ e.toString());
			e.printStackTrace();
		} finally {
			misCommuniate = false;

			if (iErrNo != 0 && mCallback != null)
				mCallback.respUserFriendUpdateFail(iErrNo);
			else if (mCallback != null)
				mCallback.respUserFriendUpdate();

			if (bLog)
				Log.i("LAPTService", "reqUserFriendUpdate() received="
						+ strRecvData);
		}
	}

	/**
	 * Sends a score plus optional extra string fields and an update type for the current user, and
	 * reports plain success or a failure code through mCallback.
	 */
	protected void _reqUserScoreUpdate(String strAppPkgName,
			String strPhoneNum, String strMacAddr, float fScore,
			Map<String, String> mapData, int iTypeReplace, UserCallback callback)
			throws Exception {
		int iErrNo = 0;
		String strRespPkgName = "";
		String strType = "rsfscoreupdate";
		String strSession = "";
		String strData;
		String strRecvData = "";

		try {
			strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName,
					strPhoneNum, strMacAddr);
			if (strSession == null || strSession.length() <= 0) {
				iErrNo = ERROR_USER_INVALID_SESSION;
				throw new Exception("invalid session.");
			}

			Map<String, String> params = new HashMap<String, String>();

			MD5Client md5 = new MD5Client();

			String strPhoneNum_Encrypted = "";
			String strMacAddr_Encrypted = "";
			String strData_Encrypted = "";
			// The update type is sent as decimal text in the updatetype param, encrypted like
			// every other field.
			String strTypeReplace = String.valueOf(iTypeReplace);
			String strSeed_Raw = UUID.randomUUID().toString();
			mstrSeed = strSeed_Raw;
			String strChkSum = "";

			if (strPhoneNum != null)
				strPhoneNum_Encrypted = SecurityClient.encrypt(strPhoneNum);
			if (strMacAddr != null)
				strMacAddr_Encrypted = strMacAddr;

			// mapData becomes a JSON object of string values, and its text is URL-encoded here
			// before being encrypted and encoded again with the other params; a null mapData
			// leaves an empty string, which is still encrypted and sent.
			JSONObject job = new JSONObject();
			if (mapData != null) {
				try {
					Iterator<Map.Entry<String, String>> iter = mapData.entrySet()
							.iterator();

					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						String key = entry.getKey();
						String value = entry.getValue();

						job.put(key, value);
					}

					strData_Encrypted = job.toString();
					strData_Encrypted = URLEncoder.encode(strData_Encrypted,
							"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					iErrNo = ERROR_USER_FAIL;
					throw new Exception(e);
				}
			}

			// The score is sent as float text: 12.5f gives "12.5" and 3f gives "3.0".
			String strScore = String.valueOf(fScore);

			// md5 checksum processing.
			md5.beginMD5();
			md5.updateMD5(strAppPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			md5.updateMD5(strPhoneNum_Encrypted.getBytes());
			md5.updateMD5(strMacAddr_Encrypted.getBytes());
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(strSession.getBytes());
			strChkSum = md5.endMD5();

			String strAppPkgName_Encrypted = SecurityClient.encrypt(strAppPkgName);
			strType = SecurityClient.encrypt(strType);
			strPhoneNum = SecurityClient.encrypt(strPhoneNum_Encrypted);
			strMacAddr = SecurityClient.encrypt(strMacAddr_Encrypted);
			strScore = SecurityClient.encrypt(strScore);
			strData_Encrypted = SecurityClient.encrypt(strData_Encrypted);
			strTypeReplace = SecurityClient.encrypt(strTypeReplace);
			strSeed_Raw = SecurityClient.encrypt(strSeed_Raw);

			try {
				params.put("pver", URLEncoder.encode("1", "UTF-8"));
				params.put("apppkg", URLEncoder.encode(strAppPkgName_Encrypted, "UTF-8"));
				params.put("type", URLEncoder.encode(strType, "UTF-8"));
				params.put("id_pnum", URLEncoder.encode(strPhoneNum, "UTF-8"));
				params.put("id_mac", URLEncoder.encode(strMacAddr, "UTF-8"));
				params.put("chksum", URLEncoder.encode(strChkSum, "UTF-8"));
				params.put("seed", URLEncoder.encode(strSeed_Raw, "UTF-8"));
				params.put("score", URLEncoder.encode(strScore, "UTF-8"));
				params.put("data", URLEncoder.encode(strData_Encrypted, "UTF-8"));
				params.put("updatetype",
						URLEncoder.encode(strTypeReplace, "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iErrNo = ERROR_USER_FAIL;
				throw new Exception(e.toString());
			}

			// request data.
			strData = post(mURL, params);
			strRecvData = strData;

			if (strData.length() <= 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("return data is empty.");
			}

			// Check leverage validation from server.
			job = new JSONObject(strData);
			iErrNo = (int) job.getLong("rcode");
			if (iErrNo < 0) {
				throw new Exception("return code is fail.");
			}

			strRespPkgName = job.getString("apppkg");
			if (strRespPkgName.compareTo(strAppPkgName) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong app package.");
			}

			strType = job.getString("type");
			if (strType.compareTo("rsfscoreupdate") != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("wrong request type.");
			}

			strChkSum = job.getString("chksum");

			// md5 checksum processing.
			md5.beginMD5();
			md5.updateMD5(mstrSeed.getBytes());
			md5.updateMD5(String.valueOf(iErrNo).getBytes());
			md5.updateMD5(strRespPkgName.getBytes());
			md5.updateMD5(strType.getBytes());
			if (md5.endMD5().compareTo(strChkSum) != 0) {
				iErrNo = ERROR_USER_BAD_RESPONSE;
				throw new Exception("checksum missmatch.");
			}

			if (iErrNo != 0) {
				throw new Exception();
			}

		} catch (Exception e) {
			if (iErrNo == 0)
				iErrNo = ERROR_USER_FAIL;
			if (bLog)
				Log.w("LAPTService", "reqUserScoreUpdate() failed. "
						+ e.toString());
			e.printStackTrace();
		} finally {
			misCommuniate = false;

			if (iErrNo != 0 && mCallback != null)
				mCallback.respUserScoreUpdateFail(iErrNo);
			else if (mCallback != null)
				mCallback.respUserScoreUpdate();

			if (bLog)
				Log.i("LAPTService", "reqUserScoreUpdate() received="
						+ strRecvData);
		}
	}

	/**
	 * Must run before any request. It clears the in-flight flag and sets whether later requests
	 * run on their own thread; a null URL throws here.
	 */
	public void init(Context context, String strURL, boolean bThread) {
		mContext = context;
		mURL = new String(strURL);
		misCommuniate = false;

		misThread = bThread;
	}

	/**
	 * Fills in package, phone and MAC from the stored context, so init must have run first.
	 */
	protected void reqUserFriendList(UserCallback callback) throws Exception {
		reqUserFriendList(mContext.getPackageName(),
				NetworkUtil.getPhoneNumber(mContext),
				NetworkUtil.getMacAddress(mContext), callback);
	}

	/**
	 * Dispatches the friend list request once no other request is in flight.
	 */
	protected void reqUserFriendList(final String strAppPkgName,
			final String strPhoneNum, final String strMacAddr,
			final UserCallback callback) throws Exception {
		if (misCommuniate)
			throw new Exception("Object is sending");

		// The flag is set and the callback stored before dispatch, so the worker's finally block
		// can clear the flag and find the callback.
		misCommuniate = true;
		mCallback = callback;

		// In threaded mode, exceptions from the worker are only printed, since the worker already
		// reports its outcome through the callback.
		if (misThread) {
			new Thread(new Runnable() {
				public void run() {
					try {
						_reqUserFriendList(strAppPkgName, strPhoneNum,
								strMacAddr, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			// Inline mode delivers the callback before this method returns.
			try {
				_reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr,
						callback);
			} catch (Exception e) {
				// The flag is cleared before rethrowing, so a failed inline call does not block
				// later requests.
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}

	/**
	 * Fills in package, phone and MAC from the stored context and passes the limit through
	 * unchanged.
	 */
	protected void reqUserFriendScoreList(int iLimit, UserCallback callback)
			throws Exception {
		reqUserFriendScoreList(mContext.getPackageName(),
				NetworkUtil.getPhoneNumber(mContext),
				NetworkUtil.getMacAddress(mContext), iLimit, callback);
	}

	/**
	 * Dispatches the score list request, with the same in-flight guard and threading as the friend
	 * list.
	 */
	protected void reqUserFriendScoreList(final String strAppPkgName,
			final String strPhoneNum, final String strMacAddr,
			final int iLimit, final UserCallback callback) throws Exception {
		if (misCommuniate)
			throw new Exception("Object is sending");

		misCommuniate = true;
		mCallback = callback;

		if (misThread) {
			new Thread(new Runnable() {
				public void run() {
					try {
						_reqUserFriendScoreList(strAppPkgName, strPhoneNum,
								strMacAddr, iLimit, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			try {
				_reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr,
						iLimit, callback);
			} catch (Exception e) {
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}

	/**
	 * Dispatches the friend update request, with the same in-flight guard and threading as the
	 * friend list.
	 */
	protected void reqUserFriendUpdate(final String strAppPkgName,
			final String strPhoneNum, final String strMacAddr,
			final String[] arrStrTargetPhoneNum, final UserCallback callback)
			throws Exception {
		if (misCommuniate)
			throw new Exception("Object is sending");

		misCommuniate = true;
		mCallback = callback;

		if (misThread) {
			new Thread(new Runnable() {
				public void run() {
					try {
						_reqUserFriendUpdate(strAppPkgName, strPhoneNum,
								strMacAddr, arrStrTargetPhoneNum, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			try {
				_reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr,
						arrStrTargetPhoneNum, callback);
			} catch (Exception e) {
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}

	/**
	 * Fills in package, phone and MAC from the stored context and passes the target numbers
	 * through.
	 */
	protected void reqUserFriendUpdate(String[] arrStrTargetPhoneNum,
			UserCallback callback) throws Exception {
		reqUserFriendUpdate(mContext.getPackageName(),
				NetworkUtil.getPhoneNumber(mContext),
				NetworkUtil.getMacAddress(mContext), arrStrTargetPhoneNum,
				callback);
	}

	/**
	 * Fills in package, phone and MAC from the stored context and passes score, map and update
	 * type through.
	 */
	protected void reqUserScoreUpdate(float fScore,
			Map<String, String> mapData, int iTypeReplace, UserCallback callback)
			throws Exception {
		reqUserScoreUpdate(mContext.getPackageName(),
				NetworkUtil.getPhoneNumber(mContext),
				NetworkUtil.getMacAddress(mContext), fScore, mapData,
				iTypeReplace, callback);
	}

	/**
	 * Dispatches the score update after rejecting reserved keys in mapData, with the same
	 * in-flight guard and threading as the others.
	 */
	protected void reqUserScoreUpdate(final String strAppPkgName,
			final String strPhoneNum, final String strMacAddr,
			final float fScore, final Map<String, String> mapData,
			final int iTypeReplace, final UserCallback callback)
			throws Exception {

		if (misCommuniate)
			throw new Exception("Object is sending");

		// Keys used by the score list response may not be overridden.
		if (mapData != null) {
			Iterator<String> iter = mapData.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();

				// These four names are the keys the score list worker writes into each record map.
				if (key.compareToIgnoreCase("userid") == 0) {
					misCommuniate = false;
					throw new Exception(
							"mapData : userid key is reserved. do not use this key.");
				} else if (key.compareToIgnoreCase("userscore") == 0) {
					misCommuniate = false;
					throw new Exception(
							"mapData : userscore key is reserved. do not use this key.");
				} else if (key.compareToIgnoreCase("userdateexpire") == 0) {
					misCommuniate = false;
					throw new Exception(
							"mapData : userdateexpire key is reserved. do not use this key.");
				} else if (key.compareToIgnoreCase("usergiftavailable") == 0) {
					misCommuniate = false;
					throw new Exception(
							"mapData : usergiftavailable key is reserved. do not use this key.");
				}
			}
		}

		misCommuniate = true;
		mCallback = callback;

		if (misThread) {
			new Thread(new Runnable() {
				public void run() {
					try {
						_reqUserScoreUpdate(strAppPkgName, strPhoneNum,
								strMacAddr, fScore, mapData, iTypeReplace,
								callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			try {
				_reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr,
						fScore, mapData, iTypeReplace, callback);
			} catch (Exception e) {
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}

}
