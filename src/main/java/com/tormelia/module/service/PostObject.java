/*
 * Sends six request types to one server URL by HTTP POST and reports each outcome to a
 * PostCallback; the type strings are opostcansendlist, opostread, opostsend, postlist, postread
 * and postsend. Each public req method checks and sets a busy flag, stores the callback, then runs
 * the matching underscore worker either on a new thread or on the caller's thread. Every worker
 * gets an app session and builds an MD5 request checksum over plain and encrypted fields plus a
 * fresh random seed. It then encrypts and URL-encodes the form fields and posts them. The JSON
 * reply is accepted only if its rcode, apppkg, type and a reply checksum rebuilt from the same
 * seed all check out. The seed and the callback are kept in fields, so one object carries one
 * request at a time, and init must run first to supply the URL and context.
 */
package com.tormelia.module.service;

import android.content.Context;
import android.util.Log;

import com.tormelia.ext.service.UserSession;
import com.tormelia.service.module.ext.callback.PostCallback;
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

/**
 * Extends HttpRequest for its post(url, params) method, which every worker calls with the finished
 * parameter map and whose returned text is parsed as the JSON reply.
 */
public class PostObject extends HttpRequest {
    /**
     * Controls the Log.w and Log.i output of every worker. The initializer says false, but the
     * constructor sets it to true, so logging stays on unless a caller clears it after
     * construction.
     */
    public boolean bLog = false;
    
    /**
     * Read only by the short req overloads, which take the package name from it and pass it to
     * NetworkUtil for the phone number and MAC address. It stays null until init has run.
     */
    private Context mContext = null;
    /**
     * Address passed to post by every worker; set only in init.
     */
    private String mURL = null;
    /**
     * Busy flag. Each public req method refuses to start while it is true and sets it before
     * running a worker. Each worker clears it in its finally block before calling back, so a
     * callback may start the next request on this object.
     */
    private boolean misCommuniate = false;
    /**
     * Seed of the current request. The worker stores it before building the request checksum and
     * hashes it again when rebuilding the reply checksum, so both checksums of one request use the
     * same value.
     */
    private String mstrSeed = "";
    /**
     * Set by each public req method to the callback it was given. Workers report success or
     * failure through this field; if it is null, no callback runs.
     */
    private PostCallback mCallback = null;
    
    /**
     * Set in init. When true, each worker runs on a new Thread, the req method returns at once,
     * and the callback fires on that thread. When false, the worker runs inline and the callback
     * fires before the req method returns.
     */
    private boolean misThread = false;
    
    /**
     * Only switches logging on; init still has to be called before any request.
     */
    public PostObject() {
        bLog = true;
    }
    
    /**
     * Must run before any request: it supplies the URL and, for the short overloads, the context.
     * strURL must be non-null because it is copied with new String. Calling init also resets the
     * busy flag to false.
     */
    public void init(Context context, String strURL, boolean isThread) {
        mContext = context;
        mURL = new String(strURL);
        misCommuniate = false;
        
        misThread = isThread;
    }
    
