/*
 * Builds signed, encrypted form requests for instant posts (list, send and mark as received, plus
 * one-day variants of send, received and can-send list) and reports each outcome through a
 * PostCallback. Each non-underscore req method refuses to start while the busy flag is set, sets
 * that flag and the shared callback, then runs the matching underscore method on a new thread or
 * on the caller's thread, as chosen in init. The underscore method gets an app session and hashes
 * the request fields with a fresh UUID seed and that session. It encrypts and URL-encodes every
 * field, posts them to the URL from init, and checks the JSON reply by return code, echoed package
 * and type, and a reply checksum. Its finally block clears the busy flag and fires either the
 * success callback or the fail callback. init must run before any request, because every request
 * posts to the URL it stores and the short overloads read its Context.
 */
package com.tormelia.service.module;

import android.content.Context;
import android.util.Log;

import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.network.utility.SecurityClient;
import com.tormelia.service.module.ext.UserSession;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the inherited post(url, map) for the HTTP exchange. One instance carries one request at a
 * time, which is tracked by misCommuniate, and its results go out through mCallback.
 */
public class PostObject extends HttpRequest {

    /**
     * When true, failures are logged as warnings and every raw response is logged as info under
     * the LAPTService tag. The constructor switches it on, so it starts true unless a caller
     * clears it.
     */
    public boolean bLog = false;
	
    /**
     * Set by init. The short request overloads take the package name from it and pass it to
     * NetworkUtil for the phone number and MAC address, so those overloads cannot work before
     * init.
     */
    private Context mContext = null;

    /**
     * Endpoint that every request posts to. init copies it.
     */
    private String mURL = null;

    /**
     * Busy flag. Each req method sets it before work begins, and the finally block of the
     * underscore method clears it. Any request started between those two points throws "Object is
     * sending". In threaded mode it stays set until the worker thread finishes.
     */
    private boolean misCommuniate = false;

    /**
     * UUID seed of the request in progress. It goes into the request checksum and is read again to
     * rebuild the expected reply checksum, so it must keep its value from the post until
     * verification.
     */
    private String mstrSeed = "";

    /**
     * Receiver of each outcome. The underscore methods report only through this field, not through
     * their callback parameter, and report nothing when it is null.
     */
    private PostCallback mCallback = null;

    /**
     * Set by init. True runs each request on its own new Thread so the req call returns at once.
     * False runs it on the caller's thread, where the callback fires before the call returns.
     */
    private boolean misThread = false;

    /**
     * 생성자<br>
     */
    public PostObject(){
        // Logging is on by default for every new instance.
        bLog = true;
    }

