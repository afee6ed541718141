/*
 * Client for a remote friend and score service. Each req method refuses a second call while one is
 * in flight, stores the callback, then runs the matching underscore worker inline or on a new
 * thread, as chosen in init. The worker fetches a session from UserSession and hashes the plain
 * request fields with a fresh random seed and that session. It then encrypts the fields with
 * SecurityClient, URL-encodes them and posts them with the inherited post to the URL set by init.
 * The response must carry a non-negative rcode, echo the package and request type, and carry a
 * second checksum built from the same seed before results reach the callback. The fields
 * misCommuniate, mstrSeed and mCallback are shared by all four request kinds, so one instance
 * handles one request of any kind at a time.
 */
package com.tormelia.service.module;

import android.content.Context;
import android.util.Log;

import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.network.utility.SecurityClient;
import com.tormelia.service.module.ext.UserSession;
import com.tormelia.service.module.ext.callback.UserCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserObject extends HttpRequest {
    /**
     * Enables warning and response logging under the tag LAPTService. The constructor sets it to
     * true, so the false initializer holds only until construction finishes.
     */
    public boolean bLog = false;
    private Context mContext = null;
    private String mURL = null;

    /**
     * Set when a req method accepts a request and cleared in the worker's finally block. While it
     * is set, every req method throws "Object is sending" and no callback is called.
     */
    private boolean misCommuniate  = false;
    /**
     * Plain UUID of the current request. It is hashed into the outgoing checksum and again into
     * the expected response checksum, so it must stay unchanged from the post until verification.
     */
    private String mstrSeed = "";

    /**
     * Callback of the request in flight. The workers report through this field, so the req method
     * assigns it before the worker starts.
     */
    private UserCallback mCallback = null;

    /**
     * When true, each worker runs on a new thread and its callback fires on that thread. When
     * false, the worker runs on the caller's thread and the callback fires before the req method
     * returns.
     */
    private boolean misThread = false;

    public UserObject() {
        bLog = true;
    }

    /**
     * Must run before any request, because the short req overloads read mContext and every worker
     * posts to mURL. A null url throws NullPointerException from the String constructor. It also
     * clears the in-flight flag.
     */
    public void init(Context context, String url, boolean bThread) {
        mContext = context;
        mURL = new String(url);
        misCommuniate = false;
        misThread = bThread;
    }

    /**
     * Takes the package name from mContext and the phone number and MAC address through
     * NetworkUtil. Throws NullPointerException if init has not run.
     */
    protected void reqUserFriendList(UserCallback callback) throws Exception {
        reqUserFriendList(mContext.getPackageName(), NetworkUtil.getPhoneNumber(mContext), NetworkUtil.getMacAddress(mContext), callback);
    }

    /**
     * A rejected call throws to the caller without reaching any callback. An accepted call marks
     * the object busy, and only the worker's finally block clears that flag again.
     */
    protected void reqUserFriendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final UserCallback callback) throws Exception {
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }

        misCommuniate = true;
        mCallback = callback;

        if (misThread) {
            // The worker turns its own failures into fail callbacks. Anything still thrown out of
            // it is printed here, and the thread ends.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        } else {
            _reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, callback);
        }
    }

    /**
     * Sends request type rsflist. On success it passes the server's data array, converted element
     * by element to strings, to respUserFriendListFail's counterpart respUserFriendList; on
     * failure it passes a nonzero code to respUserFriendListFail. When mCallback is set, exactly
     * one of the two is called.
     */
    protected void _reqUserFriendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final UserCallback callback) throws Exception {
        // Zero means success. Every failure path leaves a nonzero value here, and the finally
        // block uses it to choose the fail callback.
        int nCode = 0;
        String strRecv = "";
        String[] strUserList = null;

        String strReqType = "rsflist";

        try {
            UserSession userSession = UserSession.INSTANCE;
            String strSession = userSession.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            // A null or empty session ends the request before anything is posted, with code
            // -0x7ffffffc.
            if (strSession == null || strSession.length() <= 0) {
                nCode = -0x7ffffffc;
                throw new Exception("invalid session.");
            }

            Map<String,String> postData = new HashMap<String,String>();

            MD5Client md5 = new MD5Client();
            String strId_Pnum = "";
            String strId_Mac = "";

            // A new seed per request changes the checksum even when all other fields repeat. The
            // plain UUID is kept in mstrSeed for the response check, while the local copy is
            // encrypted for posting.
            String strUUID = UUID.randomUUID().toString();
            String strSeed = strUUID;

            mstrSeed = strUUID;
            // A null phone number or MAC address is sent as an empty string. The phone number is
            // encrypted here, so the checksum covers its encrypted form, while the MAC address
            // enters the checksum as plain text.
            if (strPhoneNum != null) strId_Pnum = SecurityClient.encrypt(strPhoneNum);
            if (strMacAddr != null) strId_Mac = strMacAddr;

            // The six inputs go in this order: package, type, phone id, MAC id, seed, session.
            // Reordering them changes the digest. The session is hashed but never posted.
            md5.beginMD5();
            md5.updateMD5(strAppPkgName.getBytes());
            md5.updateMD5(strReqType.getBytes());
            md5.updateMD5(strId_Pnum.getBytes());
            md5.updateMD5(strId_Mac.getBytes());
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(strSession.getBytes());
            String strChecksum = md5.endMD5();

            // Encryption comes after hashing, so the checksum covers the values as they were
            // before this step. The checksum itself is posted without encryption.
            String strEncAppPkgName = SecurityClient.encrypt(strAppPkgName);
            String strEncReqType = SecurityClient.encrypt(strReqType);
            strId_Pnum = SecurityClient.encrypt(strId_Pnum);
            strId_Mac = SecurityClient.encrypt(strId_Mac);
            strSeed = SecurityClient.encrypt(strSeed);

            try {
                // Every value is URL-encoded, including the already encrypted ones. pver is the
                // literal 1.
                postData.put("pver", URLEncoder.encode("1", "UTF-8"));
                postData.put("apppkg", URLEncoder.encode(strEncAppPkgName, "UTF-8"));
                postData.put("type", URLEncoder.encode(strEncReqType, "UTF-8"));
                postData.put("id_pnum", URLEncoder.encode(strId_Pnum, "UTF-8"));
                postData.put("id_mac", URLEncoder.encode(strId_Mac, "UTF-8"));
                postData.put("chksum", URLEncoder.encode(strChecksum, "UTF-8"));
                postData.put("seed", URLEncoder.encode(strSeed, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nCode = -0x7ffffffb;
                throw new Exception(e.toString());
            }

            // post is inherited from HttpRequest and uses the URL stored by init. In threaded mode
            // it blocks the worker thread, not the caller.
            strRecv = post(mURL, postData);
            if (strRecv.length() <= 0) {
                nCode = -0x7ffffffe;
                throw new Exception("return data is empty.");
            }

            // Return Value Parsing Start.
            JSONObject jsonReceived = new JSONObject(strRecv);
            // The long rcode is narrowed to int. A negative value becomes the failure code as it
            // stands, and the response checksum is not checked.
            nCode = (int)jsonReceived.getLong("rcode");
            if (nCode < 0) {
                throw new Exception("return code is fail.");
            }

            // chesksum 1st line.
            String strRcvAppPkgName = jsonReceived.getString("apppkg");
            // The echoed package and type must equal the plain values that were sent, compared
            // with compareTo.
            if (strRcvAppPkgName.compareTo(strAppPkgName) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong app package.");
            }
            String strRcvType = jsonReceived.getString("type");
            if (strRcvType.compareTo(strReqType) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong request type.");
            }

            // The array is converted before the checksum is verified, so a malformed data array
            // fails through the catch block and never reaches the checksum.
            JSONArray jsonArrayData = jsonReceived.getJSONArray("data");
            int nLength = jsonArrayData.length();
            strUserList = new String[nLength];
            for (int i=0 ; i < jsonArrayData.length() ; i++) {
                strUserList[i] = jsonArrayData.getString(i);
            }
            String strRcvChecksum = jsonReceived.getString("chksum");

            // chesksum 2nd line.
            md5.beginMD5();
            // The response checksum uses this order: seed, rcode as decimal text, element count,
            // echoed package, echoed type. For rcode 0 and three friends, the digest covers the
            // seed, then the text 0, then 3, then the package, then rsflist.
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(String.valueOf(nCode).getBytes());
            md5.updateMD5(String.valueOf(nLength).getBytes());
            md5.updateMD5(strRcvAppPkgName.getBytes());
            md5.updateMD5(strRcvType.getBytes());

            String strMD5 = md5.endMD5();
            if (strMD5.compareTo(strRcvChecksum) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("checksum missmatch.");
            }

            // A positive rcode passes every check above but still counts as failure. The empty
            // exception keeps that code, so rcode 7 with a valid checksum ends in
            // respUserFriendListFail(7).
            if (nCode != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            // Failures that set no code of their own get -0x7ffffffb. Examples are JSON parse
            // errors, or rcode 0 with a bad data array.
            if (nCode == 0) nCode = -0x7ffffffb;
            if (bLog) {
                Log.w("LAPTService", "reqUserFriendList() failed. " + e.toString());
            }
            e.printStackTrace();
        } finally {
            // The flag is cleared before the callback runs, so a callback can start the next
            // request from inside itself.
            misCommuniate = false;
            // strUserList is null on every failure path. That is why success is decided by nCode
            // and not by the list.
            if (nCode != 0 && mCallback != null) {
                mCallback.respUserFriendListFail(nCode);
            } else if (mCallback != null) {
                mCallback.respUserFriendList(strUserList);
            }

            if (bLog) {
                // Logs the raw response text on success and on failure, or an empty string if
                // nothing was received.
                Log.i("LAPTService", "reqUserFriendList() received=" + strRecv);
            }
        }
    }

    protected void reqUserFriendScoreList(final int iLimit, final UserCallback callback) throws Exception {
        // Same defaults as the friend-list overload. iLimit is passed through unchanged.
        reqUserFriendScoreList(mContext.getPackageName(), NetworkUtil.getPhoneNumber(mContext), NetworkUtil.getMacAddress(mContext), iLimit, callback);
    }

    /**
     * Uses the same single-request guard and dispatch as the friend list.
     */
    protected void reqUserFriendScoreList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final int iLimit, final UserCallback callback) throws Exception {
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }

        misCommuniate = true;
        mCallback = callback;

        if (misThread) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, iLimit, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        } else {
            _reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, iLimit, callback);
        }
    }

    /**
     * Sends type rsfscorelist with an extra limit field. It turns the response's data object into
     * one map per user id, passed to respUserFriendScoreList, or passes a code to
     * respUserFriendScoreListFail.
     */
    protected void _reqUserFriendScoreList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final int iLimit, final UserCallback callback) throws Exception {
        int nCode = 0;
        String strRecv = "";
        // Each element holds userid plus any optional per-user values. The array stays null on
        // failure.
        HashMap[] mapData = null;

        String strReqType = "rsfscorelist";

        try {
            UserSession userSession = UserSession.INSTANCE;
            String strSession = userSession.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nCode = -0x7ffffffc;
                throw new Exception("invalid session.");
            }

            Map<String,String> postData = new HashMap<String,String>();

            MD5Client md5 = new MD5Client();
            String strId_Pnum = "";
            String strId_Mac = "";
            // The limit is sent as decimal text, for example 20 becomes "20". It is not part of
            // the request checksum.
            String strLimit = String.valueOf(iLimit);

            String strUUID = UUID.randomUUID().toString();
            String strSeed = strUUID;

            mstrSeed = strUUID;
            if (strPhoneNum != null) strId_Pnum = SecurityClient.encrypt(strPhoneNum);
            if (strMacAddr != null) strId_Mac = strMacAddr;

            // Same six inputs and order as the other request kinds; limit is left out.
            md5.beginMD5();
            md5.updateMD5(strAppPkgName.getBytes());
            md5.updateMD5(strReqType.getBytes());
            md5.updateMD5(strId_Pnum.getBytes());
            md5.updateMD5(strId_Mac.getBytes());
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(strSession.getBytes());
            String strChecksum = md5.endMD5();

            String strEncAppPkgName = SecurityClient.encrypt(strAppPkgName);
            String strEncReqType = SecurityClient.encrypt(strReqType);
            strId_Pnum = SecurityClient.encrypt(strId_Pnum);
            strId_Mac = SecurityClient.encrypt(strId_Mac);
            strLimit = SecurityClient.encrypt(strLimit);
            strSeed = SecurityClient.encrypt(strSeed);

            try {
                postData.put("pver", URLEncoder.encode("1", "UTF-8"));
                postData.put("apppkg", URLEncoder.encode(strEncAppPkgName, "UTF-8"));
                postData.put("type", URLEncoder.encode(strEncReqType, "UTF-8"));
                postData.put("id_pnum", URLEncoder.encode(strId_Pnum, "UTF-8"));
                postData.put("id_mac", URLEncoder.encode(strId_Mac, "UTF-8"));
                postData.put("chksum", URLEncoder.encode(strChecksum, "UTF-8"));
                postData.put("seed", URLEncoder.encode(strSeed, "UTF-8"));
                postData.put("limit", URLEncoder.encode(strLimit, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nCode = -0x7ffffffb;
                throw new Exception(e.toString());
            }

            strRecv = post(mURL, postData);
            if (strRecv.length() <= 0) {
                nCode = -0x7ffffffe;
                throw new Exception("return data is empty.");
            }

            // Return Value Parsing Start.
            JSONObject jsonReceived = new JSONObject(strRecv);
            nCode = (int)jsonReceived.getLong("rcode");
            if (nCode < 0) {
                throw new Exception("return code is fail.");
            }

            // chesksum 1st line.
            String strRcvAppPkgName = jsonReceived.getString("apppkg");
            if (strRcvAppPkgName.compareTo(strAppPkgName) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong app package.");
            }
            String strRcvType = jsonReceived.getString("type");
            if (strRcvType.compareTo(strReqType) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong request type.");
            }

            // data is an object of parallel arrays indexed by user. id is required; score,
            // dateexpire, gifta and data are read only when present.
            JSONObject jsonData = jsonReceived.getJSONObject("data");

            JSONArray jsonArrayId = jsonData.getJSONArray("id");
            JSONArray jsonArrayScore = null;
            JSONArray jsonArrayDateExpire = null;
            JSONArray jsonArrayGiftAvailable = null;
            JSONArray jsonArrayCommon = null;

            int nLength = jsonArrayId.length();
            // The length of the id array sets how many users are returned. The optional arrays are
            // read at the same indexes.
            mapData = new HashMap[nLength];

            if (jsonData.has("score")) {
                jsonArrayScore = jsonData.getJSONArray("score");
            }
            if (jsonData.has("dateexpire")) {
                jsonArrayDateExpire = jsonData.getJSONArray("dateexpire");
            }
            if (jsonData.has("gifta")) {
                jsonArrayGiftAvailable = jsonData.getJSONArray("gifta");
            }
            if (jsonData.has("data")) {
                jsonArrayCommon = jsonData.getJSONArray("data");
            }

            for (int i=0 ; i < jsonArrayId.length() ; i++) {
                String strId = jsonArrayId.getString(i);
                mapData[i] = new HashMap<>();

                mapData[i].put("userid", strId);

                // A missing or empty optional array leaves its key out of every map. A present
                // array shorter than id makes getString throw, and the whole request fails through
                // the catch block.
                if (jsonArrayScore != null && jsonArrayScore.length() > 0) {
                    String strScore = jsonArrayScore.getString(i);
                    mapData[i].put("userscore", strScore);
                }

                if (jsonArrayDateExpire != null && jsonArrayDateExpire.length() > 0) {
                    String strDateExpire = jsonArrayDateExpire.getString(i);
                    mapData[i].put("userdateexpire", strDateExpire);
                }

                if (jsonArrayGiftAvailable != null && jsonArrayGiftAvailable.length() > 0) {
                    String strGiftAvailable = jsonArrayGiftAvailable.getString(i);
                    mapData[i].put("usergiftavailable", strGiftAvailable);
                }

                // Each data element is a JSON object in string form. Its keys are copied into the
                // user's map after the reserved ones, so a key named userid here replaces the id.
                if (jsonArrayCommon != null && jsonArrayCommon.length() > 0) {
                    String strCommon = jsonArrayCommon.getString(i);
                    JSONObject jsonCommon = new JSONObject(strCommon);
                    Iterator<String> iter = jsonCommon.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String val = jsonCommon.getString(key);
                        mapData[i].put(key, val);
                    }
                }
            }

            String strRcvChecksum = jsonReceived.getString("chksum");

            // chesksum 2nd line.
            md5.beginMD5();
            // This count is jsonData.length(), the number of keys in the data object, not the
            // number of users. With only id and score present it is 2, for any number of users.
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(String.valueOf(nCode).getBytes());
            md5.updateMD5(String.valueOf(jsonData.length()).getBytes());
            md5.updateMD5(strRcvAppPkgName.getBytes());
            md5.updateMD5(strRcvType.getBytes());

            String strMD5 = md5.endMD5();
            if (strMD5.compareTo(strRcvChecksum) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("checksum missmatch.");
            }

            // As with the friend list, a positive rcode with a valid checksum still fails with
            // that code.
            if (nCode != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            // Covers parse errors and short optional arrays that left rcode 0 in nCode.
            if (nCode == 0) nCode = -0x7ffffffb;
            if (bLog) {
                Log.w("LAPTService", "reqUserFriendScoreList() failed. " + e.toString());
            }
            e.printStackTrace();
        } finally {
            // Cleared before the callback, so the callback may issue another request.
            misCommuniate = false;
            if (nCode != 0 && mCallback != null) {
                mCallback.respUserFriendScoreListFail(nCode);
            } else if (mCallback != null) {
                // mapData is null whenever nCode is nonzero, so only the success branch passes it
                // on.
                mCallback.respUserFriendScoreList(mapData);
            }

            if (bLog) {
                Log.i("LAPTService", "reqUserFriendScoreList() received=" + strRecv);
            }
        }
    }

    protected void reqUserFriendUpdate(final String[] strTargetPhoneNum, final UserCallback callback) throws Exception {
        // Same defaults as the other short overloads. The target number array is passed through as
        // given.
        reqUserFriendUpdate(mContext.getPackageName(), NetworkUtil.getPhoneNumber(mContext), NetworkUtil.getMacAddress(mContext), strTargetPhoneNum, callback);
    }

    /**
     * A null target array is not rejected here. It fails in the worker's loop and is reported
     * through respUserFriendUpdateFail.
     */
    protected void reqUserFriendUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final UserCallback callback) throws Exception {
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }

        misCommuniate = true;
        mCallback = callback;

        if (misThread) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        } else {
            _reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
        }
    }

    /**
     * Sends type rsfaaesupdate with the target phone numbers. Success calls respUserFriendUpdate
     * with no payload.
     */
    protected void _reqUserFriendUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final UserCallback callback) throws Exception {
        int nCode = 0;
        String strRecv = "";

        String strReqType = "rsfaaesupdate";

        try {
            UserSession userSession = UserSession.INSTANCE;
            String strSession = userSession.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nCode = -0x7ffffffc;
                throw new Exception("invalid session.");
            }

            Map<String,String> postData = new HashMap<String,String>();

            MD5Client md5 = new MD5Client();
            String strId_Pnum = "";
            String strId_Mac = "";

            String strUUID = UUID.randomUUID().toString();
            String strSeed = strUUID;

            mstrSeed = strUUID;
            if (strPhoneNum != null) strId_Pnum = SecurityClient.encrypt(strPhoneNum);
            if (strMacAddr != null) strId_Mac = strMacAddr;

            // Each target number is encrypted separately and collected into a JSON array. The
            // array's text is encrypted once more before posting. An empty input still sends the
            // text of an empty array.
            JSONArray jsonArrayData = new JSONArray();

            for (String strPnum : arrStrTargetPhoneNum) {
                String strEncPnum = SecurityClient.encrypt(strPnum);
                jsonArrayData.put(strEncPnum);
            }
            String strData = jsonArrayData.toString();

            // The target list is not part of the request checksum; the same six inputs as the
            // other kinds are hashed.
            md5.beginMD5();
            md5.updateMD5(strAppPkgName.getBytes());
            md5.updateMD5(strReqType.getBytes());
            md5.updateMD5(strId_Pnum.getBytes());
            md5.updateMD5(strId_Mac.getBytes());
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(strSession.getBytes());
            String strChecksum = md5.endMD5();

            String strEncAppPkgName = SecurityClient.encrypt(strAppPkgName);
            String strEncReqType = SecurityClient.encrypt(strReqType);
            strId_Pnum = SecurityClient.encrypt(strId_Pnum);
            strId_Mac = SecurityClient.encrypt(strId_Mac);
            strData = SecurityClient.encrypt(strData);
            strSeed = SecurityClient.encrypt(strSeed);

            try {
                postData.put("pver", URLEncoder.encode("1", "UTF-8"));
                postData.put("apppkg", URLEncoder.encode(strEncAppPkgName, "UTF-8"));
                postData.put("type", URLEncoder.encode(strEncReqType, "UTF-8"));
                postData.put("id_pnum", URLEncoder.encode(strId_Pnum, "UTF-8"));
                postData.put("id_mac", URLEncoder.encode(strId_Mac, "UTF-8"));
                postData.put("chksum", URLEncoder.encode(strChecksum, "UTF-8"));
                postData.put("seed", URLEncoder.encode(strSeed, "UTF-8"));
                postData.put("data", URLEncoder.encode(strData, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nCode = -0x7ffffffb;
                throw new Exception(e.toString());
            }

            strRecv = post(mURL, postData);
            if (strRecv.length() <= 0) {
                nCode = -0x7ffffffe;
                throw new Exception("return data is empty.");
            }

            // Return Value Parsing Start.
            JSONObject jsonReceived = new JSONObject(strRecv);
            nCode = (int)jsonReceived.getLong("rcode");
            if (nCode < 0) {
                throw new Exception("return code is fail.");
            }

            // chesksum 1st line.
            String strRcvAppPkgName = jsonReceived.getString("apppkg");
            if (strRcvAppPkgName.compareTo(strAppPkgName) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong app package.");
            }
            String strRcvType = jsonReceived.getString("type");
            if (strRcvType.compareTo(strReqType) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong request type.");
            }

            String strRcvChecksum = jsonReceived.getString("chksum");

            // chesksum 2nd line.
            md5.beginMD5();
            // This response checksum has no count, unlike the list requests: seed, rcode, package,
            // type.
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(String.valueOf(nCode).getBytes());
            md5.updateMD5(strRcvAppPkgName.getBytes());
            md5.updateMD5(strRcvType.getBytes());

            String strMD5 = md5.endMD5();
            if (strMD5.compareTo(strRcvChecksum) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("checksum missmatch.");
            }

            // A positive rcode with a valid checksum is reported as a failure with that code.
            if (nCode != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if (nCode == 0) nCode = -0x7ffffffb;
            if (bLog) {
                Log.w("LAPTService", "reqUserFriendUpdate() failed. " + e.toString());
            }
            e.printStackTrace();
        } finally {
            // Cleared before the callback runs, like the other workers.
            misCommuniate = false;
            if (nCode != 0 && mCallback != null) {
                mCallback.respUserFriendUpdateFail(nCode);
            } else if (mCallback != null) {
                mCallback.respUserFriendUpdate();
            }

            if (bLog) {
                Log.i("LAPTService", "reqUserFriendUpdate() received=" + strRecv);
            }
        }
    }

    protected void reqUserScoreUpdate(final float fScore, final Map<String, String> mapData, final int iTypeReplace, final UserCallback callback) throws Exception {
        // Same defaults as the other short overloads. Score, extra data and replace type pass
        // through unchanged.
        reqUserScoreUpdate(mContext.getPackageName(), NetworkUtil.getPhoneNumber(mContext), NetworkUtil.getMacAddress(mContext), fScore, mapData, iTypeReplace, callback);
    }

    protected void reqUserScoreUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final float fScore, final Map<String, String> mapData, final int iTypeReplace, final UserCallback callback) throws Exception {
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }

        // mapData's keys userid, userscore, userdateexpire and usergiftavailable are reserved. do not use these keys.
        if (mapData != null) {
            // Keys are compared ignoring case, so "UserScore" is refused too. The check runs
            // before the busy flag is set, so a refused map leaves the object free and calls no
            // callback.
            for (String key : mapData.keySet()) {
                if (key.compareToIgnoreCase("userid") == 0) {
                    throw new Exception("mapData : userid key is reserved. do not use this key.");
                }
                if (key.compareToIgnoreCase("userscore") == 0) {
                    throw new Exception("mapData : userscore key is reserved. do not use this key.");
                }
                if (key.compareToIgnoreCase("userdateexpire") == 0) {
                    throw new Exception("mapData : userdateexpire key is reserved. do not use this key.");
                }
                if (key.compareToIgnoreCase("usergiftavailable") == 0) {
                    throw new Exception("mapData : usergiftavailable key is reserved. do not use this key.");
                }
            }
        }

        misCommuniate = true;
        mCallback = callback;

        if (misThread) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, fScore, mapData, iTypeReplace, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        } else {
            _reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, fScore, mapData, iTypeReplace, callback);
        }
    }

    /**
     * Sends type rsfscoreupdate with the score, the replace type and optional extra data. Success
     * calls respUserScoreUpdate with no payload.
     */
    protected void _reqUserScoreUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final float fScore, final Map<String, String> mapData, final int iTypeReplace, final UserCallback callback) throws Exception {
        int nCode = 0;
        String strRecv = "";

        String strReqType = "rsfscoreupdate";

        try {
            UserSession userSession = UserSession.INSTANCE;
            String strSession = userSession.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nCode = -0x7ffffffc;
                throw new Exception("invalid session.");
            }

            Map<String,String> postData = new HashMap<String,String>();

            MD5Client md5 = new MD5Client();
            String strId_Pnum = "";
            String strId_Mac = "";
            // Stays empty when mapData is null, so an empty string is encrypted and posted as
            // data.
            String strData = "";

            // iTypeReplace is sent as decimal text and is not part of the request checksum.
            String strUpdateType = String.valueOf(iTypeReplace);

            String strUUID = UUID.randomUUID().toString();
            String strSeed = strUUID;

            mstrSeed = strUUID;
            if (strPhoneNum != null) strId_Pnum = SecurityClient.encrypt(strPhoneNum);
            if (strMacAddr != null) strId_Mac = strMacAddr;

            JSONObject jsonData = new JSONObject();

            // The extra data becomes a JSON object. Its text is URL-encoded here, then encrypted,
            // then URL-encoded again when it is posted.
            if (mapData != null) {
                try {
                    for (Map.Entry<String, String> entry : mapData.entrySet()) {
                        jsonData.put(entry.getKey(), entry.getValue());
                    }
                    strData = jsonData.toString();
                    strData = URLEncoder.encode(strData, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    nCode = -0x7ffffffb;
                    throw new Exception(e);
                }
            }

            // String.valueOf on a float always includes a decimal point, so a score of 10 is sent
            // as "10.0".
            String strScore = String.valueOf(fScore);

            // Score, data and update type are left out of the request checksum, which uses the
            // same six inputs as the other kinds.
            md5.beginMD5();
            md5.updateMD5(strAppPkgName.getBytes());
            md5.updateMD5(strReqType.getBytes());
            md5.updateMD5(strId_Pnum.getBytes());
            md5.updateMD5(strId_Mac.getBytes());
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(strSession.getBytes());
            String strChecksum = md5.endMD5();

            String strEncAppPkgName = SecurityClient.encrypt(strAppPkgName);
            String strEncReqType = SecurityClient.encrypt(strReqType);
            strId_Pnum = SecurityClient.encrypt(strId_Pnum);
            strId_Mac = SecurityClient.encrypt(strId_Mac);
            strData = SecurityClient.encrypt(strData);
            strScore = SecurityClient.encrypt(strScore);
            strUpdateType = SecurityClient.encrypt(strUpdateType);
            strSeed = SecurityClient.encrypt(strSeed);

            try {
                postData.put("pver", URLEncoder.encode("1", "UTF-8"));
                postData.put("apppkg", URLEncoder.encode(strEncAppPkgName, "UTF-8"));
                postData.put("type", URLEncoder.encode(strEncReqType, "UTF-8"));
                postData.put("id_pnum", URLEncoder.encode(strId_Pnum, "UTF-8"));
                postData.put("id_mac", URLEncoder.encode(strId_Mac, "UTF-8"));
                postData.put("chksum", URLEncoder.encode(strChecksum, "UTF-8"));
                postData.put("seed", URLEncoder.encode(strSeed, "UTF-8"));
                postData.put("score", URLEncoder.encode(strScore, "UTF-8"));
                postData.put("data", URLEncoder.encode(strData, "UTF-8"));
                postData.put("updatetype", URLEncoder.encode(strUpdateType, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nCode = -0x7ffffffb;
                throw new Exception(e.toString());
            }

            strRecv = post(mURL, postData);
            if (strRecv.length() <= 0) {
                nCode = -0x7ffffffe;
                throw new Exception("return data is empty.");
            }

            // Return Value Parsing Start.
            JSONObject jsonReceived = new JSONObject(strRecv);
            // A negative rcode becomes the failure code directly, without the response checksum
            // check.
            nCode = (int)jsonReceived.getLong("rcode");
            if (nCode < 0) {
                throw new Exception("return code is fail.");
            }

            // chesksum 1st line.
            String strRcvAppPkgName = jsonReceived.getString("apppkg");
            if (strRcvAppPkgName.compareTo(strAppPkgName) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong app package.");
            }
            String strRcvType = jsonReceived.getString("type");
            if (strRcvType.compareTo(strReqType) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("wrong request type.");
            }

            String strRcvChecksum = jsonReceived.getString("chksum");

            // chesksum 2nd line.
            md5.beginMD5();
            // Same response checksum layout as the friend update: seed, rcode, package, type.
            md5.updateMD5(mstrSeed.getBytes());
            md5.updateMD5(String.valueOf(nCode).getBytes());
            md5.updateMD5(strRcvAppPkgName.getBytes());
            md5.updateMD5(strRcvType.getBytes());

            String strMD5 = md5.endMD5();
            if (strMD5.compareTo(strRcvChecksum) != 0) {
                nCode = -0x7ffffffe;
                throw new Exception("checksum missmatch.");
            }

            // A positive rcode with a valid checksum still ends in respUserScoreUpdateFail with
            // that code.
            if (nCode != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if (nCode == 0) nCode = -0x7ffffffb;
            if (bLog) {
                Log.w("LAPTService", "reqUserScoreUpdate() failed. " + e.toString());
            }
            e.printStackTrace();
        } finally {
            // Cleared before the callback runs, so the callback may start another request.
            misCommuniate = false;
            if (nCode != 0 && mCallback != null) {
                mCallback.respUserScoreUpdateFail(nCode);
            } else if (mCallback != null) {
                mCallback.respUserScoreUpdate();
            }

            if (bLog) {
                Log.i("LAPTService", "reqUserScoreUpdate() received=" + strRecv);
            }
        }
    }
}