    /**
     * Sends the target numbers, each encrypted, inside a JSON array under type opostcansendlist.
     * On a verified reply with rcode 0, it passes the reply's data array, as strings, to
     * respInstantOneDayPostCanSendList. Failures inside the try are caught here and reported once
     * through respInstantOneDayPostCanSendListFail with a nonzero code, so the caller sees an
     * exception only if something in the finally block throws.
     */
    protected void _reqInstantOneDayPostCanSendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum,
            final PostCallback callback) throws Exception {
        // Carries the outcome to the finally block: 0 selects the success callback and any other
        // value selects the Fail callback. Each check stores its own code before throwing, and the
        // catch block keeps any code that is already nonzero.
        int nReturn = 0;
        String strReceived = "";
        // Filled only after the reply's data array is parsed. It reaches the success callback only
        // when nReturn ends as 0.
        String[] arrPost = null;
        
        try {
            // The session string is never placed in the parameters; it is used only as the last
            // input of the request checksum below.
            String strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            
            // A null or empty session stops the request with code -2147483644 before anything is
            // posted.
            if(strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw(new Exception("invalid session."));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            MD5Client md5Generator = new MD5Client();
            String strEncryptPnum = "";
            String strEncryptMac = "";
            String strEncryptAppPkgName = "";
            String strEncryptPType = "";
            String strEncryptData = "";
            String strEncryptSeed = "";
            
            // A new seed is made for every request, so two identical requests carry different
            // seeds and different checksums.
            String strSeed = UUID.randomUUID().toString();   // 레벨 4 UUID type
            
            // Stored in the field so that the reply check further down hashes exactly the seed
            // that was sent.
            mstrSeed = strSeed;
            
            String strPType = "opostcansendlist";
            
            // A null phone number leaves this as the empty string, so the checksum and id_pnum
            // then use an empty value instead of failing.
            if(strPhoneNum != null)
                strEncryptPnum = SecurityClient.encrypt(strPhoneNum);
            
            // The MAC address enters the checksum unencrypted and is encrypted only once, when it
            // is placed in id_mac.
            if(strMacAddr != null)
                strEncryptMac = strMacAddr;
            
            JSONArray jsonArray = new JSONArray();
            // A null arrStrTargetPhoneNum throws here. Because nReturn is still 0 at that point,
            // the catch turns the failure into code -2147483643. An empty array is sent as the
            // JSON text [].
            for(String strPNum: arrStrTargetPhoneNum) {
                jsonArray.put(SecurityClient.encrypt(strPNum));
            }
            
            String strJsonData = jsonArray.toString();

            // MD5 시작
            md5Generator.beginMD5();
        
            // The checksum inputs go in this order: apppkg, type, id_pnum, id_mac, seed, session.
            // The package name and type are hashed in plain text, while the phone number is hashed
            // in its once-encrypted form.
            md5Generator.updateMD5(strAppPkgName.getBytes());        // apppkg
            md5Generator.updateMD5(strPType.getBytes());                   // type
            md5Generator.updateMD5(strEncryptPnum.getBytes());          // id_pnum
            md5Generator.updateMD5(strEncryptMac.getBytes());           // id_mac
            md5Generator.updateMD5(mstrSeed.getBytes());             // seed
            md5Generator.updateMD5(strSession.getBytes());                // app session
            
            // MD5 완료
            String strCheckSum = md5Generator.endMD5();
            
            // Every field is encrypted only after the checksum has been taken, so the checksum
            // covers the values as they were before this encryption step.
            strEncryptAppPkgName = SecurityClient.encrypt(strAppPkgName);
            strEncryptPType = SecurityClient.encrypt(strPType);
            // Because strEncryptPnum was already encrypted above, id_pnum carries the phone number
            // encrypted twice. id_mac carries the MAC address encrypted once.
            String strParamPnum = SecurityClient.encrypt(strEncryptPnum);
            String strParamMac = SecurityClient.encrypt(strEncryptMac);
            // The JSON array of encrypted targets is itself encrypted here as a single string for
            // the data field.
            strEncryptData = SecurityClient.encrypt(strJsonData);
            strEncryptSeed = SecurityClient.encrypt(strSeed);
            
            try {
                // pver is always the literal 1. Each value is URL-encoded as UTF-8, a charset
                // every Java platform must support, so the catch below is not expected to run in
                // practice.
                params.put("pver", URLEncoder.encode("1", "UTF-8"));
                params.put("apppkg", URLEncoder.encode(strEncryptAppPkgName, "UTF-8"));
                params.put("type", URLEncoder.encode(strEncryptPType, "UTF-8"));
                params.put("id_pnum", URLEncoder.encode(strParamPnum, "UTF-8"));
                params.put("id_mac", URLEncoder.encode(strParamMac, "UTF-8"));
                params.put("seed", URLEncoder.encode(strEncryptSeed, "UTF-8"));
                params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
                params.put("data", URLEncoder.encode(strEncryptData, "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw(new Exception(e.toString()));
            }
            
            // POST 방식으로 요청하고, 그 결과를 받는다.
            strReceived = post(mURL, params);
            
            // 돌려받은 Data를 분석한다...
            if(strReceived.length() <= 0) {
                // An empty reply gets code -2147483646, the same code used below for a mismatched
                // package, type or checksum.
                nReturn = -2147483646;
                throw(new Exception("return data is empty."));
            }
            
            // 돌려받은 json data를 parsing한다.
            JSONObject jsonRootObject = new JSONObject(strReceived);

            // rcode is read as a long and narrowed to int. A negative value is passed unchanged to
            // the Fail callback; for example, rcode -5 leads to
            // respInstantOneDayPostCanSendListFail(-5).
            nReturn = (int) jsonRootObject.getLong("rcode");
            if(nReturn < 0)
                throw(new Exception("return code is fail."));
            
            // getString throws if apppkg is missing. If rcode was 0, nReturn is still 0 at that
            // point, so the catch reports -2147483643.
            String strTrApppkg = jsonRootObject.getString("apppkg");
            // The reply must echo the plain package name exactly; compareTo is case-sensitive, so
            // any difference counts as a mismatch.
            if(strTrApppkg.compareTo(strAppPkgName) != 0) {    // 결과값을 리턴한 패키지가 다른 패키지다..
                nReturn = -2147483646;
                throw(new Exception("wrong app package."));
            }
            
            // The reply type must equal the plain type string that was sent, here
            // opostcansendlist.
            String strTrapptype = jsonRootObject.getString("type");
            if(strTrapptype.compareTo(strPType) != 0) {
                nReturn = -2147483646;
                throw(new Exception("wrong request type."));
            }
            

            // Copies the data array into arrPost as strings. An empty array gives a zero-length
            // array, not null.
            JSONArray jsonArrPost = jsonRootObject.getJSONArray("data");
            arrPost = new String[jsonArrPost.length()];
            for(int i=0;i<jsonArrPost.length();i++) {
            	String strPost = jsonArrPost.getString(i);
            	arrPost[i] = strPost;
            }
            
            
            // A missing chksum field throws here. That happens after arrPost is filled, but the
            // Fail callback still runs, so arrPost is not delivered.
            String strTrCheckSum = jsonRootObject.getString("chksum");
            
            // The reply checksum is rebuilt from the seed, the rcode as decimal text, the data
            // array length, apppkg and type, in that order. For example, with seed S, rcode 0 and
            // three entries, the MD5 is taken over S, "0", "3", the package name and
            // "opostcansendlist", so only the number of entries is covered, not their content.
            md5Generator.beginMD5();
            md5Generator.updateMD5(mstrSeed.getBytes());
            md5Generator.updateMD5(String.valueOf(nReturn).getBytes());
            md5Generator.updateMD5(String.valueOf(jsonArrPost.length()).getBytes());
            md5Generator.updateMD5(strTrApppkg.getBytes());
            md5Generator.updateMD5(strTrapptype.getBytes());
            strCheckSum = md5Generator.endMD5();

            // A mismatch gets code -2147483646 and discards the parsed array.
            if(strCheckSum.compareTo(strTrCheckSum) != 0) {
                nReturn = -2147483646;
                throw(new Exception("checksum missmatch."));
            }
            
            // A positive rcode passes every check above but still fails here, because nReturn
            // keeps it. For example, rcode 2 leads to the Fail callback receiving 2.
            if(nReturn != 0)
                throw(new Exception());
        } catch (Exception e) {
            // An exception that left nReturn at 0, such as a JSON parse error, a missing field or
            // a null argument, is given -2147483643 so that the finally block still reports a
            // failure.
            if(nReturn == 0)
                nReturn = -2147483643;

            if(bLog) Log.w("LAPTService", "reqInstantOneDayPostCanSendList() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            // The flag is cleared before the callback runs so that the callback can start another
            // request on this object.
            misCommuniate = false;
            
            // At most one of the two callbacks runs, and neither runs when mCallback is null.
            if(nReturn != 0 && mCallback != null)
                mCallback.respInstantOneDayPostCanSendListFail(nReturn);
            else if(mCallback != null) {
                mCallback.respInstantOneDayPostCanSendList(arrPost);
            }

            // Logs the raw reply text, which is still the empty string if the failure happened
            // before anything was received.
            if(bLog) Log.i("LAPTService", "reqInstantOneDayPostCanSendList() received=" + strReceived);
        }
    }
    
    /**
     * Posts the index idxPost under type opostread, encrypted in a postidx field. It reports
     * idxPost back through respInstantOneDayPostReceived or respInstantOneDayPostReceivedFail. The
     * reply is only checked, not otherwise read.
     */
    protected void _reqInstantOneDayPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception {
        // Same outcome rules as in the other workers: 0 means success, and any stored nonzero code
        // goes to the Fail callback.
        int nReturn = 0;
        String strReceived = "";
        
        try {
            // An empty or null session gives -2147483644 before any request is built.
            String strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            
            if(strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw(new Exception("invalid session."));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            MD5Client md5Generator = new MD5Client();
            String strEncryptPnum = "";
            String strEncryptMac = "";
            String strEncryptAppPkgName = "";
            String strEncryptPType = "";
            String strEncryptSeed = "";
            
            String strSeed = UUID.randomUUID().toString();   // 레벨 4 UUID type
            // The index as decimal text; for example, 42 becomes "42" before encryption. It is
            // sent, but it is not part of either checksum.
            String strIdx = String.valueOf(idxPost);
            mstrSeed = strSeed;
            
            String strPType = "opostread";
            
            // A null phone number leaves the empty string in the checksum and in id_pnum.
            if(strPhoneNum != null)
                strEncryptPnum = SecurityClient.encrypt(strPhoneNum);
            
            if(strMacAddr != null)
                strEncryptMac = strMacAddr;
            
            // MD5 시작
            md5Generator.beginMD5();
        
            // Same input order as every request checksum in this class. The post index is not
            // among the inputs.
            md5Generator.updateMD5(strAppPkgName.getBytes());        // apppkg
            md5Generator.updateMD5(strPType.getBytes());                   // type
            md5Generator.updateMD5(strEncryptPnum.getBytes());          // id_pnum
            md5Generator.updateMD5(strEncryptMac.getBytes());           // id_mac
            md5Generator.updateMD5(mstrSeed.getBytes());             // seed
            md5Generator.updateMD5(strSession.getBytes());                // app session
            
            // MD5 완료
            String strCheckSum = md5Generator.endMD5();
            
            strEncryptAppPkgName = SecurityClient.encrypt(strAppPkgName);
            strEncryptPType = SecurityClient.encrypt(strPType);
            // As in the other workers, the phone number is encrypted a second time here, while the
            // MAC address is encrypted once.
            String strParamPnum = SecurityClient.encrypt(strEncryptPnum);
            String strParamMac = SecurityClient.encrypt(strEncryptMac);
            strEncryptSeed = SecurityClient.encrypt(strSeed);
            
            String strEncryptIdx = SecurityClient.encrypt(strIdx);
            
            try {
                params.put("pver", URLEncoder.encode("1", "UTF-8"));
                params.put("apppkg", URLEncoder.encode(strEncryptAppPkgName, "UTF-8"));
                params.put("type", URLEncoder.encode(strEncryptPType, "UTF-8"));
                params.put("id_pnum", URLEncoder.encode(strParamPnum, "UTF-8"));
                params.put("id_mac", URLEncoder.encode(strParamMac, "UTF-8"));
                params.put("seed", URLEncoder.encode(strEncryptSeed, "UTF-8"));
                params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
                // This request sends postidx where the list and send requests send data.
                params.put("postidx", URLEncoder.encode(strEncryptIdx, "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw(new Exception(e.toString()));
            }
            
            // POST 방식으로 요청하고, 그 결과를 받는다.
            strReceived = post(mURL, params);
            
            // 돌려받은 Data를 분석한다...
            if(strReceived.length() <= 0) {
                // An empty reply gives -2147483646.
                nReturn = -2147483646;
                throw(new Exception("return data is empty."));
            }

            JSONObject jsonRootObject = new JSONObject(strReceived);

            // A negative rcode goes to the Fail callback unchanged, together with idxPost.
            nReturn = (int) jsonRootObject.getLong("rcode");
            if(nReturn < 0)
                throw(new Exception("return code is fail."));
            
            String strTrApppkg = jsonRootObject.getString("apppkg");
            // The reply must name the same package that made the request.
            if(strTrApppkg.compareTo(strAppPkgName) != 0) {    // 결과값을 리턴한 패키지가 다른 패키지다..
                nReturn = -2147483646;
                throw(new Exception("wrong app package."));
            }
            
            String strTrapptype = jsonRootObject.getString("type");
            if(strTrapptype.compareTo(strPType) != 0) {
                nReturn = -2147483646;
                throw(new Exception("wrong request type."));
            }
            
            // A missing chksum throws, and since nReturn still holds the rcode, an rcode of 0
            // becomes -2147483643 in the catch.
            String strTrCheckSum = jsonRootObject.getString("chksum");
            
            // This reply checksum has no count or index: it covers only the seed, the rcode text,
            // apppkg and type.
            md5Generator.beginMD5();
            md5Generator.updateMD5(mstrSeed.getBytes());
            md5Generator.updateMD5(String.valueOf(nReturn).getBytes());
            md5Generator.updateMD5(strTrApppkg.getBytes());
            md5Generator.updateMD5(strTrapptype.getBytes());
            strCheckSum = md5Generator.endMD5();

            if(strCheckSum.compareTo(strTrCheckSum) != 0) {
                nReturn = -2147483646;
                throw(new Exception("checksum missmatch."));
            }
            
            // A positive rcode that passed the checks is still reported through the Fail callback.
            if(nReturn != 0)
                throw(new Exception());
        } catch (Exception e) {
            // Exceptions that did not set a code, including JSON parse errors, become -2147483643.
            if(nReturn == 0)
                nReturn = -2147483643;

            if(bLog) Log.w("LAPTService", "reqInstantOneDayPostReceived() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            // Cleared before calling back so the callback may reuse this object.
            misCommuniate = false;
            
            // Both callbacks receive idxPost, so the listener can tell which post the outcome
            // belongs to.
            if(nReturn != 0 && mCallback != null)
                mCallback.respInstantOneDayPostReceivedFail(idxPost, nReturn);
            else if(mCallback != null) {
                mCallback.respInstantOneDayPostReceived(idxPost);
            }

            // Logs the reply text even on failure.
            if(bLog)
                Log.i("LAPTService", "reqInstantOneDayPostReceived() received=" + strReceived);
        }
    }
    
    /**
     * Sends mapData as a JSON object to strTargetPhoneNum under type opostsend. When the reply is
     * verified, it parses the returned postidx and passes it as a Long to
     * respInstantOneDayPostSend; otherwise respInstantOneDayPostSendFail receives the code.
     */
    protected void _reqInstantOneDayPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData,
            final PostCallback callback) throws Exception {
        int nReturn = 0;
        String strReceived = "";
        // Stays null until the reply's postidx has been read; the success branch runs only after
        // it is set.
        String strPostIdx = null;
        
        try {
            String strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            
            if(strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw(new Exception("invalid session."));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            MD5Client md5Generator = new MD5Client();
            String strEncryptPnum = "";
            String strEncryptMac = "";
            String strEncryptAppPkgName = "";
            String strEncryptPType = "";
            String strEncryptData = "";
            String strEncryptTarget = "";
            String strEncryptSeed = "";
            
            // Remains empty when mapData is null, so an empty string is then encrypted and sent as
            // data.
            String strData = "";
            String strSeed = UUID.randomUUID().toString();   // 레벨 4 UUID type
            String strPType = "opostsend";
            
            mstrSeed = strSeed;
            
            if(strPhoneNum != null)
                strEncryptPnum = SecurityClient.encrypt(strPhoneNum);
            
            if(strMacAddr != null)
                strEncryptMac = strMacAddr;
            
            // Each map entry becomes one JSON property, and the text is URL-encoded before
            // encryption. For example, the map {msg=hi} becomes {"msg":"hi"} and then
            // %7B%22msg%22%3A%22hi%22%7D.
            if(mapData != null) {
                JSONObject json = new JSONObject();
                
                try {
                    for(HashMap.Entry<String, String> e: mapData.entrySet())
                        json.put(e.getKey(), e.getValue());
                    
                    strData = json.toString();
                    strData = URLEncoder.encode(strData, "UTF-8");
                } catch(Exception e) {
                    e.printStackTrace();
                    // Failures while building or encoding the JSON use code -2147483643, so the
                    // catch below keeps that code.
                    nReturn = -2147483643;
                    throw(new Exception(e));
                }
            }
            
            // MD5 시작
            md5Generator.beginMD5();
        
            // Neither the target number nor the data is part of the request checksum; only the six
            // shared fields are.
            md5Generator.updateMD5(strAppPkgName.getBytes());        // apppkg
            md5Generator.updateMD5(strPType.getBytes());                   // type
            md5Generator.updateMD5(strEncryptPnum.getBytes());          // id_pnum
            md5Generator.updateMD5(strEncryptMac.getBytes());           // id_mac
            md5Generator.updateMD5(mstrSeed.getBytes());             // seed
            md5Generator.updateMD5(strSession.getBytes());                // app session
            
            // MD5 완료
            String strCheckSum = md5Generator.endMD5();
            strEncryptAppPkgName = SecurityClient.encrypt(strAppPkgName);
            strEncryptPType = SecurityClient.encrypt(strPType);
            String strParamPnum = SecurityClient.encrypt(strEncryptPnum);
            String strParamMac = SecurityClient.encrypt(strEncryptMac);
            // The target number is encrypted once, after the checksum.
            strEncryptTarget = SecurityClient.encrypt(strTargetPhoneNum);
            // Encrypts the already URL-encoded JSON text. It is URL-encoded again when placed in
            // the data parameter.
            strEncryptData = SecurityClient.encrypt(strData);
            strEncryptSeed = SecurityClient.encrypt(strSeed);
            
            try {
                params.put("pver", URLEncoder.encode("1", "UTF-8"));
                params.put("apppkg", URLEncoder.encode(strEncryptAppPkgName, "UTF-8"));
                params.put("type", URLEncoder.encode(strEncryptPType, "UTF-8"));
                params.put("id_pnum", URLEncoder.encode(strParamPnum, "UTF-8"));
                params.put("id_mac", URLEncoder.encode(strParamMac, "UTF-8"));
                params.put("seed", URLEncoder.encode(strEncryptSeed, "UTF-8"));
                params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
                params.put("targetpnum", URLEncoder.encode(strEncryptTarget, "UTF-8"));
                // After this step, data has gone through URL encoding, encryption and a second URL
                // encoding.
                params.put("data", URLEncoder.encode(strEncryptData, "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw(new Exception(e.toString()));
            }
            
            // POST 방식으로 요청하고, 그 결과를 받는다.
            strReceived = post(mURL, params);
            
            // 돌려받은 Data를 분석한다...
            if(strReceived.length() <= 0) {
                nReturn = -2147483646;
                throw(new Exception("return data is empty."));
            }

            JSONObject jsonRootObject = new JSONObject(strReceived);
            
            // A negative rcode is reported through respInstantOneDayPostSendFail as it is.
            nReturn = (int) jsonRootObject.getLong("rcode");
            if(nReturn < 0)
                throw(new Exception("return code is fail."));
            
            String strTrApppkg = jsonRootObject.getString("apppkg");
            if(strTrApppkg.compareTo(strAppPkgName) != 0) {    // 결과값을 리턴한 패키지가 다른 패키지다..
                nReturn = -2147483646;
                throw(new Exception("wrong app package."));
            }
            
            // The reply type must be opostsend.
            String strTrapptype = jsonRootObject.getString("type");
            if(strTrapptype.compareTo(strPType) != 0) {
                nReturn = -2147483646;
                throw(new Exception("wrong request type."));
            }
            
            // postidx must be present in the reply. It is kept as text for the checksum and
            // converted to a number only in the finally block.
            strPostIdx = jsonRootObject.getString("postidx");
            String strTrCheckSum = jsonRootObject.getString("chksum");
            
            // The reply checksum covers the seed, the rcode text, postidx, apppkg and type. For
            // example, with seed S, rcode 0 and postidx "981", the MD5 is taken over S, "0",
            // "981", the package name and "opostsend".
            md5Generator.beginMD5();
            md5Generator.updateMD5(mstrSeed.getBytes());
            md5Generator.updateMD5(String.valueOf(nReturn).getBytes());
            md5Generator.updateMD5(strPostIdx.getBytes());
            md5Generator.updateMD5(strTrApppkg.getBytes());
            md5Generator.updateMD5(strTrapptype.getBytes());
            strCheckSum = md5Generator.endMD5();

            if(strCheckSum.compareTo(strTrCheckSum) != 0) {
                nReturn = -2147483646;
                throw(new Exception("checksum missmatch."));
            }
            
            // A positive rcode ends up in the Fail callback.
            if(nReturn != 0)
                throw(new Exception());
        } catch (Exception e) {
            // Errors that left the code at 0 are reported as -2147483643.
            if(nReturn == 0)
                nReturn = -2147483643;

            if(bLog) Log.w("LAPTService", "reqInstantOneDayPostSend() failed. " + e.toString());
            e.printStackTrace();
        } finally {
            // The busy flag is released before any callback runs.
            misCommuniate = false;
            
            if(nReturn != 0 && mCallback != null)
                mCallback.respInstantOneDayPostSendFail(nReturn);
            else if(mCallback != null) {
                // nReturn 0 here means strPostIdx was read. Long.valueOf parses it as a decimal
                // number, so "981" is delivered as 981L; text that is not a decimal number makes
                // it throw out of this finally block.
                mCallback.respInstantOneDayPostSend(Long.valueOf(strPostIdx));
            }

            if(bLog) Log.i("LAPTService", "reqInstantOneDayPostSend() received=" + strReceived);
        }
    }
    
    /**
     * Requests type postlist with no extra fields. It turns the reply's data object into one
     * HashMap per post, each holding that post's fields plus its key under "postidx", and delivers
     * the array through respInstantPostList or respInstantPostListFail.
     */
    protected void _reqInstantPostList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final PostCallback callback) throws Exception {
        int nReturn = 0;
        String strReceived = "";
        // One map per post, sized from the data object; it stays null unless parsing completes.
        HashMap<String, String>[] mapPosts = null;
        
        try {
            String strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            
            if(strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw(new Exception("invalid session."));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            MD5Client md5Generator = new MD5Client();
            String strEncryptPnum = "";
            String strEncryptMac = "";
            String strEncryptAppPkgName = "";
            String strEncryptPType = "";
            String strEncryptSeed = "";
            
            String strSeed = UUID.randomUUID().toString();   // 레벨 4 UUID type
            // The seed field is overwritten here, and the reply check below reads it back.
            mstrSeed = strSeed;
            
            // Only the six shared fields plus pver are sent for this type.
            String strPType = "postlist";
            
            if(strPhoneNum != null)
                strEncryptPnum = SecurityClient.encrypt(strPhoneNum);
            
            if(strMacAddr != null)
                strEncryptMac = strMacAddr;
            
            // MD5 시작
            md5Generator.beginMD5();
        
            md5Generator.updateMD5(strAppPkgName.getBytes());        // apppkg
            md5Generator.updateMD5(strPType.getBytes());                   // type
            md5Generator.updateMD5(strEncryptPnum.getBytes());          // id_pnum
            md5Generator.updateMD5(strEncryptMac.getBytes());           // id_mac
            md5Generator.updateMD5(mstrSeed.getBytes());             // seed
            md5Generator.updateMD5(strSession.getBytes());                // app session
            
            // MD5 완료
            String strCheckSum = md5Generator.endMD5();
            
            strEncryptAppPkgName = SecurityClient.encrypt(strAppPkgName);
            strEncryptPType = SecurityClient.encrypt(strPType);
            // The phone number is encrypted a second time for id_pnum, as in the other workers.
            String strParamPnum = SecurityClient.encrypt(strEncryptPnum);
            String strParamMac = SecurityClient.encrypt(strEncryptMac);
            strEncryptSeed = SecurityClient.encrypt(strSeed);
            
            try {
                params.put("pver", URLEncoder.encode("1", "UTF-8"));
                params.put("apppkg", URLEncoder.encode(strEncryptAppPkgName, "UTF-8"));
                params.put("type", URLEncoder.encode(strEncryptPType, "UTF-8"));
                params.put("id_pnum", URLEncoder.encode(strParamPnum, "UTF-8"));
                params.put("id_mac", URLEncoder.encode(strParamMac, "UTF-8"));
                params.put("seed", URLEncoder.encode(strEncryptSeed, "UTF-8"));
                params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw(new Exception(e.toString()));
            }
            
            // POST 방식으로 요청하고, 그 결과를 받는다.
            strReceived = post(mURL, params);
            
            // 돌려받은 Data를 분석한다...
            if(strReceived.length() <= 0) {
                nReturn = -2147483646;
                throw(new Exception("return data is empty."));
            }

            // A reply that is not a JSON object throws here, and the catch turns it into
            // -2147483643 because no code has been set yet.
            JSONObject jsonRootObject = new JSONObject(strReceived);

            // A negative rcode is passed on to respInstantPostListFail unchanged.
            nReturn = (int) jsonRootObject.getLong("rcode");
            if(nReturn < 0)
                throw(new Exception("return code is fail."));
            
            String strTrApppkg = jsonRootObject.getString("apppkg");
            if(strTrApppkg.compareTo(strAppPkgName) != 0) {    // 결과값을 리턴한 패키지가 다른 패키지다..
                nReturn = -2147483646;
                throw(new Exception("wrong app package."));
            }
            
            String strTrapptype = jsonRootObject.getString("type");
            if(strTrapptype.compareTo(strPType) != 0) {
                nReturn = -2147483646;
                throw(new Exception("wrong request type."));
            }
            
            // data must be a JSON object whose keys are post indexes and whose values are JSON
            // text holding each post's fields.
            final JSONObject jsonMapData = jsonRootObject.getJSONObject("data");
            // The array is created with the raw HashMap type because Java cannot create generic
            // arrays. Its length equals the number of keys, and nCount fills it in the order the
            // keys are iterated.
            mapPosts = new HashMap[jsonMapData.length()];
            
            Iterator<String> keyData = jsonMapData.keys();
            
            int nCount = 0;
            while(keyData.hasNext()) {
                String idx = keyData.next();
                mapPosts[nCount] = new HashMap<String, String>();
                // Each value is read as a string and then parsed as its own JSON object.
                String strMapData = jsonMapData.getString(idx);
                
                // An empty value leaves the post's map holding only postidx. For example, data
                // {"12":"{\"title\":\"hi\"}","15":""} gives [{title=hi, postidx=12},
                // {postidx=15}].
                if(strMapData != null && strMapData.length() > 0) {
                    JSONObject jsonPostData = new JSONObject(strMapData);
                    Iterator<String> iteKeys = jsonPostData.keys();
                    
                    while(iteKeys.hasNext()) {
                        String strKey = iteKeys.next();
                        // Field values are read with getString and stored as strings in the map.
                        String strData = jsonPostData.getString(strKey);
                        
                        mapPosts[nCount].put(strKey, strData);
                    }
                }
                
                // Put last, so it overwrites any postidx field carried inside the post itself.
                // reqInstantPostSend refuses mapData that contains this key.
                mapPosts[nCount].put("postidx", idx);
                nCount++;
            }
            
            // A missing chksum throws after all the maps are built, and the Fail callback then
            // runs instead of delivering them.
            String strTrCheckSum = jsonRootObject.getString("chksum");
            
            md5Generator.beginMD5();
            md5Generator.updateMD5(mstrSeed.getBytes());
            md5Generator.updateMD5(String.valueOf(nReturn).getBytes());
            // The checksum covers the number of posts, not their contents; for example, two posts
            // contribute the text "2".
            md5Generator.updateMD5(String.valueOf(mapPosts.length).getBytes());
            md5Generator.updateMD5(strTrApppkg.getBytes());
            md5Generator.updateMD5(strTrapptype.getBytes());
            strCheckSum = md5Generator.endMD5();

            if(strCheckSum.compareTo(strTrCheckSum) != 0) {
                nReturn = -2147483646;
                throw(new Exception("checksum missmatch."));
            }
            
            // A positive rcode still leads to the Fail callback.
            if(nReturn != 0)
                throw(new Exception());
        } catch (Exception e) {
            // Parse errors inside a post's JSON text also end up with -2147483643.
            if(nReturn == 0)
                nReturn = -2147483643;

            if(bLog) Log.w("LAPTService", "reqInstantPostList() failed. " + e.toString());
            
            e.printStackTrace();
        } finally {
            // The flag is cleared before delivering the array so that the callback may issue
            // another request.
            misCommuniate = false;
            
            // The array goes to the success callback only when every check passed.
            if(nReturn != 0 && mCallback != null)
                mCallback.respInstantPostListFail(nReturn);
            else if(mCallback != null) {
                mCallback.respInstantPostList(mapPosts);
            }

            if(bLog) Log.i("LAPTService", "reqInstantPostList() received=" + strReceived);
        }
    }
    
    /**
     * Same flow as _reqInstantOneDayPostReceived, but with type postread; idxPost is reported back
     * through respInstantPostReceived or respInstantPostReceivedFail.
     */
    protected void _reqInstantPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception {
        int nReturn = 0;
        String strReceived = "";
        
        try {
            // A null or empty session stops the request with -2147483644.
            String strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            
            if(strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw(new Exception("invalid session."));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            MD5Client md5Generator = new MD5Client();
            String strEncryptPnum = "";
            String strEncryptMac = "";
            String strEncryptAppPkgName = "";
            String strEncryptPType = "";
            String strEncryptSeed = "";
            
            String strSeed = UUID.randomUUID().toString();   // 레벨 4 UUID type
            // The index is sent as encrypted decimal text and is left out of both checksums.
            String strIdx = String.valueOf(idxPost);
            mstrSeed = strSeed;
            
            String strPType = "postread";
            
            if(strPhoneNum != null)
                strEncryptPnum = SecurityClient.encrypt(strPhoneNum);
            
            if(strMacAddr != null)
                strEncryptMac = strMacAddr;
            
            // MD5 시작
            md5Generator.beginMD5();
        
            // The request checksum uses the same input order as in every other worker.
            md5Generator.updateMD5(strAppPkgName.getBytes());        // apppkg
            md5Generator.updateMD5(strPType.getBytes());                   // type
            md5Generator.updateMD5(strEncryptPnum.getBytes());          // id_pnum
            md5Generator.updateMD5(strEncryptMac.getBytes());           // id_mac
            md5Generator.updateMD5(mstrSeed.getBytes());             // seed
            md5Generator.updateMD5(strSession.getBytes());                // app session
            
            // MD5 완료
            String strCheckSum = md5Generator.endMD5();
            
            strEncryptAppPkgName = SecurityClient.encrypt(strAppPkgName);
            strEncryptPType = SecurityClient.encrypt(strPType);
            String strParamPnum = SecurityClient.encrypt(strEncryptPnum);
            String strParamMac = SecurityClient.encrypt(strEncryptMac);
            strEncryptSeed = SecurityClient.encrypt(strSeed);
            
            // The index is encrypted after the checksum, like the other fields.
            String strEncryptIdx = SecurityClient.encrypt(strIdx);
            
            try {
                params.put("pver", URLEncoder.encode("1", "UTF-8"));
                params.put("apppkg", URLEncoder.encode(strEncryptAppPkgName, "UTF-8"));
                params.put("type", URLEncoder.encode(strEncryptPType, "UTF-8"));
                params.put("id_pnum", URLEncoder.encode(strParamPnum, "UTF-8"));
                params.put("id_mac", URLEncoder.encode(strParamMac, "UTF-8"));
                params.put("seed", URLEncoder.encode(strEncryptSeed, "UTF-8"));
                params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
                // postidx is the only field this request sends beyond the shared ones.
                params.put("postidx", URLEncoder.encode(strEncryptIdx, "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw(new Exception(e.toString()));
            }
            
            // POST 방식으로 요청하고, 그 결과를 받는다.
            strReceived = post(mURL, params);
            
            // 돌려받은 Data를 분석한다...
            if(strReceived.length() <= 0) {
                nReturn = -2147483646;
                throw(new Exception("return data is empty."));
            }

            JSONObject jsonRootObject = new JSONObject(strReceived);
            
            // A negative rcode is reported with idxPost through respInstantPostReceivedFail.
            nReturn = (int) jsonRootObject.getLong("rcode");
            if(nReturn < 0)
                throw(new Exception("return code is fail."));
            
            String strTrApppkg = jsonRootObject.getString("apppkg");
            if(strTrApppkg.compareTo(strAppPkgName) != 0) {    // 결과값을 리턴한 패키지가 다른 패키지다..
                nReturn = -2147483646;
                throw(new Exception("wrong app package."));
            }
            
            // The reply type must be postread.
            String strTrapptype = jsonRootObject.getString("type");
            if(strTrapptype.compareTo(strPType) != 0) {
                nReturn = -2147483646;
                throw(new Exception("wrong request type."));
            }
            
            String strTrCheckSum = jsonRootObject.getString("chksum");
            
            // The reply checksum covers the seed, the rcode text, apppkg and type, with no count
            // or index.
            md5Generator.beginMD5();
            md5Generator.updateMD5(mstrSeed.getBytes());
            md5Generator.updateMD5(String.valueOf(nReturn).getBytes());
            md5Generator.updateMD5(strTrApppkg.getBytes());
            md5Generator.updateMD5(strTrapptype.getBytes());
            strCheckSum = md5Generator.endMD5();

            if(strCheckSum.compareTo(strTrCheckSum) != 0) {
                nReturn = -2147483646;
                throw(new Exception("checksum missmatch."));
            }
            
            // A positive rcode that passed every check is still treated as a failure.
            if(nReturn != 0)
                throw(new Exception());
        } catch (Exception e) {
            // Exceptions that carried no code, such as parse errors or missing fields, become
            // -2147483643.
            if(nReturn == 0)
                nReturn = -2147483643;

            if(bLog) Log.w("LAPTService", "reqInstantPostReceived() failed. " + e.toString());
            
            e.printStackTrace();
        } finally {
            // The busy flag is cleared before the callback so the object can be reused from inside
            // it.
            misCommuniate = false;
            
            // Either callback receives idxPost so the listener can match the outcome to the post.
            if(nReturn != 0 && mCallback != null)
                mCallback.respInstantPostReceivedFail(idxPost, nReturn);
            else if(mCallback != null) {
                mCallback.respInstantPostReceived(idxPost);
            }

            if(bLog) Log.i("LAPTService", "reqInstantPostReceived() received=" + strReceived);
        }
    }
    
    /**
     * Same flow as _reqInstantOneDayPostSend, but with type postsend and an extra dateexpire
     * field. The returned postidx reaches respInstantPostSend as a Long.
     */
    protected void _reqInstantPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData,
            final String strDateExpire, final PostCallback callback) throws Exception {
        int nReturn = 0;
        String strReceived = "";
        // Stays null until the verified reply supplies postidx.
        String strPostIdx = null;
        
        try {
            String strSession = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
            
            if(strSession == null || strSession.length() <= 0) {
                nReturn = -2147483644;
                throw(new Exception("invalid session."));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            MD5Client md5Generator = new MD5Client();
            String strEncryptPnum = "";
            String strEncryptMac = "";
            String strEncryptAppPkgName = "";
            String strEncryptPType = "";
            String strEncryptData = "";
            String strEncryptTarget = "";
            String strEncryptDateExpire = "";
            String strEncryptSeed = "";
            
            String strData = "";
            // A local copy, so the null or empty case can be replaced with a placeholder without
            // changing the parameter.
            String strDateExpireStr = strDateExpire;
            String strSeed = UUID.randomUUID().toString();   // 레벨 4 UUID type
            String strPType = "postsend";
            
            mstrSeed = strSeed;
            
            if(strPhoneNum != null)
                strEncryptPnum = SecurityClient.encrypt(strPhoneNum);
            
            if(strMacAddr != null)
                strEncryptMac = strMacAddr;
            
            // Each map entry becomes one JSON property, and the JSON text is URL-encoded before
            // encryption, as in the one-day send. A null map sends an empty string as data.
            if(mapData != null) {
                JSONObject json = new JSONObject();
                
                try {
                    for(HashMap.Entry<String, String> e: mapData.entrySet())
                        json.put(e.getKey(), e.getValue());
                    
                    strData = json.toString();
                    strData = URLEncoder.encode(strData, "UTF-8");
                } catch(Exception e) {
                    e.printStackTrace();
                    // JSON or encoding failures use code -2147483643.
                    nReturn = -2147483643;
                    throw(new Exception(e));
                }
            }
            
            // A null or empty expiry is sent as the four-letter text "null", so a dateexpire value
            // is always encrypted and posted.
            if(strDateExpire == null || strDateExpire.length() <= 0)
                strDateExpireStr = "null";
            
            // MD5 시작
            md5Generator.beginMD5();
            
            // The expiry, target and data are all left out of the request checksum.
            md5Generator.updateMD5(strAppPkgName.getBytes());        // apppkg
            md5Generator.updateMD5(strPType.getBytes());                   // type
            md5Generator.updateMD5(strEncryptPnum.getBytes());          // id_pnum
            md5Generator.updateMD5(strEncryptMac.getBytes());           // id_mac
            md5Generator.updateMD5(mstrSeed.getBytes());             // seed
            md5Generator.updateMD5(strSession.getBytes());                // app session
            
            // MD5 완료
            String strCheckSum = md5Generator.endMD5();
            strEncryptAppPkgName = SecurityClient.encrypt(strAppPkgName);
            strEncryptPType = SecurityClient.encrypt(strPType);
            String strParamPnum = SecurityClient.encrypt(strEncryptPnum);
            String strParamMac = SecurityClient.encrypt(strEncryptMac);
            strEncryptTarget = SecurityClient.encrypt(strTargetPhoneNum);
            strEncryptData = SecurityClient.encrypt(strData);
            // The expiry is encrypted once, after the checksum.
            strEncryptDateExpire = SecurityClient.encrypt(strDateExpireStr);
            strEncryptSeed = SecurityClient.encrypt(strSeed);
            
            
            try {
                params.put("pver", URLEncoder.encode("1", "UTF-8"));
                params.put("apppkg", URLEncoder.encode(strEncryptAppPkgName, "UTF-8"));
                params.put("type", URLEncoder.encode(strEncryptPType, "UTF-8"));
                params.put("id_pnum", URLEncoder.encode(strParamPnum, "UTF-8"));
                params.put("id_mac", URLEncoder.encode(strParamMac, "UTF-8"));
                params.put("seed", URLEncoder.encode(strEncryptSeed, "UTF-8"));
                params.put("chksum", URLEncoder.encode(strCheckSum, "UTF-8"));
                params.put("targetpnum", URLEncoder.encode(strEncryptTarget, "UTF-8"));
                params.put("data", URLEncoder.encode(strEncryptData, "UTF-8"));
                // dateexpire is the only field this request sends that the one-day send does not.
                params.put("dateexpire", URLEncoder.encode(strEncryptDateExpire, "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                nReturn = -2147483643;
                throw(new Exception(e.toString()));
            }
            
            // POST 방식으로 요청하고, 그 결과를 받는다.
            strReceived = post(mURL, params);
            
            // 돌려받은 Data를 분석한다...
            if(strReceived.length() <= 0) {
                nReturn = -2147483646;
                throw(new Exception("return data is empty."));
            }

            JSONObject jsonRootObject = new JSONObject(strReceived);
            
            // A negative rcode is passed unchanged to respInstantPostSendFail.
            nReturn = (int) jsonRootObject.getLong("rcode");
            if(nReturn < 0)
                throw(new Exception("return code is fail."));
            
            String strTrApppkg = jsonRootObject.getString("apppkg");
            if(strTrApppkg.compareTo(strAppPkgName) != 0) {    // 결과값을 리턴한 패키지가 다른 패키지다..
                nReturn = -2147483646;
                throw(new Exception("wrong app package."));
            }
            
            String strTrapptype = jsonRootObject.getString("type");
            if(strTrapptype.compareTo(strPType) != 0) {
                nReturn = -2147483646;
                throw(new Exception("wrong request type."));
            }
            
            // postidx must be present in the reply. It is hashed as text and converted to a Long
            // only in the finally block.
            strPostIdx = jsonRootObject.getString("postidx");
            String strTrCheckSum = jsonRootObject.getString("chksum");
            
            // The reply checksum covers the seed, the rcode text, postidx, apppkg and type, the
            // same layout as the one-day send.
            md5Generator.beginMD5();
            md5Generator.updateMD5(mstrSeed.getBytes());
            md5Generator.updateMD5(String.valueOf(nReturn).getBytes());
            md5Generator.updateMD5(strPostIdx.getBytes());
            md5Generator.updateMD5(strTrApppkg.getBytes());
            md5Generator.updateMD5(strTrapptype.getBytes());
            strCheckSum = md5Generator.endMD5();

            if(strCheckSum.compareTo(strTrCheckSum) != 0) {
                nReturn = -2147483646;
                throw(new Exception("checksum missmatch."));
            }
            
            // A positive rcode is still reported through the Fail callback.
            if(nReturn != 0)
                throw(new Exception());
        } catch (Exception e) {
            // Failures that did not set a code are reported as -2147483643.
            if(nReturn == 0)
                nReturn = -2147483643;

            if(bLog) Log.w("LAPTService", "reqInstantPostSend() failed. " + e.toString());
            
            e.printStackTrace();
        } finally {
            // The busy flag is released before the callback runs.
            misCommuniate = false;
            
            if(nReturn != 0 && mCallback != null)
                mCallback.respInstantPostSendFail(nReturn);
            else if(mCallback != null) {
                // postidx text such as "981" is delivered as 981L; text that is not a decimal
                // number makes Long.valueOf throw out of this finally block.
                mCallback.respInstantPostSend(Long.valueOf(strPostIdx));
            }

            if(bLog) Log.i("LAPTService", "reqInstantPostSend() received=" + strReceived);
        }
    }
    
    /**
     * Short form of the call: the package name comes from mContext, and the phone number and MAC
     * address come from NetworkUtil, so init must have set the context first.
     */
    protected void reqInstantOneDayPostCanSendList(final String[] arrStrTargetPhoneNum, PostCallback callback) throws Exception {
        reqInstantOneDayPostCanSendList(mContext.getPackageName(), NetworkUtil.getPhoneNumber(mContext), NetworkUtil.getMacAddress(mContext), arrStrTargetPhoneNum, callback);
    }
    
    /**
     * Entry point that reserves this object and starts the worker. If a request is already in
     * flight, it throws "Object is sending" and changes no state.
     */
    protected void reqInstantOneDayPostCanSendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum,
            final PostCallback callback) throws Exception {
        if(misCommuniate)
            throw(new Exception("Object is sending"));
        
        // Set before the worker starts; the worker clears it in its finally block.
        misCommuniate = true;
        // The worker reports through this field rather than through its own callback argument.
        mCallback = callback;
    
        if(misThread == true) {
            // In thread mode this method returns immediately. The result arrives by callback on
            // the new thread, and exceptions escaping the worker are only printed.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        _reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum,
                                callback);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } else {
            // In inline mode the callback has already run when this call returns. Only exceptions
            // escaping the worker's own handling arrive here, such as one thrown from a callback;
            // the flag is cleared again and the exception is rethrown wrapped.
            try {
                _reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
            } catch(Exception e) {
                misCommuniate = false;
                throw(new Exception(e));
            }
        }
    }
    
    /**
     * Fills the package name, phone number and MAC address from mContext, which init must have
     * set.
     */
    protected void reqInstantOneDayPostReceived(long idxPost, PostCallback callback) throws Exception {
        reqInstantOneDayPostReceived(mContext.getPackageName(),
                NetworkUtil.getPhoneNumber(mContext),
                NetworkUtil.getMacAddress(mContext),
                idxPost,
                callback);
    }
    
    /**
     * Reserves the object, records the callback and runs _reqInstantOneDayPostReceived either on a
     * new thread or inline.
     */
    protected void reqInstantOneDayPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception {
        // A second call while a request is in flight fails here without touching mCallback.
        if(misCommuniate)
            throw(new Exception("Object is sending"));
        
        misCommuniate = true;
        mCallback = callback;
    
        if(misThread == true) {
            // The worker runs on its own thread; its exceptions are only printed, and the outcome
            // is reported through mCallback.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        _reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost,
                                callback);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Inline call: anything that escapes the worker resets the flag and is rethrown
            // wrapped in a new Exception.
            try {
                _reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
            } catch(Exception e) {
                misCommuniate = false;
                throw(new Exception(e));
            }
        }
    }
    
    /**
     * Uses device values from mContext and NetworkUtil; init is required first.
     */
    protected void reqInstantOneDayPostSend(final String strTargetPhoneNum, final Map<String, String> mapData, PostCallback callback) throws Exception {
        reqInstantOneDayPostSend(mContext.getPackageName(),
                NetworkUtil.getPhoneNumber(mContext),
                NetworkUtil.getMacAddress(mContext),
                strTargetPhoneNum,
                mapData,
                callback);
    }
    
    /**
     * Reserves the object and runs _reqInstantOneDayPostSend. Unlike reqInstantPostSend, it does
     * not check mapData keys.
     */
    protected void reqInstantOneDayPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData,
            final PostCallback callback) throws Exception {
        // Rejects overlapping use of this object before any state changes.
        if(misCommuniate)
            throw(new Exception("Object is sending"));
        
        misCommuniate = true;
        mCallback = callback;
    
        if(misThread == true) {
            // Thread mode: this method returns before the post is sent, and the new post index
            // arrives later through the callback.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        _reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData,
                                callback);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Inline mode: the send completes and the callback has run before this returns.
            try {
                _reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, callback);
            } catch(Exception e) {
                misCommuniate = false;
                throw(new Exception(e));
            }
        }
    }
    
    /**
     * Uses the package name from mContext and the phone number and MAC address from NetworkUtil;
     * init must have run.
     */
    protected void reqInstantPostList(PostCallback callback) throws Exception {
        reqInstantPostList(mContext.getPackageName(), NetworkUtil.getPhoneNumber(mContext), NetworkUtil.getMacAddress(mContext), callback);
    }
    
    /**
     * Reserves the object, stores the callback and starts _reqInstantPostList on a new thread or
     * inline.
     */
    protected void reqInstantPostList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final PostCallback callback) throws Exception {
        // Throws "Object is sending" while another request on this object is unfinished.
        if(misCommuniate)
            throw(new Exception("Object is sending"));
        
        misCommuniate = true;
        mCallback = callback;
    
        if(misThread == true) {
            // Thread mode: the list is delivered later on the new thread through mCallback.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        _reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr,
                                callback);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Inline mode: errors that escape the worker clear the flag and are rethrown wrapped.
            try {
                _reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
            } catch(Exception e) {
                misCommuniate = false;
                throw(new Exception(e));
            }
        }
    }
    
    /**
     * Short form that reads the device values from mContext, so init must come first.
     */
    protected void reqInstantPostReceived(long idxPost, PostCallback callback) throws Exception {
        reqInstantPostReceived(mContext.getPackageName(),
                NetworkUtil.getPhoneNumber(mContext),
                NetworkUtil.getMacAddress(mContext),
                idxPost,
                callback);
    }
    
    /**
     * Reserves the object and runs _reqInstantPostReceived for idxPost.
     */
    protected void reqInstantPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception {
        // Throws if another request on this object is still in flight.
        if(misCommuniate)
            throw(new Exception("Object is sending"));
        
        misCommuniate = true;
        mCallback = callback;
    
        if(misThread == true) {
            // In thread mode the outcome for idxPost arrives through mCallback on the new thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        _reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr,
                                idxPost, callback);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Inline run: the flag is reset if an exception escapes the worker, and that exception
            // is rethrown wrapped.
            try {
                _reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
            } catch(Exception e) {
                misCommuniate = false;
                throw(new Exception(e));
            }
        }
    }
    
    /**
     * Short form of the call: device values come from mContext and NetworkUtil, and strDateExpire
     * is passed through unchanged, with null or empty later sent as "null".
     */
    protected void reqInstantPostSend(String strTargetPhoneNum, Map<String, String> mapData,
            String strDateExpire, PostCallback callback) throws Exception {
        reqInstantPostSend(mContext.getPackageName(),
                NetworkUtil.getPhoneNumber(mContext),
                NetworkUtil.getMacAddress(mContext),
                strTargetPhoneNum,
                mapData,
                strDateExpire,
                callback);
    }
    
    /**
     * Checks the busy flag and the reserved key in mapData, then reserves the object and runs
     * _reqInstantPostSend.
     */
    protected void reqInstantPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData,
            final String strDateExpire, final PostCallback callback) throws Exception {
        // The busy check comes first, so a busy object rejects the call before mapData is
        // examined.
        if(misCommuniate)
            throw(new Exception("Object is sending"));
        
        // The key check runs before the flag is set, because _reqInstantPostList writes postidx
        // into every post map. The match ignores case, so "PostIdx" is rejected too.
        if(mapData != null) {
            for(String strKey: mapData.keySet()) {
                if(strKey.compareToIgnoreCase("postidx") == 0) {
                    // Keeps the flag false so the object stays usable after the rejection.
                    misCommuniate = false;
                    
                    throw(new Exception("mapData : postidx key is reserved. do not use this key."));
                }
            }
        }
        
        // Reached only when no reserved key was found.
        misCommuniate = true;
        mCallback = callback;
    
        if(misThread == true) {
            // Thread mode: this method returns at once, and the new post index arrives by callback
            // on the new thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        _reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData,
                                strDateExpire, callback);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Inline mode: the callback has run before this returns; an exception that escapes the
            // worker clears the flag and is rethrown wrapped.
            try {
                _reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strDateExpire,
                        callback);
            } catch(Exception e) {
                misCommuniate = false;
                throw(new Exception(e));
            }
        }
    }
}