    /**
     * _reqInstantOneDayPostCanSendList<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param arrStrTargetPhoneNum
     * @param callback
     */
    protected void _reqInstantOneDayPostCanSendList(String strAppPkgName, String strPhoneNum, String strMacAddr, String[] arrStrTargetPhoneNum, PostCallback callback) throws Exception {

        // Stays null unless the reply's data list is parsed. The success callback is reached only
        // after that parsing, so it never receives this null.
        String[] arrIdxPost = null;
        String strSession = null;
        String strResponse = "";
        // Result code for the callback, where 0 means success. Each check that fails sets its own
        // negative code before throwing. The catch block fills in a generic code only when the
        // value is still 0.
        int nReturn = 0;
        int i;
        String strTargetPhoneNum = null;
        Map<String, String> mapArg = null;
        JSONObject jsonMain=null;
        String strDataJson = null;

        try {
            // The session is fetched first. It is never sent as a field of its own and enters the
            // request only through the checksum below.
            strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            // A null or empty session stops the request before anything is built or posted, and
            // the fail callback gets this code.
            if (strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw new Exception("invalid session.");
            }

            mapArg = new HashMap<String, String>();

            MD5Client md5Client = new MD5Client();
            String strMd5String = "";
            String strPhoneNumCri = "";
            String strMacAddrCri = "";

            // A new random seed for every request. mstrSeed keeps it because the reply checksum
            // below hashes it again.
            String strUUID = UUID.randomUUID().toString();
            mstrSeed = strUUID;

            // The phone number is encrypted before it enters the checksum, while the MAC address
            // goes in as given. If either is null, it is hashed as an empty string.
            if(strPhoneNum!=null)
                strPhoneNumCri = SecurityClient.encrypt(strPhoneNum);
            if(strMacAddr!=null)
                strMacAddrCri = strMacAddr;

            JSONArray jsonArr = new JSONArray();
            // Each target number is encrypted on its own and added to a JSON array, in input
            // order. A null array throws here, which ends in the fail callback with the generic
            // code.
            for (int j = 0; j < arrStrTargetPhoneNum.length; j++) {
                strTargetPhoneNum = arrStrTargetPhoneNum[j];
                String strTargetPhoneNumCri = SecurityClient.encrypt(strTargetPhoneNum);
                jsonArr.put(strTargetPhoneNumCri);
            }
            strDataJson = jsonArr.toString();

            // Request checksum: MD5 over the app package, the request type, the encrypted phone
            // number, the MAC, the seed and the session, in this order. Changing the order or the
            // set of updates changes the digest.
            md5Client.beginMD5();
            md5Client.updateMD5(strAppPkgName.getBytes());
            md5Client.updateMD5("opostcansendlist".getBytes());
            md5Client.updateMD5(strPhoneNumCri.getBytes());
            md5Client.updateMD5(strMacAddrCri.getBytes());
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(strSession.getBytes());
            strMd5String = md5Client.endMD5();

            // Every field is encrypted for transport, including the phone number that was already
            // encrypted once. The checksum is sent without encryption and is only URL-encoded.
            String strAppPkgNameCri = SecurityClient.encrypt(strAppPkgName);
            String strTypeCri = SecurityClient.encrypt("opostcansendlist");
            String strPhoneNumCriCri = SecurityClient.encrypt(strPhoneNumCri);
            String strMacAddrCriCri = SecurityClient.encrypt(strMacAddrCri);
            String strDataJsonCri = SecurityClient.encrypt(strDataJson);
            String strSeedCri = SecurityClient.encrypt(strUUID);

            // Each value is URL-encoded as UTF-8 before it goes into the form map. "pver" is
            // always 1.
            try {
                mapArg.put("pver", URLEncoder.encode("1", "UTF-8"));
                mapArg.put("apppkg", URLEncoder.encode(strAppPkgNameCri, "UTF-8"));
                mapArg.put("type", URLEncoder.encode(strTypeCri, "UTF-8"));
                mapArg.put("id_pnum", URLEncoder.encode(strPhoneNumCriCri, "UTF-8"));
                mapArg.put("id_mac", URLEncoder.encode(strMacAddrCriCri, "UTF-8"));
                mapArg.put("seed", URLEncoder.encode(strSeedCri, "UTF-8"));
                mapArg.put("chksum", URLEncoder.encode(strMd5String, "UTF-8"));
                mapArg.put("data", URLEncoder.encode(strDataJsonCri, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw new Exception(e.toString());
            }
            // The string that post returns is treated as the reply body, and it must be non-empty
            // JSON.
            strResponse = post(mURL, mapArg);

            if (strResponse.length() <= 0) {
                nReturn = -2147483646;
                throw new Exception("return data is empty.");
            }
            // A negative rcode from the reply is passed on unchanged as the failure code, because
            // the catch block replaces only a code of 0.
            jsonMain = new JSONObject(strResponse);
            nReturn = (int) jsonMain.getLong("rcode");
            if (nReturn < 0) {
                throw new Exception("return code is fail.");
            }

            // The reply must echo the package and request type exactly. A mismatch gets the same
            // code as an empty reply.
            String strAppPkgNameResp = jsonMain.getString("apppkg");
            if(strAppPkgNameResp.compareTo(strAppPkgName)!=0){
                nReturn = -2147483646;
                throw new Exception("wrong app package.");
            }
            String strTypeResp = jsonMain.getString("type");
            if(strTypeResp.compareTo("opostcansendlist")!=0){
                nReturn = -2147483646;
                throw new Exception("wrong request type.");
            }

            // The data array holds post indexes read as strings, copied in order. An empty array
            // yields a zero-length result rather than null.
            JSONArray jsonArray = jsonMain.getJSONArray("data");
            arrIdxPost = new String[jsonArray.length()];
            for (i = 0; i < jsonArray.length(); i++) {
                arrIdxPost[i] = jsonArray.getString(i);
            }

            // CheckSum 비교
            String strCheckSum = jsonMain.getString("chksum");

            // Reply checksum: MD5 over the stored seed, rcode as decimal text, the number of
            // returned entries, and the echoed package and type. For example, rcode 0 with three
            // entries hashes the text "0" and then "3". Because the seed is part of it, a reply
            // built for a different request fails this check.
            md5Client.beginMD5();
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(String.valueOf(nReturn).getBytes());
            md5Client.updateMD5(String.valueOf(jsonArray.length()).getBytes());
            md5Client.updateMD5(strAppPkgNameResp.getBytes());
            md5Client.updateMD5(strTypeResp.getBytes());
            strMd5String = md5Client.endMD5();
            if(strMd5String.compareTo(strCheckSum)!=0){
                nReturn = -2147483646;
                throw new Exception("checksum missmatch.");
            }

            // A positive rcode passes every check but is not success. The empty exception keeps
            // that value, so rcode 5, for example, reaches the fail callback as 5.
            if (nReturn != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            // Reached by JSON parse errors, missing keys and any other exception thrown while
            // nReturn is still 0.
            if(nReturn==0)
                nReturn = -2147483643;
            if (bLog)
                Log.w("LAPTService", "reqInstantOneDayPostCanSendList() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, so the busy flag is always cleared. When
            // mCallback is set, either the fail method or the success method fires, never both.
            misCommuniate = false;
            if (nReturn != 0 && mCallback != null) {
                mCallback.respInstantOneDayPostCanSendListFail(nReturn);
            } else {
                if (mCallback != null) {
                    mCallback.respInstantOneDayPostCanSendList(arrIdxPost);
                }
            }
            // The raw reply is logged even on failure. It is the empty string when the request
            // failed before posting.
            if (bLog)
                Log.i("LAPTService", "reqInstantOneDayPostCanSendList() received=" + strResponse);
        }
    }

    /**
     * _reqInstantOneDayPostReceived<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param idxPost
     * @param callback
     */
    protected void _reqInstantOneDayPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, long idxPost, PostCallback callback) throws Exception {

        String strSession = null;
        String strResponse = "";
        // Same result-code rules as the other requests: 0 is success, each check sets its own
        // code, and the catch block supplies the generic code.
        int nReturn = 0;
        Map<String, String> mapArg = null;

        try {
            // Session lookup uses the caller-supplied package, phone number and MAC, which are the
            // values the short overload takes from mContext.
            strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw new Exception("invalid session.");
            }

            mapArg = new HashMap<String, String>();

            MD5Client md5Client = new MD5Client();
            String strMd5String = "";
            String strPhoneNumCri = "";
            String strMacAddrCri = "";
            String strUUID = UUID.randomUUID().toString();
            // The post index is sent as its decimal text, encrypted, under "postidx". It is not
            // part of either checksum.
            String strIdxPost = String.valueOf(idxPost);
            mstrSeed = strUUID;

            if(strPhoneNum!=null)
                strPhoneNumCri = SecurityClient.encrypt(strPhoneNum);
            if(strMacAddr!=null)
                strMacAddrCri = strMacAddr;

            // Same field order as the other request checksums, with "opostread" as the type.
            md5Client.beginMD5();
            md5Client.updateMD5(strAppPkgName.getBytes());
            md5Client.updateMD5("opostread".getBytes());
            md5Client.updateMD5(strPhoneNumCri.getBytes());
            md5Client.updateMD5(strMacAddrCri.getBytes());
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(strSession.getBytes());
            strMd5String = md5Client.endMD5();

            String strAppPkgNameCri = SecurityClient.encrypt(strAppPkgName);
            String strTypeCri = SecurityClient.encrypt("opostread");
            String strPhoneNumCriCri = SecurityClient.encrypt(strPhoneNumCri);
            String strMacAddrCriCri = SecurityClient.encrypt(strMacAddrCri);
            String strSeedCri = SecurityClient.encrypt(strUUID);
            String strIdxPostCri = SecurityClient.encrypt(strIdxPost);

            try {
                mapArg.put("pver", URLEncoder.encode("1", "UTF-8"));
                mapArg.put("apppkg", URLEncoder.encode(strAppPkgNameCri, "UTF-8"));
                mapArg.put("type", URLEncoder.encode(strTypeCri, "UTF-8"));
                mapArg.put("id_pnum", URLEncoder.encode(strPhoneNumCriCri, "UTF-8"));
                mapArg.put("id_mac", URLEncoder.encode(strMacAddrCriCri, "UTF-8"));
                mapArg.put("seed", URLEncoder.encode(strSeedCri, "UTF-8"));
                mapArg.put("chksum", URLEncoder.encode(strMd5String, "UTF-8"));
                mapArg.put("postidx", URLEncoder.encode(strIdxPostCri, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw new Exception(e.toString());
            }
            // Reply handling matches the other requests: non-empty body, non-negative rcode,
            // echoed package and type, then the checksum.
            strResponse = post(mURL, mapArg);

            if (strResponse.length() <= 0) {
                nReturn = -2147483646;
                throw new Exception("return data is empty.");
            }
            JSONObject jsonMain = new JSONObject(strResponse);
            nReturn = (int) jsonMain.getLong("rcode");
            if (nReturn < 0) {
                throw new Exception("return code is fail.");
            }

            String strAppPkgNameResp = jsonMain.getString("apppkg");
            if(strAppPkgNameResp.compareTo(strAppPkgName)!=0){
                nReturn = -2147483646;
                throw new Exception("wrong app package.");
            }
            String strTypeResp = jsonMain.getString("type");
            // The type the reply echoes must be exactly "opostread"; a reply echoing any other
            // type is rejected.
            if(strTypeResp.compareTo("opostread")!=0){
                nReturn = -2147483646;
                throw new Exception("wrong request type.");
            }

            // CheckSum 비교
            String strCheckSum = jsonMain.getString("chksum");

            // This reply checksum has no count or index field: only the seed, rcode, package and
            // type.
            md5Client.beginMD5();
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(String.valueOf(nReturn).getBytes());
            md5Client.updateMD5(strAppPkgNameResp.getBytes());
            md5Client.updateMD5(strTypeResp.getBytes());
            strMd5String = md5Client.endMD5();
            if(strMd5String.compareTo(strCheckSum)!=0){
                nReturn = -2147483646;
                throw new Exception("checksum missmatch.");
            }

            if (nReturn != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if(nReturn==0)
                nReturn = -2147483643;
            if (bLog)
                Log.w("LAPTService", "reqInstantOneDayPostReceived() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            misCommuniate = false;
            // Both outcomes pass back the idxPost given by the caller, so each callback names the
            // post it concerns.
            if (nReturn != 0 && mCallback != null) {
                mCallback.respInstantOneDayPostReceivedFail(idxPost, nReturn);
            } else {
                if (mCallback != null) {
                    mCallback.respInstantOneDayPostReceived(idxPost);
                }
            }
            if (bLog)
                Log.i("LAPTService", "reqInstantOneDayPostReceived() received=" + strResponse);
        }
    }

    /**
     * _reqInstantOneDayPostSend<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param strTargetPhoneNum
     * @param mapData
     * @param callback
     */
    protected void _reqInstantOneDayPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strTargetPhoneNum, Map<String, String> mapData, PostCallback callback) throws Exception {

        String strSession = null;
        String strResponse = "";
        // Index that the reply assigns to the new post. It is read from the reply, covered by the
        // reply checksum, and parsed with Long.valueOf for the success callback.
        String strPostIdx  = null;
        int nReturn = 0;
        Map<String, String> mapArg = null;

        try {
            strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw new Exception("invalid session.");
            }

            mapArg = new HashMap<String, String>();

            MD5Client md5Client = new MD5Client();
            String strMd5String = "";
            String strPhoneNumCri = "";
            String strMacAddrCri = "";
            String strDataJson = "";

            String strUUID = UUID.randomUUID().toString();
            mstrSeed = strUUID;

            if(strPhoneNum!=null)
                strPhoneNumCri = SecurityClient.encrypt(strPhoneNum);
            if(strMacAddr!=null)
                strMacAddrCri = strMacAddr;

            // mapData becomes one flat JSON object of string values, which is URL-encoded here and
            // then encrypted and URL-encoded again below. When mapData is null, strDataJson stays
            // empty and is still encrypted and sent as "data".
            if(mapData!=null){
                JSONObject jsonObject = new JSONObject();
                try {
                    Iterator<Map.Entry<String, String>> iter = mapData.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entKey = iter.next();
                        jsonObject.put(entKey.getKey(), entKey.getValue());
                    }
                    strDataJson = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    nReturn = -2147483643;
                    throw new Exception(e);
                }
            }

            // The data payload and the target number are not in the request checksum; only the
            // common six fields are.
            md5Client.beginMD5();
            md5Client.updateMD5(strAppPkgName.getBytes());
            md5Client.updateMD5("opostsend".getBytes());
            md5Client.updateMD5(strPhoneNumCri.getBytes());
            md5Client.updateMD5(strMacAddrCri.getBytes());
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(strSession.getBytes());
            strMd5String = md5Client.endMD5();

            String strAppPkgNameCri = SecurityClient.encrypt(strAppPkgName);
            String strTypeCri = SecurityClient.encrypt("opostsend");
            String strPhoneNumCriCri = SecurityClient.encrypt(strPhoneNumCri);
            String strMacAddrCriCri = SecurityClient.encrypt(strMacAddrCri);
            // The target number is encrypted once, whereas the caller's own phone number is
            // encrypted twice.
            String strTargetPhoneNumCri = SecurityClient.encrypt(strTargetPhoneNum);
            String strDataJsonCri = SecurityClient.encrypt(strDataJson);
            String strSeedCri = SecurityClient.encrypt(strUUID);

            try {
                mapArg.put("pver", URLEncoder.encode("1", "UTF-8"));
                mapArg.put("apppkg", URLEncoder.encode(strAppPkgNameCri, "UTF-8"));
                mapArg.put("type", URLEncoder.encode(strTypeCri, "UTF-8"));
                mapArg.put("id_pnum", URLEncoder.encode(strPhoneNumCriCri, "UTF-8"));
                mapArg.put("id_mac", URLEncoder.encode(strMacAddrCriCri, "UTF-8"));
                mapArg.put("seed", URLEncoder.encode(strSeedCri, "UTF-8"));
                mapArg.put("chksum", URLEncoder.encode(strMd5String, "UTF-8"));
                mapArg.put("targetpnum", URLEncoder.encode(strTargetPhoneNumCri, "UTF-8"));
                mapArg.put("data", URLEncoder.encode(strDataJsonCri, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw new Exception(e.toString());
            }
            strResponse = post(mURL, mapArg);

            if (strResponse.length() <= 0) {
                nReturn = -2147483646;
                throw new Exception("return data is empty.");
            }
            JSONObject jsonMain = new JSONObject(strResponse);
            nReturn = (int) jsonMain.getLong("rcode");
            if (nReturn < 0) {
                throw new Exception("return code is fail.");
            }

            String strAppPkgNameResp = jsonMain.getString("apppkg");
            if(strAppPkgNameResp.compareTo(strAppPkgName)!=0){
                nReturn = -2147483646;
                throw new Exception("wrong app package.");
            }
            String strTypeResp = jsonMain.getString("type");
            if(strTypeResp.compareTo("opostsend")!=0){
                nReturn = -2147483646;
                throw new Exception("wrong request type.");
            }

            // The reply must contain postidx. If the key is missing, getString throws and the
            // generic code is reported.
            strPostIdx = jsonMain.getString("postidx");

            // CheckSum 비교
            String strCheckSum = jsonMain.getString("chksum");

            // The new post index takes the place of the list count in the reply checksum, so a
            // reply whose index differs from what the server hashed fails verification.
            md5Client.beginMD5();
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(String.valueOf(nReturn).getBytes());
            md5Client.updateMD5(strPostIdx.getBytes());
            md5Client.updateMD5(strAppPkgNameResp.getBytes());
            md5Client.updateMD5(strTypeResp.getBytes());
            strMd5String = md5Client.endMD5();
            if(strMd5String.compareTo(strCheckSum)!=0){
                nReturn = -2147483646;
                throw new Exception("checksum missmatch.");
            }

            if (nReturn != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if(nReturn==0)
                nReturn = -2147483643;
            if (bLog)
                Log.w("LAPTService", "reqInstantOneDayPostSend() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            misCommuniate = false;
            if (nReturn != 0 && mCallback != null) {
                mCallback.respInstantOneDayPostSendFail(nReturn);
            } else {
                if (mCallback != null) {
                    // Long.valueOf parses the verified index text. This branch runs only with
                    // nReturn 0, which the code reaches only after strPostIdx was read and
                    // checked.
                    mCallback.respInstantOneDayPostSend(Long.valueOf(strPostIdx));
                }
            }
            if (bLog)
                Log.i("LAPTService", "reqInstantOneDayPostSend() received=" + strResponse);
        }
    }

    /**
     * _reqInstantPostList<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param callback
     */
    protected void _reqInstantPostList(String strAppPkgName, String strPhoneNum, String strMacAddr, PostCallback callback) throws Exception {

        // One map per returned post, sized from the key count of the reply's data object.
        HashMap<String, String>[] arrMapData = null;
        String strSession = null;
        String strResponse = "";
        int nReturn = 0;
        // Write position in arrMapData while the data keys are walked.
        int i = 0;
        Map<String, String> mapArg = null;
        JSONObject jsonData = null;

        try {
            strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw new Exception("invalid session.");
            }

            mapArg = new HashMap<String, String>();

            MD5Client md5Client = new MD5Client();
            String strMd5String = "";
            String strPhoneNumCri = "";
            String strMacAddrCri = "";
            String strUUID = UUID.randomUUID().toString();
            mstrSeed = strUUID;

            if(strPhoneNum!=null)
                strPhoneNumCri = SecurityClient.encrypt(strPhoneNum);
            if(strMacAddr!=null)
                strMacAddrCri = strMacAddr;

            md5Client.beginMD5();
            md5Client.updateMD5(strAppPkgName.getBytes());
            md5Client.updateMD5("postlist".getBytes());
            md5Client.updateMD5(strPhoneNumCri.getBytes());
            md5Client.updateMD5(strMacAddrCri.getBytes());
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(strSession.getBytes());
            strMd5String = md5Client.endMD5();

            String strAppPkgNameCri = SecurityClient.encrypt(strAppPkgName);
            String strTypeCri = SecurityClient.encrypt("postlist");
            String strPhoneNumCriCri = SecurityClient.encrypt(strPhoneNumCri);
            String strMacAddrCriCri = SecurityClient.encrypt(strMacAddrCri);
            String strSeedCri = SecurityClient.encrypt(strUUID);

            try {
                mapArg.put("pver", URLEncoder.encode("1", "UTF-8"));
                mapArg.put("apppkg", URLEncoder.encode(strAppPkgNameCri, "UTF-8"));
                mapArg.put("type", URLEncoder.encode(strTypeCri, "UTF-8"));
                mapArg.put("id_pnum", URLEncoder.encode(strPhoneNumCriCri, "UTF-8"));
                mapArg.put("id_mac", URLEncoder.encode(strMacAddrCriCri, "UTF-8"));
                mapArg.put("seed", URLEncoder.encode(strSeedCri, "UTF-8"));
                mapArg.put("chksum", URLEncoder.encode(strMd5String, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw new Exception(e.toString());
            }
            strResponse = post(mURL, mapArg);

            if (strResponse.length() <= 0) {
                nReturn = -2147483646;
                throw new Exception("return data is empty.");
            }
            JSONObject jsonMain = new JSONObject(strResponse);
            nReturn = (int) jsonMain.getLong("rcode");
            if (nReturn < 0) {
                throw new Exception("return code is fail.");
            }

            String strAppPkgNameResp = jsonMain.getString("apppkg");
            if(strAppPkgNameResp.compareTo(strAppPkgName)!=0){
                nReturn = -2147483646;
                throw new Exception("wrong app package.");
            }
            String strTypeResp = jsonMain.getString("type");
            if(strTypeResp.compareTo("postlist")!=0){
                nReturn = -2147483646;
                throw new Exception("wrong request type.");
            }

            // data is a JSON object keyed by post index. Each value is read as a string and parsed
            // as its own JSON object. For example, a data value of {"17":"{\"t\":\"hi\"}"} yields
            // one map {t=hi, postidx=17}.
            jsonData = jsonMain.getJSONObject("data");
            String strPostIdx = null;
            // Raw HashMap array, since Java cannot create an array of a generic type directly.
            arrMapData = new HashMap[jsonData.length()];
            i = 0;

            // Entries appear in the order jsonData.keys() returns, which need not be ordered by
            // index.
            Iterator<String> it = jsonData.keys();
            while (it.hasNext()) {
                strPostIdx = it.next();
                arrMapData[i] = new HashMap<String, String>();

                String strDataItem = jsonData.getString(strPostIdx);
                // An empty item string gives a map that holds only postidx.
                if(strDataItem!=null && strDataItem.length()>0){
                    JSONObject jsonDataItem = new JSONObject(strDataItem);
                    Iterator<String> it2 = jsonDataItem.keys();
                    while (it2.hasNext()) {
                        String strKey = it2.next();
                        String strValue = jsonDataItem.getString(strKey);
                        arrMapData[i].put(strKey, strValue);
                    }
                }
                // postidx is put after the item's own keys, so it overwrites any item field of the
                // same name. reqInstantPostSend rejects that key in outgoing data for this reason.
                arrMapData[i].put("postidx", strPostIdx);

                i++;
            }

            // CheckSum 비교
            String strCheckSum = jsonMain.getString("chksum");

            // The count hashed here is arrMapData.length, which equals the number of keys in data.
            md5Client.beginMD5();
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(String.valueOf(nReturn).getBytes());
            md5Client.updateMD5(String.valueOf(arrMapData.length).getBytes());
            md5Client.updateMD5(strAppPkgNameResp.getBytes());
            md5Client.updateMD5(strTypeResp.getBytes());

            strMd5String = md5Client.endMD5();
            if(strMd5String.compareTo(strCheckSum)!=0){
                nReturn = -2147483646;
                throw new Exception("checksum missmatch.");
            }

            // As in the other requests, a positive rcode is turned into a failure that carries
            // that code.
            if (nReturn != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if(nReturn==0)
                nReturn = -2147483643;
            if (bLog)
                Log.w("LAPTService", "reqInstantPostList() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            misCommuniate = false;
            if (nReturn != 0 && mCallback != null) {
                mCallback.respInstantPostListFail(nReturn);
            } else {
                if (mCallback != null) {
                    // arrMapData is still null when the request failed, but that case takes the
                    // fail branch. Success always hands over the filled array, which may be empty.
                    mCallback.respInstantPostList(arrMapData);
                }
            }
            if (bLog)
                Log.i("LAPTService", "reqInstantPostList() received=" + strResponse);
        }
    }
    /**
     * _reqInstantPostReceived<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param idxPost
     * @param callback
     */
    protected void _reqInstantPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, long idxPost, PostCallback callback) throws Exception {

        String strSession = null;
        String strResponse = "";
        int nReturn = 0;
        Map<String, String> mapArg = null;

        try {
            strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw new Exception("invalid session.");
            }

            mapArg = new HashMap<String, String>();

            MD5Client md5Client = new MD5Client();
            String strMd5String = "";
            String strPhoneNumCri = "";
            String strMacAddrCri = "";
            String strUUID = UUID.randomUUID().toString();
            // The index travels as decimal text, for example 42 becomes "42", and is then
            // encrypted.
            String strIdxPost = String.valueOf(idxPost);
            mstrSeed = strUUID;

            if(strPhoneNum!=null)
                strPhoneNumCri = SecurityClient.encrypt(strPhoneNum);
            if(strMacAddr!=null)
                strMacAddrCri = strMacAddr;

            // Same exchange as the one-day received request, except that "postread" replaces
            // "opostread" in the checksum, the type field and the reply check.
            md5Client.beginMD5();
            md5Client.updateMD5(strAppPkgName.getBytes());
            md5Client.updateMD5("postread".getBytes());
            md5Client.updateMD5(strPhoneNumCri.getBytes());
            md5Client.updateMD5(strMacAddrCri.getBytes());
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(strSession.getBytes());
            strMd5String = md5Client.endMD5();

            String strAppPkgNameCri = SecurityClient.encrypt(strAppPkgName);
            String strTypeCri = SecurityClient.encrypt("postread");
            String strPhoneNumCriCri = SecurityClient.encrypt(strPhoneNumCri);
            String strMacAddrCriCri = SecurityClient.encrypt(strMacAddrCri);
            String strSeedCri = SecurityClient.encrypt(strUUID);
            String strIdxPostCri = SecurityClient.encrypt(strIdxPost);

            try {
                mapArg.put("pver", URLEncoder.encode("1", "UTF-8"));
                mapArg.put("apppkg", URLEncoder.encode(strAppPkgNameCri, "UTF-8"));
                mapArg.put("type", URLEncoder.encode(strTypeCri, "UTF-8"));
                mapArg.put("id_pnum", URLEncoder.encode(strPhoneNumCriCri, "UTF-8"));
                mapArg.put("id_mac", URLEncoder.encode(strMacAddrCriCri, "UTF-8"));
                mapArg.put("seed", URLEncoder.encode(strSeedCri, "UTF-8"));
                mapArg.put("chksum", URLEncoder.encode(strMd5String, "UTF-8"));
                mapArg.put("postidx", URLEncoder.encode(strIdxPostCri, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw new Exception(e.toString());
            }
            strResponse = post(mURL, mapArg);

            if (strResponse.length() <= 0) {
                nReturn = -2147483646;
                throw new Exception("return data is empty.");
            }
            // A missing rcode makes getLong throw, which the catch block reports with the generic
            // code.
            JSONObject jsonMain = new JSONObject(strResponse);
            nReturn = (int) jsonMain.getLong("rcode");
            if (nReturn < 0) {
                throw new Exception("return code is fail.");
            }

            String strAppPkgNameResp = jsonMain.getString("apppkg");
            if(strAppPkgNameResp.compareTo(strAppPkgName)!=0){
                nReturn = -2147483646;
                throw new Exception("wrong app package.");
            }
            String strTypeResp = jsonMain.getString("type");
            if(strTypeResp.compareTo("postread")!=0){
                nReturn = -2147483646;
                throw new Exception("wrong request type.");
            }

            // CheckSum 비교
            String strCheckSum = jsonMain.getString("chksum");

            // Reply checksum over the seed, rcode, package and type, with no index, matching the
            // one-day received variant.
            md5Client.beginMD5();
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(String.valueOf(nReturn).getBytes());
            md5Client.updateMD5(strAppPkgNameResp.getBytes());
            md5Client.updateMD5(strTypeResp.getBytes());
            strMd5String = md5Client.endMD5();
            if(strMd5String.compareTo(strCheckSum)!=0){
                nReturn = -2147483646;
                throw new Exception("checksum missmatch.");
            }

            if (nReturn != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if(nReturn==0)
                nReturn = -2147483643;
            if (bLog)
                Log.w("LAPTService", "reqInstantPostReceived() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            misCommuniate = false;
            // Both outcomes name idxPost, so the callback can tell which post the result refers
            // to.
            if (nReturn != 0 && mCallback != null) {
                mCallback.respInstantPostReceivedFail(idxPost, nReturn);
            } else {
                if (mCallback != null) {
                    mCallback.respInstantPostReceived(idxPost);
                }
            }
            if (bLog)
                Log.i("LAPTService", "reqInstantPostReceived() received=" + strResponse);
        }
    }
    /**
     * _reqInstantPostSend<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param strTargetPhoneNum
     * @param mapData
     * @param strDateExpire
     * @param callback
     */
    protected void _reqInstantPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strTargetPhoneNum, Map<String, String> mapData, String strDateExpire, PostCallback callback) throws Exception {

        // Rejects any data key equal to "postidx", ignoring case, before the busy flag or callback
        // is touched. This exception therefore reaches the caller directly and no callback fires.
        if(mapData!=null){
            for(Iterator<String> is=mapData.keySet().iterator(); is.hasNext();) {
                if(is.next().compareToIgnoreCase("postidx")==0){
                    throw new Exception("mapData : postidx key is reserved. do not use this key.");
                }
            }
        }
        // When the call comes through reqInstantPostSend, both are already set. A direct call sets
        // them here, so the finally block still has a flag to clear and a callback to notify.
        misCommuniate = true;
        mCallback = callback;

        String strSession = null;
        String strResponse = "";
        String strPostIdx  = null;
        int nReturn = 0;
        Map<String, String> mapArg = null;

        try {
            strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            if (strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw new Exception("invalid session.");
            }

            mapArg = new HashMap<String, String>();

            MD5Client md5Client = new MD5Client();
            String strMd5String = "";
            String strPhoneNumCri = "";
            String strMacAddrCri = "";
            String strDataJson = "";
            // Expiry text as the caller gave it. It is replaced below when it is missing.
            String strDE = strDateExpire;

            String strUUID = UUID.randomUUID().toString();
            mstrSeed = strUUID;

            if(strPhoneNum!=null)
                strPhoneNumCri = SecurityClient.encrypt(strPhoneNum);
            if(strMacAddr!=null)
                strMacAddrCri = strMacAddr;

            // The data payload is built the same way as in the one-day send: flat JSON,
            // URL-encoded, then encrypted and encoded again.
            if(mapData!=null){
                JSONObject jsonObject = new JSONObject();
                try {
                    Iterator<Map.Entry<String, String>> iter = mapData.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entKey = iter.next();
                        jsonObject.put(entKey.getKey(), entKey.getValue());
                    }
                    strDataJson = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    nReturn = -2147483643;
                    throw new Exception(e);
                }
            }

            // A null or empty expiry is sent as the literal text "null"; for example, "" becomes
            // "null" before encryption. The expiry is not part of either checksum.
            if(strDateExpire==null || strDateExpire.length()<=0)
                strDE = "null";
            md5Client.beginMD5();
            md5Client.updateMD5(strAppPkgName.getBytes());
            md5Client.updateMD5("postsend".getBytes());
            md5Client.updateMD5(strPhoneNumCri.getBytes());
            md5Client.updateMD5(strMacAddrCri.getBytes());
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(strSession.getBytes());
            strMd5String = md5Client.endMD5();

            String strAppPkgNameCri = SecurityClient.encrypt(strAppPkgName);
            String strTypeCri = SecurityClient.encrypt("postsend");
            String strPhoneNumCriCri = SecurityClient.encrypt(strPhoneNumCri);
            String strMacAddrCriCri = SecurityClient.encrypt(strMacAddrCri);
            String strTargetPhoneNumCri = SecurityClient.encrypt(strTargetPhoneNum);
            String strDataJsonCri = SecurityClient.encrypt(strDataJson);
            String strSeedCri = SecurityClient.encrypt(strUUID);
            // The expiry is encrypted like every other field and sent as "dateexpire".
            String strDECri = SecurityClient.encrypt(strDE);

            try {
                mapArg.put("pver", URLEncoder.encode("1", "UTF-8"));
                mapArg.put("apppkg", URLEncoder.encode(strAppPkgNameCri, "UTF-8"));
                mapArg.put("type", URLEncoder.encode(strTypeCri, "UTF-8"));
                mapArg.put("id_pnum", URLEncoder.encode(strPhoneNumCriCri, "UTF-8"));
                mapArg.put("id_mac", URLEncoder.encode(strMacAddrCriCri, "UTF-8"));
                mapArg.put("seed", URLEncoder.encode(strSeedCri, "UTF-8"));
                mapArg.put("chksum", URLEncoder.encode(strMd5String, "UTF-8"));
                mapArg.put("targetpnum", URLEncoder.encode(strTargetPhoneNumCri, "UTF-8"));
                mapArg.put("data", URLEncoder.encode(strDataJsonCri, "UTF-8"));
                mapArg.put("dateexpire", URLEncoder.encode(strDECri, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw new Exception(e.toString());
            }
            strResponse = post(mURL, mapArg);

            if (strResponse.length() <= 0) {
                nReturn = -2147483646;
                throw new Exception("return data is empty.");
            }
            JSONObject jsonMain = new JSONObject(strResponse);
            nReturn = (int) jsonMain.getLong("rcode");
            if (nReturn < 0) {
                throw new Exception("return code is fail.");
            }

            String strAppPkgNameResp = jsonMain.getString("apppkg");
            if(strAppPkgNameResp.compareTo(strAppPkgName)!=0){
                nReturn = -2147483646;
                throw new Exception("wrong app package.");
            }
            String strTypeResp = jsonMain.getString("type");
            if(strTypeResp.compareTo("postsend")!=0){
                nReturn = -2147483646;
                throw new Exception("wrong request type.");
            }

            // Index of the created post. The checksum below covers it before the success callback
            // parses it.
            strPostIdx = jsonMain.getString("postidx");

            // CheckSum 비교
            String strCheckSum = jsonMain.getString("chksum");

            // Same reply checksum layout as the one-day send: seed, rcode, postidx, package, type.
            md5Client.beginMD5();
            md5Client.updateMD5(mstrSeed.getBytes());
            md5Client.updateMD5(String.valueOf(nReturn).getBytes());
            md5Client.updateMD5(strPostIdx.getBytes());
            md5Client.updateMD5(strAppPkgNameResp.getBytes());
            md5Client.updateMD5(strTypeResp.getBytes());
            strMd5String = md5Client.endMD5();
            if(strMd5String.compareTo(strCheckSum)!=0){
                nReturn = -2147483646;
                throw new Exception("checksum missmatch.");
            }

            if (nReturn != 0) {
                throw new Exception();
            }

        } catch (Exception e) {
            if(nReturn==0)
                nReturn = -2147483643;
            if (bLog)
                Log.w("LAPTService", "reqInstantPostSend() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            misCommuniate = false;
            if (nReturn != 0 && mCallback != null) {
                mCallback.respInstantPostSendFail(nReturn);
            } else {
                if (mCallback != null) {
                    // Reached only with nReturn 0, and the code reaches 0 only after strPostIdx
                    // was read and passed the checksum check.
                    mCallback.respInstantPostSend(Long.valueOf(strPostIdx));
                }
            }
            if (bLog)
                Log.i("LAPTService", "reqInstantPostSend() received=" + strResponse);
        }
    }

    /**
     * Must be called before any request. It also clears the busy flag, so calling it while a
     * request is running lets another request start.
     */
    public void init(Context ctx, String strURL, boolean bThread) {
        mContext = ctx;
        // Stores its own String copy of the endpoint.
        mURL = new String(strURL);
        misCommuniate = false;
        misThread = bThread;
    }

    /**
     * reqInstantOneDayPostCanSendList<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param arrStrTargetPhoneNum
     * @param callback
     */
    protected void reqInstantOneDayPostCanSendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final PostCallback callback) throws Exception {
        // Refuses to overlap with a request already running on this object. The check and the set
        // are plain field accesses with no locking.
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }
        misCommuniate = true;
        // Stored before the work starts, because the underscore method reports only through
        // mCallback.
        mCallback = callback;
        if(misThread){
            // Threaded mode: callbacks fire on this worker thread, not on the caller's, and any
            // exception that escapes is only printed.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            th.start();
        }else{
            // Direct mode: the whole exchange, network call included, runs on the caller's thread
            // before this method returns.
            _reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
        }
    }
    /**
     * reqInstantOneDayPostCanSendList<br>
     * 
     * @param arrStrTargetPhoneNum
     * @param callback
     */
    protected void reqInstantOneDayPostCanSendList(String[] arrStrTargetPhoneNum, PostCallback callback) throws Exception {
        // Takes the package name from mContext and the phone number and MAC address from
        // NetworkUtil, then delegates to the full overload.
        reqInstantOneDayPostCanSendList(
                mContext.getPackageName(),
                NetworkUtil.getPhoneNumber(mContext),
                NetworkUtil.getMacAddress(mContext),
                arrStrTargetPhoneNum,
                callback
        );
    }
    /**
     * reqInstantOneDayPostReceived<br>
     * 
     * @param idxPost
     * @param callback
     */
    protected void reqInstantOneDayPostReceived(long idxPost, PostCallback callback) throws Exception {
        // Same defaults as the other short overloads: package, phone number and MAC are all
        // derived from mContext.
        reqInstantOneDayPostReceived(
            mContext.getPackageName(),
            NetworkUtil.getPhoneNumber(mContext),
            NetworkUtil.getMacAddress(mContext),
            idxPost,
            callback
        );
    }
    /**
     * reqInstantOneDayPostReceived<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param idxPost
     * @param callback
     */
    protected void reqInstantOneDayPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception {
        // The busy check comes first, so a rejected call leaves mCallback pointing at the running
        // request's callback.
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }
        misCommuniate = true;
        mCallback = callback;
        if(misThread){
            // In threaded mode the exchange runs on a fresh Thread, and the outcome arrives only
            // through mCallback on that thread.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            th.start();
        }else{
            // Without threading, the underscore method's own exceptions are caught inside it and
            // reported through the callback, not rethrown here.
            _reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
        }
    }
    /**
     * reqInstantOneDayPostSend<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param strTargetPhoneNum
     * @param mapData
     * @param callback
     */
    protected void reqInstantOneDayPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData, final PostCallback callback) throws Exception {
        // No reserved-key check on mapData here, unlike reqInstantPostSend, so the data keys are
        // sent as given.
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }
        misCommuniate = true;
        mCallback = callback;
        // Threaded mode runs the send on a new Thread, and the post index comes back later through
        // the success callback.
        if(misThread){
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, callback);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            th.start();
        }else{
            _reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, callback);
        }
    }
    /**
     * reqInstantOneDayPostSend<br>
     * 
     * @param strTargetPhoneNum
     * @param mapData
     * @param callback
     */
    protected void reqInstantOneDayPostSend(String strTargetPhoneNum, Map<String, String> mapData, PostCallback callback) throws Exception {
        // Derives the sender's package, phone number and MAC from mContext for a one-day send.
        reqInstantOneDayPostSend(
                mContext.getPackageName(),
                NetworkUtil.getPhoneNumber(mContext),
                NetworkUtil.getMacAddress(mContext),
                strTargetPhoneNum,
                mapData,
                callback
        );
    }
    /**
     * reqInstantPostList<br>
     * 
     * @param callback
     */
    protected void reqInstantPostList(PostCallback callback) throws Exception {
        // The list request needs no arguments beyond the callback; the identity fields come from
        // mContext.
        reqInstantPostList(
            mContext.getPackageName(),
            NetworkUtil.getPhoneNumber(mContext),
            NetworkUtil.getMacAddress(mContext),
            callback
        );
    }

    /**
     * reqInstantPostList<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param callback
     */
    protected void reqInstantPostList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final PostCallback callback) throws Exception {
        // The busy flag is set before the thread starts, so a second call made right after this
        // one returns is rejected even before the worker begins.
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }
        misCommuniate = true;
        mCallback = callback;
        if(misThread){
            // Results, an array of post maps, reach mCallback on the worker thread.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            th.start();
        }else{
            _reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
        }
    }
    /**
     * reqInstantPostReceived<br>
     * 
     * @param idxPost
     * @param callback
     */
    protected void reqInstantPostReceived(long idxPost, PostCallback callback) throws Exception {
        // Short form of the received request, with the identity fields taken from mContext.
        reqInstantPostReceived(
            mContext.getPackageName(),
            NetworkUtil.getPhoneNumber(mContext),
            NetworkUtil.getMacAddress(mContext),
            idxPost,
            callback
        );
    }
    /**
     * reqInstantPostReceived<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param idxPost
     * @param callback
     */
    protected void reqInstantPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception {
        // Same guard as the other requests: one request per object until the finally block of the
        // underscore method clears the flag.
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }
        misCommuniate = true;
        mCallback = callback;
        if(misThread){
            // Threaded mode: the acknowledgement runs on a new Thread, and its outcome is reported
            // with idxPost.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            th.start();
        }else{
            _reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
        }
    }
    /**
     * reqInstantPostSend<br>
     * 
     * @param strAppPkgName
     * @param strPhoneNum
     * @param strMacAddr
     * @param strTargetPhoneNum
     * @param mapData
     * @param strDateExpire
     * @param callback
     */
    protected void reqInstantPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData, final String strDateExpire, final PostCallback callback) throws Exception {
        // The busy check comes before the key check, so a busy object reports "Object is sending"
        // even when mapData also holds a reserved key.
        if (misCommuniate) {
            throw new Exception("Object is sending");
        }

        // Keys are compared ignoring case, so "PostIdx" is rejected as well. The check happens
        // before the busy flag is set, so a rejected call leaves the object free for the next
        // request.
        if(mapData!=null){
            for(Iterator<String> is=mapData.keySet().iterator(); is.hasNext();) {
                if(is.next().compareToIgnoreCase("postidx")==0){
                    throw new Exception("mapData : postidx key is reserved. do not use this key.");
                }
            }
        }

        // The flag and callback are set only after both checks pass. The underscore method sets
        // them again, which has no further effect here.
        misCommuniate = true;
        mCallback = callback;
        // Threaded mode: a new Thread performs the send, and the expiry and data are captured
        // through the final parameters.
        if(misThread){
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strDateExpire, callback);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            th.start();
        }else{
            _reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strDateExpire, callback);
        }
    }
    /**
     * reqInstantPostSend<br>
     * 
     * @param strTargetPhoneNum
     * @param mapData
     * @param strDateExpire
     * @param callback
     */
    protected void reqInstantPostSend(String strTargetPhoneNum, Map<String, String> mapData, String strDateExpire, PostCallback callback) throws Exception {
        // Fills in the package, phone number and MAC from mContext. The expiry and data pass
        // through unchanged to the full overload, which applies its checks.
        reqInstantPostSend(
            mContext.getPackageName(),
            NetworkUtil.getPhoneNumber(mContext),
            NetworkUtil.getMacAddress(mContext),
            strTargetPhoneNum,
            mapData,
            strDateExpire,
            callback
        );
    }
}
